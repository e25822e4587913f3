/*
 * Implements every AccountModuleListener callback as an empty body, so a caller can subclass it
 * and override only the events it needs; anything not overridden is silently ignored.
 */
package com.fenlelio.gamesdk.module.account.listener;

import com.fenlelio.gamesdk.common.bean.CheckRealNameResult;
import com.fenlelio.gamesdk.common.bean.LoginResult;
import com.fenlelio.gamesdk.common.bean.ResponseResult;

/**
 * 账号模块回调空实现，按需重写
 */
public class AccountModuleListenerAdapter implements AccountModuleListener {

    @Override
    public void onExit() {
    }

    @Override
    public void onSwitchAccount() {
    }

    @Override
    public void onLoginSuccess(LoginResult loginResult) {
    }

    @Override
    public void onLoginFailed(String message) {
    }

    /**
     * A heartbeat result that reaches this default is dropped, including any non-success code
     * inside the wrapper.
     */
    @Override
    public void onHeart(ResponseResult<LoginResult> heartbeatEventResult) {
    }

    @Override
    public void onCheckRealName(String from, CheckRealNameResult checkRealNameResult) {
    }
}
