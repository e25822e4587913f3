/*
 * Runs a carrier one-key phone login through PhoneNumberAuthHelper, with this object as the SDK's
 * TokenResultListener. show() either opens the authorization page at once or first starts an
 * environment check. The check's answer, the page events and the token all come back through
 * onTokenSuccess and onTokenFailed, which dispatch on the numeric code parsed from the JSON
 * result. A received token is exchanged with the server through AccountModel, and the resulting
 * account is stored and handed to AccountModule's login callback. Failures either fall back to
 * AccountModule's other login box or show a MessageDialog whose button calls show() again.
 */
package com.fenlelio.gamesdk.module.account.mobile;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.fenlelio.gamesdk.common.bean.AccountDataBean;
import com.fenlelio.gamesdk.common.bean.LoginResult;
import com.fenlelio.gamesdk.common.bean.OneKeyLoginBean;
import com.fenlelio.gamesdk.common.cache.MemoryCache;
import com.fenlelio.gamesdk.common.cache.SharePreferencesCache;
import com.fenlelio.gamesdk.common.callback.ViewOnClickCallback;
import com.fenlelio.gamesdk.common.interfaces.CallBackListener;
import com.fenlelio.gamesdk.common.net.request.Urls;
import com.fenlelio.gamesdk.common.utils.CommonUtils;
import com.fenlelio.gamesdk.common.utils.DialogManagePool;
import com.fenlelio.gamesdk.common.utils.LogUtil;
import com.fenlelio.gamesdk.common.utils.MappingDerUtil;
import com.fenlelio.gamesdk.common.utils.PhoneParameterUtils;
import com.fenlelio.gamesdk.common.view.dialog.MessageDialog;
import com.fenlelio.gamesdk.module.account.AccountModule;
import com.fenlelio.gamesdk.module.account.mvp.AccountModel;

/**
 * The constructor runs init() at once, so the Activity must be non-null or a RuntimeException is
 * thrown before any SDK setup.
 */
public class PhoneNumberOneKeyLoginHelper implements TokenResultListener {
    /**
     * Exchanges the carrier token for a LoginResult when the token code arrives in onTokenSuccess.
     */
    private final AccountModel mAccountModel = new AccountModel();
    private Activity mActivity;
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private Handler mHandler;
    /**
     * Set true when the page reports it is shown, and false on dismiss, on user cancel or on an
     * unrecognized failure code; show() returns early while it is true.
     */
    private boolean mIsPageShow;
    private MessageDialog mMessageDialog;
    /**
     * Becomes true only on the supported-environment code and false on the maintenance code, so a
     * good check is reused by later show() calls.
     */
    private boolean mCheckEnvAvailable;
    private boolean mCanShow;
    /**
     * Marks a show() waiting for the environment check; it is cleared by either the supported
     * answer or the maintenance answer.
     */
    private boolean mWantLogin;

    public PhoneNumberOneKeyLoginHelper(Activity activity) {
        mActivity = activity;
        init();
    }

    public boolean isPageShow() {
        return mIsPageShow;
    }

    /**
     * This is the same MemoryCache flag that decides whether the page's close icon is visible.
     */
    private boolean canOtherLogin() {
        return MemoryCache.getInstance().isCanClosePhoneAuth();
    }

    public void setPageShow(boolean pageShow) {
        mIsPageShow = pageShow;
    }

