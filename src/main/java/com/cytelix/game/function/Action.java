/*
 * Narrows Runnable to a named callback type, so one object serves both roles.
 */
package com.cytelix.game.function;

/**
 * 无参回调，也可直接交给 UiThreadCompat.runDelay
 */
public interface Action extends Runnable {
    @Override
    void run();
}
