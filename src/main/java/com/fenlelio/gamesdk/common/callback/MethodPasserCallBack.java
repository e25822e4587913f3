/*
 * Outcome callback with onPass for a passed check, such as a permission request, and onFail
 * otherwise.
 */
package com.fenlelio.gamesdk.common.callback;

/**
 * 通过/不通过 回调（权限申请、退出确认等）
 */
public interface MethodPasserCallBack {

    void onPass();

    void onFail();
}
