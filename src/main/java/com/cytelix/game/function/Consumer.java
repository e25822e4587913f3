/*
 * Single-method callback that receives one value and returns nothing.
 */
package com.cytelix.game.function;

/**
 * 接收一个结果的回调
 */
public interface Consumer<T> {
    void accept(T t);
}
