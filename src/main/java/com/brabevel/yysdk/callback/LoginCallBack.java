/*
 * Login delivers the token as a string; switchAccount carries no arguments.
 */
package com.brabevel.yysdk.callback;

/**
 * 登录结果与切换账号
 */
public interface LoginCallBack {

    void login(String oauthToken);

    void switchAccount();
}
