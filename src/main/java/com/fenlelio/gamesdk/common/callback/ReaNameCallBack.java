/*
 * Outcome callback for the real-name dialog; onBackClick is optional and empty by default, the
 * other two must be implemented.
 */
package com.fenlelio.gamesdk.common.callback;

import com.fenlelio.gamesdk.common.bean.LoginResult;

/**
 * 实名制弹窗回调
 */
public interface ReaNameCallBack {

    default void onBackClick() {
    }

    void failureRealName();

    void onSuccessRealName(LoginResult loginResult);
}
