/*
 * Bridges the login dialog to AccountModel: each public method starts one request and routes its
 * outcome to the ILoginDialogV passed in. On success it always calls v.onSuccess() first to close
 * the loading box, and only then the result-specific view method. On failure it forwards the
 * server code and message, with a type constant that tells the view which flow failed. The
 * presenter holds no state beyond its model, and each callback carries its own view reference.
 */
package com.fenlelio.gamesdk.module.account.mvp;

import com.fenlelio.gamesdk.common.bean.Bean;
import com.fenlelio.gamesdk.common.bean.LoginResult;
import com.fenlelio.gamesdk.common.interfaces.CallBackListener;

/**
 * 登录弹窗的请求：成功交给 View 的对应方法，失败按类型交给 onRequestFailed
 */
public class AccountPresenter {
    /**
     * 失败类型：2001 登录，2002 注册，2003 验证码，2004 忘记密码，2005 令牌登录
     */
    public static final int TYPE_LOGIN = 2001;
    public static final int TYPE_REGISTER = 2002;
    public static final int TYPE_SMS_CODE = 2003;
    public static final int TYPE_FORGET_PASSWORD = 2004;
    public static final int TYPE_TOKEN_LOGIN = 2005;
    /**
     * Stateless model, created once per presenter and shared by all its requests.
     */
    private final AccountModel mAccountModel = new AccountModel();

    public void loadSMSCode(String mobile, String type, final ILoginDialogV v) {
        mAccountModel.loadSMSCode(mobile, type, new CallBackListener<Bean>() {
            @Override
            public void onSuccess(Bean data) {
                v.onSuccess();
                v.onGetSmsCodeSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed SMS code request is reported as TYPE_SMS_CODE (2003), whatever purpose
                // was passed in type.
                v.onRequestFailed(TYPE_SMS_CODE, code, msg);
            }
        });
    }

    public void loadRandomRegistration(final ILoginDialogV v) {
        mAccountModel.loadRandomRegistration(new CallBackListener<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                v.onSuccess();
                v.addRandomRegistration(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Guest registration shares TYPE_REGISTER (2002) with username registration, so
                // the view can't tell these two failures apart by type alone.
                v.onRequestFailed(TYPE_REGISTER, code, msg);
            }
        });
    }

    public void loadTokenLogin(String token, final ILoginDialogV v) {
        mAccountModel.loadTokenLogin(token, new CallBackListener<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                v.onSuccess();
                v.onTokenLogin(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only this flow reports TYPE_TOKEN_LOGIN (2005).
                v.onRequestFailed(TYPE_TOKEN_LOGIN, code, msg);
            }
        });
    }

    public void loadPhoneCodeLogin(String mobile, String code, final ILoginDialogV v) {
        mAccountModel.loadPhoneCodeLogin(mobile, code, new CallBackListener<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                v.onSuccess();
                v.addPhoneLogin(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Phone code login reports failures as TYPE_LOGIN (2001), the same type that
                // username login uses.
                v.onRequestFailed(TYPE_LOGIN, code, msg);
            }
        });
    }

    public void loadUsernameLogin(String username, String password, final ILoginDialogV v) {
        mAccountModel.loadUsernameLogin(username, password, new CallBackListener<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                v.onSuccess();
                v.onLogin(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                v.onRequestFailed(TYPE_LOGIN, code, msg);
            }
        });
    }

    /**
     * 注册成功即登录，回调登录结果
     */
    public void loadUsernameRegister(String username, String password, final ILoginDialogV v) {
        mAccountModel.loadUsernameRegister(username, password, new CallBackListener<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                v.onSuccess();
                // Passes false for the view's silent flag.
                v.addRegistration(result, false);
            }

            @Override
            public void onFailure(int code, String msg) {
                v.onRequestFailed(TYPE_REGISTER, code, msg);
            }
        });
    }

    public void loadForgetPassword(String mobile, String password, String code, final ILoginDialogV v) {
        mAccountModel.loadForgetPassword(mobile, password, code, new CallBackListener<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                v.onSuccess();
                v.onForgetPassword(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                v.onRequestFailed(TYPE_FORGET_PASSWORD, code, msg);
            }
        });
    }
}