    /**
     * With fallback allowed, the page is marked hidden and the other login box opens, with a toast
     * only when close is true. Otherwise the message dialog opens, and its button retries show().
     */
    private void failOneKeyLogin(String msg, boolean close) {
        if (canOtherLogin()) {
            if (close && mActivity != null) {
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
            AccountModule.getInstance().setLoginShow(false);
            AccountModule.getInstance().otherLoginBox(false);
        } else {
            showMessage(msg);
        }
    }

    /**
     * Runs on the main-looper handler, so it can be called from SDK callback threads. The close
     * icon passes 300 ms and user cancel passes 0.
     */
    public void closeAndShowOtherLogin(int delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AccountModule.getInstance().otherLoginBox(true);
            }
        }, delay);
    }

    @Override
    public void onTokenFailed(String ret) {
        LogUtil.e("onTokenFailed " + ret);
        DialogManagePool.getInstance().dismissLoadingDialog();
        // Only JsonSyntaxException is caught, and hideLoginLoading runs before parsing so the SDK
        // spinner is cleared even if the JSON is malformed.
        try {
            mPhoneNumberAuthHelper.hideLoginLoading();
            OneKeyLoginBean tokenResult = new Gson().fromJson(ret, OneKeyLoginBean.class);
            int code = Integer.parseInt(tokenResult.getCode());
            switch (code) {
                case 600015:
                    LogUtil.e("接口超时");
                    failOneKeyLogin("验证失败", false);
                    break;
                case 600007:
                    LogUtil.e("未检测到SIM卡");
                    failOneKeyLogin("请检查SIM卡后重试", false);
                    break;
                case 600009:
                    LogUtil.e("无法判断运营商");
                    failOneKeyLogin("无法判断运营商", false);
                    break;
                case 600010:
                    LogUtil.e("未知异常");
                    failOneKeyLogin("未知异常",false);
                    break;
                case 600011:
                    LogUtil.e("获取Token失败");
                    // This branch only toasts. The page flag and the dialogs are left untouched,
                    // so the user stays where they were and can press login again.
                    Toast.makeText(mActivity, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
                case 600017:
                    LogUtil.e("App ID、App Key解析失败");
                    failOneKeyLogin("App ID、App Key解析失败", false);
                    break;
                case 600025:
                    LogUtil.e("终端检测参数错误");
                    failOneKeyLogin("终端检测参数错误", false);
                    break;
                case 600004:
                    LogUtil.e("获取运营商配置信息失败");
                    failOneKeyLogin("获取运营商配置信息失败", false);
                    break;
                case 600005:
                    LogUtil.e("手机终端不安全");
                    failOneKeyLogin("手机终端不安全", false);
                    break;
                case 600002:
                    LogUtil.e("唤起授权页失败");
                    failOneKeyLogin("唤起授权页失败", false);
                    break;
                case 600008:
                    LogUtil.e("蜂窝网络未开启");
                    failOneKeyLogin("请开启移动网络后重试", false);
                    break;
                case 600021:
                    LogUtil.e("点击登录时检测到运营商已切换");
                    showMessage("运营商已切换");
                    break;
                // mIsPageShow is cleared first so that show() does not return early. Without
                // fallback, show() reopens the page, which means a cancel cannot leave phone
                // login.
                case 700000:
                    LogUtil.e("用户取消登录");
                    setPageShow(false);
                    AccountModule.getInstance().setLoginShow(false);
                    if (canOtherLogin()) {
                        closeAndShowOtherLogin(0);
                    } else {
                        show();
                    }
                    break;
                case 600013:
                    LogUtil.e("检查认证环境 运营商维护升级，该功能不可用");
                    // Maintenance is temporary, so this result is not cached: the next show(), as
                    // from the message dialog's retry button, checks again.
                    mCanShow = false;
                    mCheckEnvAvailable = false;
                    if (mWantLogin) {
                        DialogManagePool.getInstance().dismissLoadingDialog();
                        showMessage("终端不支持号码认证");
                        mWantLogin = false;
                    }
                    break;
                case 600014:
                    LogUtil.e("运营商维护升级，该功能已达最大调用次数");
                    failOneKeyLogin("运营商维护升级，该功能已达最大调用次数", false);
                    break;
                // Any code not listed also clears the page flag before falling back, unlike the
                // listed failure codes.
                default:
                    LogUtil.e("未知错误");
                    setPageShow(false);
                    failOneKeyLogin("未知错误", false);
                    break;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTokenSuccess(String ret) {
        LogUtil.e("onTokenSuccess");
        try {
            OneKeyLoginBean tokenResult = new Gson().fromJson(ret, OneKeyLoginBean.class);
            int code = Integer.parseInt(tokenResult.getCode());
            switch (code) {
                // Marks the page as open so that show() and showDelay() do not request it a second
                // time.
                case 600001: {
                    setPageShow(true);
                    break;
                }
                // If a show() was waiting on this check, it goes straight to getLoginToken with a
                // 10000 ms timeout, without passing through show() again.
                case 600024:
                    LogUtil.d("终端支持认证");
                    mCanShow = true;
                    mCheckEnvAvailable = true;
                    if (mWantLogin) {
                        DialogManagePool.getInstance().dismissLoadingDialog();
                        mWantLogin = false;
                        mPhoneNumberAuthHelper.getLoginToken(mActivity, 10000);
                    }
                    break;
                // Only the token is passed; the other two arguments are sent as empty strings.
                // Codes not listed in this switch are ignored.
                case 600000:
                    mAccountModel.loadOneKeyLogin("", tokenResult.getToken(), "", new CallBackListener<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            // The server answer is moved to the UI thread before the page, the
                            // preferences and the login callback are touched.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mPhoneNumberAuthHelper.hideLoginLoading();
                                    // The stored account takes the login name, the trimmed text of
                                    // the cipher_text string resource and the access token.
                                    String encrypted = mActivity.getResources().getString(MappingDerUtil.getResource(mActivity, "string", "cipher_text")).trim();
                                    SharePreferencesCache.setOptionalAccount(new AccountDataBean(loginResult.getName(), encrypted, loginResult.getAccessToken()));
                                    // The page is dismissed before the login callback fires, so
                                    // the flags are already cleared when the caller reacts.
                                    dismiss();
                                    AccountModule.getInstance().getLoginResultCallBackListener().onSuccess(loginResult);
                                }
                            });
                        }

                        @Override
                        public void onFailure(int type, int code, String errorMsg) {
                            // On a server failure only the spinner is removed. The page stays open
                            // so the user can press login again, and this runs on whatever thread
                            // the callback arrives on.
                            mPhoneNumberAuthHelper.hideLoginLoading();
                        }
                    });
                    break;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        // Both the local flag and AccountModule's login flag are cleared before the SDK page is
        // quit.
        setPageShow(false);
        AccountModule.getInstance().setLoginShow(false);
        mPhoneNumberAuthHelper.quitLoginPage();
    }

    /**
     * 显示。
     */
    public void show() {
        LogUtil.d("终端支持认证");
        // Prevents a second getLoginToken while the page is already up, for example when the retry
        // button and a delayed show both fire.
        if (isPageShow()) {
            return;
        }
        // There are three outcomes. With a cached good check the page opens; with a cached check
        // that failed, the message dialog opens; with no cached result, the environment check
        // starts.
        if (mCheckEnvAvailable) {
            if (mCanShow) {
                // 唤起授权页。
                mPhoneNumberAuthHelper.getLoginToken(mActivity, 10000);
            } else {
                showMessage("终端不支持号码认证");
            }
        } else {
            // The environment check answers through a listener callback, possibly at once on
            // another thread, so both are set before it starts. mWantLogin tells that answer
            // (600024 or 600013) to carry on with the login or show the message, and the loading
            // dialog stays up until then.
            mWantLogin = true;
            DialogManagePool.getInstance().showLoadingDialog(mActivity, "检测中");
            mPhoneNumberAuthHelper.checkEnvAvailable(2);
        }
    }

    /**
     * The delay is in milliseconds on the main looper, and the posted show() is dropped if
     * destroy() runs first.
     */
    public void showDelay(int delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                show();
            }
        }, delay);
    }

    public void destroy() {
        // The activity reference and any posted delayed runnables are released. The SDK helper is
        // left as it is.
        mHandler.removeCallbacksAndMessages(null);
        mActivity = null;
    }

    private void showMessage(String message) {
        // Normally non-null because init() creates it with a retry callback; a dialog created here
        // would have no such callback.
        if (mMessageDialog == null) {
            mMessageDialog = new MessageDialog(mActivity, mActivity);
        }
        // A dialog that is already open is dismissed and reshown so the new message replaces the
        // old one.
        if (mMessageDialog.isShowing()) {
            mMessageDialog.dismiss();
        }
        mMessageDialog.show(message);
    }

    public void init() {
        if (mActivity == null) {
            throw new RuntimeException("一键登录 Activity 为空");
        }
        // The main-looper handler lets closeAndShowOtherLogin and showDelay be called from any
        // thread while still running their work on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        mMessageDialog = new MessageDialog(mActivity, mActivity);
        // The dialog's button closes the dialog and retries show(). This follows the same
        // check-or-open path, so a maintenance result is checked again each time.
        mMessageDialog.setViewOnClickCallback(new ViewOnClickCallback() {
            @Override
            public void onClick() {
                mMessageDialog.dismiss();
                show();
            }
        });

        // 初始化SDK。
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(mActivity, this);
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(MemoryCache.getInstance().isOpenLog());
        mPhoneNumberAuthHelper.setAuthSDKInfo(MemoryCache.getInstance().getPhoneAuthKey());
        initUI();
    }

    private void initUI() {
        // Clearing the old XML config first keeps a second init() from stacking two custom
        // layouts.
        mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();
        // The dialog width: 400 in landscape, 300 in portrait, passed to setDialogWidth below.
        int dialogWidth = CommonUtils.isHorizontalScreen(mActivity.getApplicationContext()) ? 400 : 300;
        mPhoneNumberAuthHelper.addAuthRegisterXmlConfig(
            new AuthRegisterXmlConfig.Builder().setLayout(MappingDerUtil.getResource(mActivity, "layout", "layout_onkey_login"),
                    new AbstractPnsViewDelegate() {
                        @Override
                        public void onViewCreated(View view) {
                            // The close icon is shown only when fallback login is allowed. Its
                            // click dismisses the page and opens the other login box 300 ms later.
                            view.findViewById(MappingDerUtil.getResource(mActivity, "id", "iv_close")).setVisibility(MemoryCache.getInstance().isCanClosePhoneAuth() ? View.VISIBLE : View.GONE);
                            view.findViewById(MappingDerUtil.getResource(mActivity, "id", "iv_close")).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dismiss();
                                    closeAndShowOtherLogin(300);
                                }
                            });
                        }
                    }
            ).build());
        // Presets the privacy checkbox from MemoryCache, so the user may or may not need to tick
        // it before the login button works.
        boolean agreeCheck = MemoryCache.getInstance().isAgreeCheck();
        mPhoneNumberAuthHelper.setAuthUIConfig(
            new AuthUIConfig.Builder()
                .setNavHidden(true)
                .setCheckboxHidden(false)
                //logo
                .setLogoHidden(false)

                .setLogoImgDrawable(mActivity.getResources().getDrawable(MappingDerUtil.getResource(mActivity, "mipmap", "ic_flow_logo")))
                .setLogoOffsetY(15)
                .setLogoWidth(50)
                .setLogoHeight(50)

                // 手机号码
                .setNumberColor(Color.BLACK)
                .setNumberSize(24)
                .setNumFieldOffsetY(80)

                //logo标题
                .setSloganOffsetY(120)
                .setSloganTextSizeDp(12)
                .setSloganTextColor(Color.GRAY)

                //登录按钮
                .setLogBtnText("一键登录")
                .setLogBtnTextColor(Color.parseColor("#FFFFFF"))
                .setLogBtnTextSizeDp(16)
                .setLogBtnBackgroundDrawable(mActivity.getResources().getDrawable(MappingDerUtil.getResource(mActivity, "drawable", "bg_commit_btn")))
                .setLogBtnMarginLeftAndRight(18)
                .setLogBtnHeight(44)
                .setLogBtnOffsetY(160)
                .setAppPrivacyOne("《用户协议》", Urls.HTTP_DOMAIN_NAME + "/ios/ag/" + PhoneParameterUtils.getInstance().getVestId())
                .setAppPrivacyTwo("《隐私政策》", Urls.HTTP_DOMAIN_NAME + "/ios/ag/fenlelio/" + PhoneParameterUtils.getInstance().getVestId())

                .setPrivacyState(agreeCheck)
                .setCheckboxHidden(false)
                .setCheckBoxHeight(16)
                .setCheckBoxWidth(16)
                .setCheckedImgDrawable(mActivity.getResources().getDrawable(MappingDerUtil.getResource(mActivity, "mipmap", "ic_new_check")))
                .setAppPrivacyColor(Color.parseColor("#c1c1c1"), Color.parseColor("#00e2ff"))
                .setPrivacyOffsetY_B(16)
                .setSwitchAccHidden(true)
                .setNavReturnHidden(true)
                .setDialogBottom(false)
                .setNavColor(0)
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setPrivacyOperatorIndex(2)
                // 设置协议运营商前缀
                .setVendorPrivacyPrefix("《")
                // 设置协议运营商后缀
                .setVendorPrivacySuffix("》")
                .setDialogWidth(dialogWidth)
                .setDialogHeight(330)
                .create());
    }

    /**
     * 一键登录回调。
     */
    public interface OnOneKeyLoginListener {
        /**
         * This takes a token string, unlike the TokenResultListener method of the same name above,
         * which takes raw JSON.
         */
        void onTokenSuccess(String loginToken);

        void onTokenFailed(String msg);

        void onActionSuccess(OneKeyLoginBean bean);

        void onUserCancelLogin();

        void showMessage(String msg);

        void onCancelClick();

        void finish();
    }


}
