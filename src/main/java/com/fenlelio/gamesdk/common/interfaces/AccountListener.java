/*
 * Generic account-event listener; login in Channel and Project uses it with String data.
 */
package com.fenlelio.gamesdk.common.interfaces;

/**
 * 账号回调：登录成功、失败、切换账号、退出
 */
public interface AccountListener<T> {

    void onSuccess(T data);

    void onFailure(int code, String msg);

    void onSwitchAccount();

    void quit();
}
