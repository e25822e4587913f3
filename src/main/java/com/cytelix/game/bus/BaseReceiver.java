/*
 * Static registry of receivers; a receiver stays referenced, and keeps receiving events, until
 * detach is called.
 */
package com.cytelix.game.bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 事件接收者，attach 后 EventPublisher 才会把事件发给它
 */
public class BaseReceiver {

    /**
     * 已注册的全部接收者，EventPublisher 遍历的就是它
     */
    static final List<BaseReceiver> mContainer = Collections.synchronizedList(new ArrayList<BaseReceiver>());

    public void attach() {
        // Locking the list makes check-then-add atomic, so concurrent attaches never add one
        // receiver twice.
        synchronized (mContainer) {
            if (!mContainer.contains(this)) {
                mContainer.add(this);
            }
        }
    }

    public void detach() {
        mContainer.remove(this);
    }
}
