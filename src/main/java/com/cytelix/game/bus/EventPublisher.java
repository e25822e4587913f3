/*
 * Single shared dispatcher. publish snapshots the receivers under the list's lock, then scans each
 * receiver's class and its superclasses below BaseReceiver without the lock. It invokes every
 * method whose @Subscribe value equals the event, on the calling thread.
 */
package com.cytelix.game.bus;

import com.cytelix.game.compat.LogCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 把事件发给 BaseReceiver.mContainer 中每个带相同 @Subscribe 编号的方法。
 * 参数按位置传入，少的补 null，多的丢掉。
 */
public class EventPublisher {
    private static final EventPublisher sInstance = new EventPublisher();

    public static EventPublisher instance() {
        return sInstance;
    }

    public void publish(int event, Object... args) {
        List<BaseReceiver> receivers;
        synchronized (BaseReceiver.mContainer) {
            // Dispatching from a copy lets handlers attach or detach during a publish without
            // disturbing the loop.
            receivers = new ArrayList<>(BaseReceiver.mContainer);
        }
        for (BaseReceiver receiver : receivers) {
            for (Class<?> c = receiver.getClass(); c != null && c != BaseReceiver.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe == null || subscribe.value() != event) {
                        continue;
                    }
                    // For example, a two-parameter handler published with one argument gets (arg,
                    // null), and with three arguments it gets the first two. A null for a
                    // primitive parameter makes invoke throw, which is only logged.
                    Object[] params = new Object[method.getParameterTypes().length];
                    for (int i = 0; i < params.length && args != null && i < args.length; i++) {
                        params[i] = args[i];
                    }
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver, params);
                    } catch (Throwable t) {
                        LogCompat.e("事件" + event + "分发失败", t);
                    }
                }
            }
        }
    }
}
