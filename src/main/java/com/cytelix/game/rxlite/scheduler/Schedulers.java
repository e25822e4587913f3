/*
 * Provides one shared background scheduler backed by a cached thread pool.
 */
package com.cytelix.game.rxlite.scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class Schedulers {

    /**
     * A cached pool starts threads on demand and reuses idle ones. All threads are named rxlite-io
     * and are daemons, so they never keep the process from exiting.
     */
    private static final ExecutorService IO = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "rxlite-io");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static final Scheduler IO_SCHEDULER = new Scheduler() {
        @Override
        public void schedule(Runnable runnable) {
            IO.execute(runnable);
        }
    };

    /**
     * 后台线程（网络、文件）
     */
    public static Scheduler io() {
        return IO_SCHEDULER;
    }
}
