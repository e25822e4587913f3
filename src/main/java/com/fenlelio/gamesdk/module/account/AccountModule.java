/*
 * Singleton that drives the account flow and reports each outcome to an AccountModuleListener,
 * which is an adapter until the host sets its own. showLogin picks the one-key page or the login
 * dialog according to MemoryCache. isLoginShow stops a second request from opening another screen
 * until dismissDialog or setLoginShow clears it. Every login path, dialog or third-party, ends in
 * the shared result listener, which saves the token, fills MemoryCache and marks the user logged
 * in before notifying. Exit, real-name checks, heartbeat and the floating window go through here
 * too, using the activity kept in the inherited mActivity.
 */
package com.fenlelio.gamesdk.module.account;

import android.app.Activity;

import com.fenlelio.gamesdk.common.base.BaseModule;
import com.fenlelio.gamesdk.common.bean.CheckRealNameResult;
import com.fenlelio.gamesdk.common.bean.LoginResult;
import com.fenlelio.gamesdk.common.bean.ResponseResult;
import com.fenlelio.gamesdk.common.cache.MemoryCache;
import com.fenlelio.gamesdk.common.cache.SharePreferencesCache;
import com.fenlelio.gamesdk.common.callback.MethodPasserCallBack;
import com.fenlelio.gamesdk.common.callback.ViewOnClickCallback;
import com.fenlelio.gamesdk.common.interfaces.CallBackListener;
import com.fenlelio.gamesdk.common.net.request.Urls;
import com.fenlelio.gamesdk.common.utils.DialogManagePool;
import com.fenlelio.gamesdk.common.utils.LogUtil;
import com.fenlelio.gamesdk.common.utils.MappingDerUtil;
import com.fenlelio.gamesdk.common.view.dialog.UrlDialog;
import com.fenlelio.gamesdk.module.account.listener.AccountModuleListener;
import com.fenlelio.gamesdk.module.account.listener.AccountModuleListenerAdapter;
import com.fenlelio.gamesdk.module.account.mobile.PhoneNumberOneKeyLoginHelper;
import com.fenlelio.gamesdk.module.account.mvp.AccountModel;
import com.fenlelio.gamesdk.module.account.view.ExitDialog;
import com.fenlelio.gamesdk.module.account.view.FloatWindow;
import com.fenlelio.gamesdk.module.account.view.LoginDialog;
import com.fenlelio.gamesdk.module.data_log.DataLogModule;

/**
 * 账号模块：登录（一键登录 / 登录弹窗）、切换账号、退出、悬浮球、实名与心跳请求
 */
public class AccountModule extends BaseModule {
    private static volatile AccountModule INSTANCE;
    private final AccountModel mAccountModel = new AccountModel();
    /**
     * Starts as an adapter, so outcomes reported before setAccountModuleListener reach a default
     * object rather than null.
     */
    private AccountModuleListener mAccountModuleListener = new AccountModuleListenerAdapter();
    private LoginDialog mLoginDialog;
    /**
     * Created lazily and bound to one activity; showLogin drops it when a different activity is
     * passed.
     */
    private PhoneNumberOneKeyLoginHelper mPhoneNumberOneKeyLoginHelper;
    private FloatWindow mFloatWindow;
    // 登录界面（一键登录页或登录弹窗）是否在显示
    private boolean isLoginShow;
    // 切换账号后是否弹出登录界面
    private boolean isShowSwitchAccountLogin = true;

