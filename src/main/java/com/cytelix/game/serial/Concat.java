/*
 * Runs the added steps one at a time, and each step decides when to advance by calling next on the
 * shared instance.
 */
package com.cytelix.game.serial;

import java.util.ArrayList;
import java.util.List;

/**
 * 依次执行的步骤：每一步做完后调用 next() 进入下一步，最后一步之后的 next() 不做任何事
 */
public class Concat {

    public interface Function {
        void run(Concat concat);
    }

    private final List<Function> mFunctions = new ArrayList<>();
    private int mIndex = 0;

    public static Concat create() {
        return new Concat();
    }

    public Concat concat(Function... functions) {
        for (Function function : functions) {
            mFunctions.add(function);
        }
        return this;
    }

    public void next() {
        if (mIndex < mFunctions.size()) {
            // The index advances before the step runs, so next() called inside a step starts the
            // following step on the same call stack. The sequence cannot be restarted.
            mFunctions.get(mIndex++).run(this);
        }
    }
}
