/*
 * Main-thread runner built on one Handler bound to the main Looper.
 */
package com.cytelix.game.compat;

import android.os.Handler;
import android.os.Looper;

public class UiThreadCompat {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * 在主线程上时立即执行，否则交给主线程
     */
    public static void runNow(Runnable runnable) {
        // Runs inline on the main thread, so the task finishes before runNow returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }

    public static void runDelay(Runnable runnable, long delayMillis) {
        // Always queued, even on the main thread, unlike runNow.
        sHandler.postDelayed(runnable, delayMillis);
    }
}
