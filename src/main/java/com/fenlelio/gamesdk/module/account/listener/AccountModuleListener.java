/*
 * Callback contract the account module reports to: plain events with no data, login outcomes, and
 * the raw heartbeat and real-name check results, the latter tagged with a source string.
 */
package com.fenlelio.gamesdk.module.account.listener;

import com.fenlelio.gamesdk.common.bean.CheckRealNameResult;
import com.fenlelio.gamesdk.common.bean.LoginResult;
import com.fenlelio.gamesdk.common.bean.ResponseResult;

/**
 * 账号模块回调
 */
public interface AccountModuleListener {

    void onExit();

    void onSwitchAccount();

    void onLoginSuccess(LoginResult loginResult);

    void onLoginFailed(String message);

    void onHeart(ResponseResult<LoginResult> heartbeatEventResult);

    void onCheckRealName(String from, CheckRealNameResult checkRealNameResult);
}
