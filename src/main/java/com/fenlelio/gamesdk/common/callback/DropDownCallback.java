/*
 * Listener with two hooks, onDown and onUp, for a dropdown expanding and collapsing.
 */
package com.fenlelio.gamesdk.common.callback;

/**
 * 下拉框 收起/展开
 */
public interface DropDownCallback {

    void onDown();

    void onUp();
}