    /**
     * 登录结果：保存会话令牌、更新缓存后通知渠道
     */
    private final CallBackListener<LoginResult> mLoginResultCallBackListener = new CallBackListener<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // The token is saved before the listener hears of the login, so code handling
            // onLoginSuccess can read it from SharePreferencesCache.
            SharePreferencesCache.setToken(loginResult.getAccessToken());
            modifyCacheInfo(loginResult);
            setLogin(true);
            mAccountModuleListener.onLoginSuccess(loginResult);
        }

        @Override
        public void onFailure(int code, String msg) {
            // A failure leaves the token, cache and login flag as they were; only the message is
            // passed on, and the code is dropped.
            mAccountModuleListener.onLoginFailed(msg);
        }
    };

    public static AccountModule getInstance() {
        // Double-checked locking on the volatile INSTANCE, so one instance is created even if
        // threads race here.
        if (INSTANCE == null) {
            synchronized (AccountModule.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AccountModule();
                }
            }
        }
        return INSTANCE;
    }

    public void setAccountModuleListener(AccountModuleListener accountModuleListener) {
        // All later outcomes go to the listener set most recently.
        mAccountModuleListener = accountModuleListener;
    }

    public CallBackListener<LoginResult> getLoginResultCallBackListener() {
        return mLoginResultCallBackListener;
    }

    public boolean isLogin() {
        return MemoryCache.getInstance().isLogin();
    }

    public void setLogin(boolean login) {
        MemoryCache.getInstance().setLogin(login);
    }

    public void setLoginShow(boolean loginShow) {
        isLoginShow = loginShow;
    }

    public boolean isShowSwitchAccountLogin() {
        return isShowSwitchAccountLogin;
    }

    public void setShowSwitchAccountLogin(boolean showSwitchAccountLogin) {
        isShowSwitchAccountLogin = showSwitchAccountLogin;
    }

    /**
     * 显示登录：开启一键登录时先走一键登录页，否则直接弹登录框
     */
    public void showLogin(Activity activity) {
        // Nothing happens while a login screen is up; dismissDialog or setLoginShow(false) must
        // reset the flag before another showLogin takes effect.
        if (isLoginShow) {
            LogUtil.d("登录界面已显示");
            return;
        }
        if (mActivity != activity) {
            // 换了Activity，一键登录页用新的Activity重新初始化
            mPhoneNumberOneKeyLoginHelper = null;
        }
        // Both showOneKeyLogin and otherLoginBox build their UI on mActivity, so it is set before
        // either runs.
        mActivity = activity;
        if (MemoryCache.getInstance().isShowPhoneAuthLogin()) {
            showOneKeyLogin();
        } else {
            otherLoginBox(false);
        }
    }

    private void showOneKeyLogin() {
        isLoginShow = true;
        // The helper is reused across calls as long as the activity stays the same.
        if (mPhoneNumberOneKeyLoginHelper == null) {
            mPhoneNumberOneKeyLoginHelper = new PhoneNumberOneKeyLoginHelper(mActivity);
        }
        mPhoneNumberOneKeyLoginHelper.show();
    }

    /**
     * 登录弹窗
     *
     * @param withBack 为true时带返回按钮，返回一键登录页
     */
    public void otherLoginBox(boolean withBack) {
        isLoginShow = true;
        if (mLoginDialog != null) {
            // Any earlier dialog gets preDismiss before a new one replaces it in mLoginDialog.
            mLoginDialog.preDismiss();
        }
        mLoginDialog = new LoginDialog(mActivity, mActivity, MappingDerUtil.getResource(mActivity, "style", "common_dialog"));
        mLoginDialog.setCallBackListener(mLoginResultCallBackListener);
        if (withBack) {
            mLoginDialog.show(true, new ViewOnClickCallback() {
                @Override
                public void onClick() {
                    // Back from the dialog closes it and opens the one-key page again, reusing any
                    // existing helper.
                    mLoginDialog.dismiss();
                    showOneKeyLogin();
                }
            });
        } else {
            mLoginDialog.show();
        }
        DialogManagePool.getInstance().add(mLoginDialog);
    }

    /**
     * 切换账号
     */
    public void switchAccount() {
        // Nothing is cleared here; the listener is only notified.
        mAccountModuleListener.onSwitchAccount();
    }

    /**
     * 退出弹窗：确认后上报退出再通知渠道
     */
    public void exit(Activity activity) {
        // Kept so that the loading dialog in the confirm path attaches to this activity.
        mActivity = activity;
        final ExitDialog exitDialog = new ExitDialog(activity, activity, MappingDerUtil.getResource(activity, "style", "common_dialog"));
        exitDialog.show(0, new MethodPasserCallBack() {
            @Override
            public void onPass() {
                DialogManagePool.getInstance().showLoadingDialog(mActivity);
                // 上报失败也要能退出游戏
                DataLogModule.getInstance().reportQuit(SharePreferencesCache.getToken(), new CallBackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        quit(exitDialog);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        quit(exitDialog);
                    }
                });
            }

            @Override
            public void onFail() {
                // Declining closes the dialog, and no report is sent.
                exitDialog.dismiss();
            }
        });
    }

    private void quit(ExitDialog exitDialog) {
        // The loading and exit dialogs are closed before onExit is sent.
        DialogManagePool.getInstance().dismissLoadingDialog();
        exitDialog.dismiss();
        mAccountModuleListener.onExit();
    }

    /**
     * 第三方登录，结果同登录弹窗
     */
    public void thirdPartyLogin(String type, String token) {
        // Shares the login dialog's listener, so success saves the token and fills the cache the
        // same way.
        mAccountModel.loadThirdPartyLogin(type, token, mLoginResultCallBackListener);
    }

    /**
     * 调查问卷
     */
    public void showQuestionnaire(String questionnaireId, String serverId) {
        // The URL is the server domain plus /questionnaire/ and the id, with server_id and uid as
        // query parameters: id 7 and server 3 give .../questionnaire/7?server_id=3&uid= followed
        // by the uid. The dialog is built on mActivity, so an earlier call such as showLogin or
        // exit must have set it.
        new UrlDialog(mActivity).show(Urls.HTTP_DOMAIN_NAME + "/questionnaire/" + questionnaireId
                + "?server_id=" + serverId + "&uid=" + MemoryCache.getInstance().getUid());
    }

    /**
     * 查询是否需要实名 from: login / pay
     */
    public void loadCheckRealName(String token, final String from) {
        mAccountModel.loadCheckRealName(token, new CallBackListener<CheckRealNameResult>() {
            @Override
            public void onSuccess(CheckRealNameResult result) {
                // from is passed through unchanged, so the listener can tell a login check from a
                // pay check.
                mAccountModuleListener.onCheckRealName(from, result);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed check is only logged; the listener hears nothing.
                LogUtil.e("实名查询失败 %s %s", code, msg);
            }
        });
    }

    /**
     * 防沉迷心跳
     */
    public void loadHeartbeatEvent(String token) {
        mAccountModel.loadHeartbeat(token, new CallBackListener<ResponseResult<LoginResult>>() {
            @Override
            public void onSuccess(ResponseResult<LoginResult> result) {
                // The whole response, including its message, goes to the listener; an
                // EnforcementDialog can be built from that response type.
                mAccountModuleListener.onHeart(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed heartbeat is only logged and not retried here.
                LogUtil.e("心跳失败 %s %s", code, msg);
            }
        });
    }

    /**
     * 登录结果写入缓存：uid、手机号、是否实名、是否成年、能否游戏
     */
    public void modifyCacheInfo(LoginResult loginResult) {
        MemoryCache.getInstance().setUid(loginResult.getUid());
        MemoryCache.getInstance().setMobile(loginResult.getMobile());
        // The server flags are ints, and only 1 counts as true, so 0 or any other value is stored
        // as false.
        MemoryCache.getInstance().setIdCard(loginResult.getIsIdcard() == 1);
        MemoryCache.getInstance().setAdult(loginResult.getIsAdult() == 1);
        MemoryCache.getInstance().setCanPlay(loginResult.getCanPlay() == 1);
    }

    public void cleanLoginToken() {
        // The token is stored as an empty string, not removed; the login flag and MemoryCache are
        // not touched here.
        SharePreferencesCache.setToken("");
    }

    public void cleanMemoryCache() {
        // Only the real-name, adult and play flags are reset; uid, mobile and the login flag keep
        // their values.
        MemoryCache.getInstance().setIdCard(false);
        MemoryCache.getInstance().setAdult(false);
        MemoryCache.getInstance().setCanPlay(false);
    }

    @Override
    public void dismissDialog() {
        // Closes whichever login screen exists and clears isLoginShow so that showLogin works
        // again.
        if (mLoginDialog != null) {
            mLoginDialog.dismiss();
        }
        // The one-key page is dismissed only while it is still showing.
        if (mPhoneNumberOneKeyLoginHelper != null && mPhoneNumberOneKeyLoginHelper.isPageShow()) {
            mPhoneNumberOneKeyLoginHelper.dismiss();
        }
        isLoginShow = false;
    }

    public void showFloatWindow(Activity activity) {
        // A new window is made when there is none or the activity has changed, and the old one is
        // hidden first so it is not left on the previous activity.
        if (mFloatWindow == null || mFloatWindow.getActivity() != activity) {
            hideFloatWindow();
            mFloatWindow = new FloatWindow(activity);
        }
        mFloatWindow.show();
    }

    public void hideFloatWindow() {
        if (mFloatWindow != null) {
            // The instance is kept, so showFloatWindow with the same activity shows it again.
            mFloatWindow.hide();
        }
    }
}
