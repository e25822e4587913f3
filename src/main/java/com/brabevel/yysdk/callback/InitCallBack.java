/*
 * Two-outcome callback; onFail carries no reason or error detail.
 */
package com.brabevel.yysdk.callback;

/**
 * 初始化结果
 */
public interface InitCallBack {

    void onInitSuccess();

    void onFail();
}
