/*
 * Single-method hook that Publisher uses to choose the thread for work or callbacks.
 */
package com.cytelix.game.rxlite.scheduler;

/**
 * 任务运行的线程
 */
public interface Scheduler {
    void schedule(Runnable runnable);
}
