/*
 * Single-method callback invoked when the game should exit.
 */
package com.brabevel.yysdk.callback;

/**
 * 退出游戏
 */
public interface ExitCallBack {

    void exit();
}
