/*
 * View contract the login dialog implements for AccountPresenter: one callback per kind of
 * successful request, with onSuccess called before each of them, and onRequestFailed inherited
 * from IBaseV for failures.
 */
package com.fenlelio.gamesdk.module.account.mvp;

import com.fenlelio.gamesdk.common.base.IBaseV;
import com.fenlelio.gamesdk.common.bean.LoginResult;

/**
 * 登录弹窗 View
 */
public interface ILoginDialogV extends IBaseV {

    void addPhoneLogin(LoginResult loginResult);

    void addRandomRegistration(LoginResult loginResult);

    void addRegistration(LoginResult result, boolean silent);

    void addTokenLoginFailure(int code);

    void onForgetPassword(LoginResult loginResult);

    void onGetSmsCodeSuccess();

    void onLogin(LoginResult result);

    /**
     * 请求成功，关闭加载框
     */
    void onSuccess();

    void onTokenLogin(LoginResult loginResult);

    void addThirdPartyLogin();
}
