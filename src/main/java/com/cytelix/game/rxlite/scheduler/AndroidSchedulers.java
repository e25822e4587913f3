/*
 * Supplies one shared main-thread scheduler. Each schedule call posts to the main looper, so the
 * work is queued even when called from the main thread.
 */
package com.cytelix.game.rxlite.scheduler;

import android.os.Handler;
import android.os.Looper;

public final class AndroidSchedulers {

    private static final Scheduler MAIN = new Scheduler() {
        @Override
        public void schedule(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    };

    /**
     * 主线程
     */
    public static Scheduler mainThread() {
        return MAIN;
    }
}
