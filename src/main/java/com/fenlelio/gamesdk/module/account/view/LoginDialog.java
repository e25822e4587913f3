/*
 * Runs the SDK login dialog: account and password login, SMS-code phone login, registration,
 * password reset, a guest "try the game" path, a dropdown of saved accounts and an in-dialog
 * agreement web page. Button clicks validate input and pass it to AccountPresenter, which answers
 * through the ILoginDialogV callbacks such as onLogin, addRegistration, onTokenLogin and
 * onRequestFailed. The recordAccount and recordPassword fields, filled at click time, and the
 * isRestrictedFunction flag decide whether a success callback stores those values as a saved
 * account. onCreate must bind views before the other setup steps, and show() refreshes dropdown
 * availability and the WeChat icon on every display. Success dismisses the dialog, which clears
 * the module's login-shown flag, and forwards the LoginResult to the listener given to
 * setCallBackListener.
 */
package com.fenlelio.gamesdk.module.account.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenlelio.gamesdk.common.base.BaseDialog;
import com.fenlelio.gamesdk.common.base.BasePopupWindow;
import com.fenlelio.gamesdk.common.bean.AccountDataBean;
import com.fenlelio.gamesdk.common.bean.FloatWindowDataBean;
import com.fenlelio.gamesdk.common.bean.LoginResult;
import com.fenlelio.gamesdk.common.cache.MemoryCache;
import com.fenlelio.gamesdk.common.cache.SharePreferencesCache;
import com.fenlelio.gamesdk.common.callback.DropDownCallback;
import com.fenlelio.gamesdk.common.callback.ViewOnClickCallback;
import com.fenlelio.gamesdk.common.interfaces.CallBackListener;
import com.fenlelio.gamesdk.common.net.request.Urls;
import com.fenlelio.gamesdk.common.utils.CommonUtils;
import com.fenlelio.gamesdk.common.utils.DialogManagePool;
import com.fenlelio.gamesdk.common.utils.MappingDerUtil;
import com.fenlelio.gamesdk.common.utils.PhoneParameterUtils;
import com.fenlelio.gamesdk.common.utils.ToastUtil;
import com.fenlelio.gamesdk.common.view.dialog.ScreenshotShowDialog;
import com.fenlelio.gamesdk.common.view.dialog.WebDialog;
import com.fenlelio.gamesdk.common.view.widget.AgreementView;
import com.fenlelio.gamesdk.common.view.widget.InputEditView;
import com.fenlelio.gamesdk.common.view.widget.ScaleButton;
import com.fenlelio.gamesdk.common.view.widget.TitleBarView;
import com.fenlelio.gamesdk.module.account.AccountModule;
import com.fenlelio.gamesdk.module.account.adapter.OptionalAccountAdapter;
import com.fenlelio.gamesdk.module.account.mvp.AccountPresenter;
import com.fenlelio.gamesdk.module.account.mvp.ILoginDialogV;

import java.util.Map;

/**
 * 登录Dialog
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener, ILoginDialogV {
    /**
     * The first four panels are the ones hideAllView hides, and exactly one of them is made
     * visible again after each switch; linVisitorLogin is the login content that is hidden while
     * linUserAgreement shows an agreement page.
     */
    private LinearLayout mViewPhoneLogin, mViewAccountLogin, mAccountOtherLayout, mViewForgetPassword, mViewRegister, linVisitorLogin, linUserAgreement;
    private IWXAPI api;
    /**
     * One-shot guard: it is cleared once the icon is shown and the WeChat API is registered, so
     * later show() calls don't register again.
     */
    private boolean isShowWXIcon = true;
    public BasePopupWindow optionalAccountPopupWindow;
    /**
     * The saved-accounts list that optionalAccountEvent expands and collapses with animations.
     */
    private AccountRecyclerView mRecyclerView;
    private Activity mActivity;
    private Context context;
    private TitleBarView mTitleBarView, mAgreementTitleBarView;
    private InputEditView editPhoneLogin, editUserNameRegistered, editPasswordRegistered, editPhoneNumber, editNewPassword, editUserName, editPassword, editLoginCodeInputBox, editVerificationCodeInputBox;
    /**
     * Purpose tags sent with SMS code requests: the phone login panel sends this one, the password
     * reset panel sends modify.
     */
    private final String verification = "login";
    private final String modify = "modify";
    private WebView wvUserAgreement;
    private AccountPresenter mAccountPresenter;
    // 为true时本次登录不把账号保存到本地可选账号
    private boolean isRestrictedFunction = false;
    private ImageView ivWXIcon;
    // 限制随机创建新号或者登录继续请求
    private boolean isRestrictedTokenCreateAccount = false;
    /**
     * onRequestFailed and the guest screenshot callback call this without a null check, so
     * setCallBackListener has to be called before any request is made.
     */
    private CallBackListener<LoginResult> mDialogCallbackListener;
    private AgreementView mPhoneLoginAgree, mAccountLoginAgree;
    /**
     * Agreement checkbox state, seeded from MemoryCache and kept equal to both AgreementViews by
     * mOnAgreementClickListener; tryTheGame reads it, while the login buttons ask their
     * AgreementView directly.
     */
    private boolean mCheck = true;
    /**
     * The saved account last picked from the dropdown or restored at startup; its token is used
     * when the password field holds the cipher_text placeholder.
     */
    private AccountDataBean accountDataBean;

    private ScreenshotShowDialog mScreenDialog;
    private WebDialog mWebDialog;

    /**
     * Snapshot of what the user typed, taken when a request is issued; onLogin and addRegistration
     * store them with the returned token. Phone login records the number with an empty password.
     */
    private String recordAccount = "", recordPassword = "";

    /**
     * context is used for toasts and the list layout manager; activity is used for resource lookup
     * by name, starting other activities and registering receivers.
     */
    public LoginDialog(Context context, Activity activity, int themeResId) {
        super(context, themeResId);
        this.context = context;
        mActivity = activity;
        mAccountPresenter = new AccountPresenter();
        // Created up front because addRandomRegistration shows it to display the generated guest
        // credentials.
        mScreenDialog = new ScreenshotShowDialog(activity, mActivity, MappingDerUtil.getResource(activity, "style", "common_dialog"));
        // Read here so bindView can apply the stored agreement state to both checkboxes.
        mCheck = MemoryCache.getInstance().isAgreeCheck();
    }

    /**
     * 16+图标
     */
    private void add16Image() {
        // Width is always stretched to MATCH_PARENT, but the attributes are only written back when
        // the age badge is shown, together with the full height.
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Tapping the badge opens a WebDialog that is created on first tap and reused
            // afterwards; dismissOtherDialog closes it.
            if (MemoryCache.getInstance().isShowFcmPhoto()) {
                // 16+图标
                findViewById(MappingDerUtil.getResource(mActivity, "id", "iv_16")).setVisibility(View.VISIBLE);
                findViewById(MappingDerUtil.getResource(mActivity, "id", "iv_16"))
                        .setOnClickListener(view -> {
                            if (mWebDialog == null) {
                                mWebDialog = new WebDialog(mActivity);
                            }
                            // Page address is the domain constant plus a fixed path and the
                            // device's vest id.
                            String url = Urls.HTTP_DOMAIN_NAME + "/fcm/fenlelio/" + PhoneParameterUtils.getInstance().getVestId();
                            mWebDialog.show("适龄提示", url);
                        });
                try {
                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                    getWindow().setAttributes(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 用户协议跟政策
     * type:1用户协议 2隐私政策
     */
    private void agreementLayout(String url, int type) {
        // Any type other than 1 or 2 leaves the title unchanged but still shows and loads the
        // page.
        if (type == 1) {
            // 用户协议
            mAgreementTitleBarView.setText(MappingDerUtil.getResource(mActivity, "string", "user_agreement"));
        } else if (type == 2) {
            // 隐私政策
            mAgreementTitleBarView.setText(MappingDerUtil.getResource(mActivity, "string", "privacy_policy"));
        }
        // Callers hide linVisitorLogin before this; the agreement title bar's close button swaps
        // the two back.
        linUserAgreement.setVisibility(View.VISIBLE);
        // url is a path only; the host always comes from HTTP_DOMAIN_NAME.
        wvUserAgreement.loadUrl(Urls.HTTP_DOMAIN_NAME + url);
    }

    /**
     * 绑定View
     */
    private void bindView() {
        // Every view id is resolved by resource name through MappingDerUtil at runtime, so the
        // layout must contain views with these exact names.
        mTitleBarView = findViewById(MappingDerUtil.getResource(mActivity, "id", "title_bar_view"));
        mViewPhoneLogin = findViewById(MappingDerUtil.getResource(mActivity, "id", "view_phone_login"));
        mViewAccountLogin = findViewById(MappingDerUtil.getResource(mActivity, "id", "view_account_login"));
        mViewForgetPassword = findViewById(MappingDerUtil.getResource(mActivity, "id", "view_forget_password"));
        mViewRegister = findViewById(MappingDerUtil.getResource(mActivity, "id", "view_register"));

        mAgreementTitleBarView = findViewById(MappingDerUtil.getResource(mActivity, "id", "agreement_title_bar_view"));
        // This close listener uses linVisitorLogin and linUserAgreement, which are assigned only
        // below; it works because it runs on a later click, after bindView has finished.
        mAgreementTitleBarView.setCloseClickListener(new ViewOnClickCallback() {
            @Override
            public void onClick() {
                linVisitorLogin.setVisibility(View.VISIBLE);
                linUserAgreement.setVisibility(View.GONE);
            }
        });
        linVisitorLogin = findViewById(MappingDerUtil.getResource(mActivity, "id", "lin_visitor_login"));
        mAccountOtherLayout = findViewById(MappingDerUtil.getResource(mActivity, "id", "layout_account_other"));
        linUserAgreement = findViewById(MappingDerUtil.getResource(mActivity, "id", "lin_user_agreement"));
        // ========注册==立即注册==========
        findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_sign_up_now"))
                .setOnClickListener(interfaceSwitchingEvent());

        //  ========忘记密码==========
        findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_forget_password"))
                .setOnClickListener(interfaceSwitchingEvent());
        editUserName = findViewById(MappingDerUtil.getResource(mActivity, "id", "edit_user_name"));
        // Tapping the text field itself always collapses the dropdown; only the field's own
        // dropdown control expands it.
        editUserName.setOptionalAccount(optionalAccountEvent());
        editUserName.getEtInput().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each optionalAccountEvent() call builds a new callback, but all of them act on
                // the same views, so no state is lost between instances.
                optionalAccountEvent().onDown();
            }
        });
        editPassword = findViewById(MappingDerUtil.getResource(mActivity, "id", "edit_password"));

        // ========用户登录==体验游戏==========
        findViewById(MappingDerUtil.getResource(mActivity, "id", "btn_try_the_game"))
                .setOnClickListener(this);

        // ========用户注册==========
        editUserNameRegistered = findViewById(MappingDerUtil.getResource(mActivity, "id", "edit_user_name_registered"));
        editPasswordRegistered = findViewById(MappingDerUtil.getResource(mActivity, "id", "edit_password_registered"));

        // ========用户注册点击==========
        ScaleButton registered = findViewById(MappingDerUtil.getResource(mActivity, "id", "btn_registered"));
        registered.setOnClickListener(this);
        // ========忘记密码==========
        editPhoneNumber = findViewById(MappingDerUtil.getResource(mActivity, "id", "edit_phone_number"));
        editVerificationCodeInputBox = findViewById(MappingDerUtil.getResource(mActivity, "id", "edit_verification_code_input_box"));
        editNewPassword = findViewById(MappingDerUtil.getResource(mActivity, "id", "edit_new_password"));
        ScaleButton determine = findViewById(MappingDerUtil.getResource(mActivity, "id", "btn_determine"));
        determine.setOnClickListener(this);

        // ========其他账号登录==========
        ivWXIcon = findViewById(MappingDerUtil.getResource(mActivity, "id", "iv_wx_icon"));
        ivWXIcon.setOnClickListener(otherLogin());

        // ========手机登录==========
        editLoginCodeInputBox = findViewById(MappingDerUtil.getResource(mActivity, "id", "edit_login_code_input_box"));
        editPhoneLogin = findViewById(MappingDerUtil.getResource(mActivity, "id", "edit_phone_login"));
        // 显示上一次登录的手机号
        editPhoneLogin.setText(SharePreferencesCache.getPhoneLoginNumber());
        wvUserAgreement = findViewById(MappingDerUtil.getResource(mActivity, "id", "wv_user_agreement"));
        ScaleButton phoneLogin = findViewById(MappingDerUtil.getResource(mActivity, "id", "btn_phone_login"));
        phoneLogin.addInputEditView(editPhoneLogin);
        phoneLogin.addInputEditView(editLoginCodeInputBox);
        phoneLogin.setOnClickListener(this);

        // 公共
        findViewById(MappingDerUtil.getResource(mActivity, "id", "btn_switch_phone_login"))
                .setOnClickListener(interfaceSwitchingEvent());// 切换到手机快捷登录
        findViewById(MappingDerUtil.getResource(mActivity, "id", "btn_switch_account_login"))
                .setOnClickListener(interfaceSwitchingEvent());// 返回用户登录回到登录界面
        findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_already_account"))
                .setOnClickListener(interfaceSwitchingEvent());
        mPhoneLoginAgree = findViewById(MappingDerUtil.getResource(mActivity, "id", "phone_login_agree"));
        mPhoneLoginAgree.setOnAgreementClickListener(mOnAgreementClickListener);
        mPhoneLoginAgree.setCheck(mCheck);
        mAccountLoginAgree = findViewById(MappingDerUtil.getResource(mActivity, "id", "account_login_agree"));
        mAccountLoginAgree.setOnAgreementClickListener(mOnAgreementClickListener);
        mAccountLoginAgree.setCheck(mCheck);

        // 账号登录
        ScaleButton accountLoginButton = findViewById(MappingDerUtil.getResource(mActivity, "id", "btn_account_login"));
        accountLoginButton.addInputEditView(editUserName);
        accountLoginButton.addInputEditView(editPassword);
        accountLoginButton.setOnClickListener(this);

        // 服务和政策
        WebSettings settings = wvUserAgreement.getSettings();
        // JavaScript and DOM storage are enabled for the agreement pages, and caching is off so
        // each open reloads the page from the server.
        settings.setJavaScriptEnabled(true);
        // 不支持缩放
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);

        determine.addInputEditView(editPhoneNumber);
        determine.addInputEditView(editNewPassword);
        determine.addInputEditView(editVerificationCodeInputBox);
        registered.addInputEditView(editUserNameRegistered);
        registered.addInputEditView(editPasswordRegistered);
        editPhoneLogin.setOnGetCodeClickCallback(new ViewOnClickCallback() {
            @Override
            public void onClick() {
                // Only text exactly 11 characters long starts the countdown and the request;
                // anything else shows a toast and sends nothing.
                if (String.valueOf(editPhoneLogin.getText()).length() == 11) {
                    // The countdown starts before the request, so it runs even if the code request
                    // fails.
                    editPhoneLogin.countdown();
                    mAccountPresenter.loadSMSCode(String.valueOf(editPhoneLogin.getText()).trim(),
                            verification, LoginDialog.this);
                } else {
                    ToastUtil.show(context, "手机格式错误，请重新输入");
                }
            }
        });
        // Same check as the login field, but the code is requested with the modify purpose for a
        // password reset.
        editPhoneNumber.setOnGetCodeClickCallback(new ViewOnClickCallback() {
            @Override
            public void onClick() {
                if (String.valueOf(editPhoneNumber.getText()).length() == 11) {
                    editPhoneNumber.countdown();
                    mAccountPresenter.loadSMSCode(String.valueOf(editPhoneNumber.getText()).trim(),
                            modify, LoginDialog.this);
                } else {
                    ToastUtil.show(context, "手机格式错误，请重新输入");
                }
            }
        });
        // The appeal link's visibility comes from MemoryCache; tapping it runs the same group jump
        // as the join-group button.
        findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_rgss")).setVisibility(MemoryCache.getInstance().isShowPeopleAppeal() ? View.VISIBLE : View.GONE);
        findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_rgss")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpGroupClick();
            }
        });
    }

    /**
     * 检测是否需要显示跳转群聊
     */
    private void checkShowGroupBtn() {
        // The button is shown if any float-window entry has a non-empty key; its click listener is
        // attached only in that case.
        boolean isShow = false;
        if (MemoryCache.getInstance().getFloatWindowList().size() > 0) {
            for (FloatWindowDataBean bean : MemoryCache.getInstance().getFloatWindowList()) {
                String key = bean.getKey();
                if (!TextUtils.isEmpty(key)) {
                    isShow = true;
                    break;
                }
            }
        }
        if (isShow) {
            // 跳转群聊
            findViewById(MappingDerUtil.getResource(mActivity, "id", "btn_join_group")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpGroupClick();
                    optionalAccountEvent().onDown();
                }
            });
        }
        // 显示 跳转群聊
        findViewById(MappingDerUtil.getResource(mActivity, "id", "btn_join_group")).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 隐藏所有布局
     */
    private void hideAllView() {
        // Callers always make exactly one panel visible again right after this.
        mViewPhoneLogin.setVisibility(View.GONE);
        mViewAccountLogin.setVisibility(View.GONE);
        mViewForgetPassword.setVisibility(View.GONE);
        mViewRegister.setVisibility(View.GONE);
    }

    /**
     * 初始化可选账號
     */
    private void initOptionalAccountView() {
        // The popup gets the inflated optional_account_layout as content, while mRecyclerView is
        // looked up in the dialog's own layout and configured there.
        optionalAccountPopupWindow = new BasePopupWindow(mActivity);
        View view = LayoutInflater.from(mActivity)
                .inflate(MappingDerUtil.getResource(mActivity, "layout", "optional_account_layout"),
                        null);
        mRecyclerView = findViewById(MappingDerUtil.getResource(mActivity, "id", "account_rv"));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        OptionalAccountAdapter optionalAccountAdapter = new OptionalAccountAdapter(mActivity, new ViewOnClickCallback() {
            @Override
            public void noItem() {
                editUserName.setIsOptionalAccount(false);
                optionalAccountEvent().onDown();
            }

            @Override
            public void onClick(AccountDataBean bean) {
                editUserName.setText(bean.getAccount());
                // A saved non-empty password is filled in as is; otherwise the cipher_text
                // placeholder is shown, and onClick later recognises it and logs in with the saved
                // token instead.
                if (bean.getPassword() != null && bean.getPassword().length() > 0) {
                    editPassword.setText(bean.getPassword());
                } else {
                    accountDataBean = bean;
                    editPassword.setText(MappingDerUtil.getResource(mActivity, "string", "cipher_text"));
                }
                // The chosen bean is kept in both cases so a token login can read its token.
                accountDataBean = bean;
                optionalAccountEvent().onDown();
            }

            @Override
            public void refresh() {
                mRecyclerView.refresh();
            }
        });
        mRecyclerView.setAdapter(optionalAccountAdapter);
        optionalAccountPopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        optionalAccountPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        optionalAccountPopupWindow.setContentView(view);
        // Dismissing the popup puts the user name field's dropdown indicator back into its
        // collapsed state.
        optionalAccountPopupWindow.setOnDismissListener(()
                -> editUserName.setIsDownBottom(true));
    }

    /**
     * 点击界面切换
     */
    private View.OnClickListener interfaceSwitchingEvent() {
        // One listener is shared by several views and dispatches on the view id; the ids are
        // resolved again on every click.
        return view -> {
            int id = view.getId();
            // The phone and account panels also collapse the saved-accounts dropdown; the register
            // and forget-password panels do not.
            if (id == MappingDerUtil.getResource(mActivity, "id", "btn_switch_phone_login")) {
                mTitleBarView.setText("手机快捷登录");
                //切换布局
                hideAllView();
                mViewPhoneLogin.setVisibility(View.VISIBLE);
                //点击其他的地方如登录，后隐藏下拉
                optionalAccountEvent().onDown();
            } else if (id == MappingDerUtil.getResource(mActivity, "id", "btn_switch_account_login")
                    || id == MappingDerUtil.getResource(mActivity, "id", "tv_already_account")) {
                mTitleBarView.setText("用户登录");
                hideAllView();
                mViewAccountLogin.setVisibility(View.VISIBLE);
                //点击其他的地方如登录，后隐藏下拉
                optionalAccountEvent().onDown();
            } else if (id == MappingDerUtil.getResource(mActivity, "id", "tv_sign_up_now")) {
                mTitleBarView.setText("用户注册");
                hideAllView();
                mViewRegister.setVisibility(View.VISIBLE);
            } else if (id == MappingDerUtil.getResource(mActivity, "id", "tv_forget_password")) {
                mTitleBarView.setText("忘记密码");
                hideAllView();
                mViewForgetPassword.setVisibility(View.VISIBLE);
            } else if (id == MappingDerUtil.getResource(mActivity, "id", "iv_return")) {
                linVisitorLogin.setVisibility(View.VISIBLE);
            } else if (id == MappingDerUtil.getResource(mActivity, "id", "iv_return1")) {
                linVisitorLogin.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * 登录完成后关闭登录窗口
     */
    private void modifyCacheInformation(LoginResult result) {
        // The result is not used; completing a login or registration only closes the dialog, and
        // the dismiss override handles the rest.
        dismiss();
    }

    /**
     * 可选账号点击监听
     */
    private DropDownCallback optionalAccountEvent() {
        return new DropDownCallback() {
            @Override
            public void onDown() {
                // 收起
                mRecyclerView.end();
                //动画
                mRecyclerView.animate().translationY(0).setDuration(300).start();
                // 透明度
                mAccountOtherLayout.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200).start();
                //去掉透明蒙版
                findViewById(MappingDerUtil.getResource(mActivity, "id", "fl_over")).setVisibility(View.GONE);
                editUserName.setIsDownBottom(true);
            }

            @Override
            public void onUp() {
                // 展开
                mRecyclerView.start();
                //下滑动画
                mRecyclerView.animate().translationY(30).setDuration(200).start();
                // 透明度
                mAccountOtherLayout.animate().scaleX(0.9f).scaleY(0.9f).alpha(0.3F).setDuration(200).start();
                //添加透明蒙版
                findViewById(MappingDerUtil.getResource(mActivity, "id", "fl_over")).setVisibility(View.VISIBLE);
                //点击透明蒙版，收起下拉
                findViewById(MappingDerUtil.getResource(mActivity, "id", "fl_over"))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                optionalAccountEvent().onDown();
                            }
                        });
            }
        };
    }

    /**
     * 点击其他账号登录点击事件
     */
    private View.OnClickListener otherLogin() {
        return view -> {
            int id = view.getId();
            if (id == MappingDerUtil.getResource(mActivity, "id", "iv_wx_icon")) {
                // 微信登录暂无处理
            }
        };
    }

    /**
     * 上次选择账号默认填充到输入框
     */
    private void setLastAccountInEdit() {
        // Walks the whole map and keeps the last entry in its iteration order; an empty map leaves
        // both fields and accountDataBean untouched.
        Map<String, AccountDataBean> map = SharePreferencesCache.getOptionalAccount();
        Map.Entry<String, AccountDataBean> entry = null;
        for (Map.Entry<String, AccountDataBean> keyAccount : map.entrySet()) {
            entry = keyAccount;
        }
        if (entry != null) {
            AccountDataBean bean = entry.getValue();
            editUserName.setText(bean.getAccount());
            // Same fill rule as a dropdown pick: the real password if stored, otherwise the
            // placeholder that switches the login button to token login.
            if (bean.getPassword() != null && bean.getPassword().length() > 0) {
                editPassword.setText(bean.getPassword());
            } else {
                accountDataBean = bean;
                editPassword.setText(MappingDerUtil.getResource(mActivity, "string", "cipher_text"));
            }
            accountDataBean = bean;
        }
    }

    /**
     * 协议选择监听
     */
    public AgreementView.OnAgreementClickListener mOnAgreementClickListener = new AgreementView.OnAgreementClickListener() {
        @Override
        public void onCheckChange(boolean isCheck) {
            if (mAccountLoginAgree != null) {
                mAccountLoginAgree.setCheck(isCheck);
            }
            if (mPhoneLoginAgree != null) {
                mPhoneLoginAgree.setCheck(isCheck);
            }
            mCheck = isCheck;
        }

        @Override
        public void onAgreementClick() {
            // The agreement and privacy pages differ only by their path; both end with the vest id
            // and open inside the dialog.
            linVisitorLogin.setVisibility(View.GONE);
            // html协议
            agreementLayout("/ios/ag/" + PhoneParameterUtils.getInstance().getVestId(), 1);
        }

        @Override
        public void onPrivacyClick() {
            linVisitorLogin.setVisibility(View.GONE);
            // html隐私
            agreementLayout("/ios/ag/fenlelio/" + PhoneParameterUtils.getInstance().getVestId(), 2);
        }
    };

    /**
     * 体验游戏点击事件
     */
    private void tryTheGame() {
        //点击体验游戏，收起下拉
        optionalAccountEvent().onDown();

        // The guest path checks mCheck because it has no AgreementView of its own.
        if (!mCheck) {
            userAgreementPrompt();
            return;
        }

        // The loading dialog is closed by onSuccess or onRequestFailed from the presenter.
        DialogManagePool.getInstance().showLoadingDialog(mActivity);

        // 游客登录
        //判断是否有游客账号token
        if (SharePreferencesCache.getRandomAccount().length() < 5) {
            mAccountPresenter.loadRandomRegistration(this);
        } else {
            // isRestrictedTokenCreateAccount stays false here, so if this token fails with a
            // listed code, addTokenLoginFailure registers a fresh guest.
            mAccountPresenter.loadTokenLogin(SharePreferencesCache.getRandomAccount(), this);
        }
    }

    /**
     * 用户协议提示
     */
    private void userAgreementPrompt() {
        ToastUtil.show(context.getApplicationContext(), "进入游戏需同意用户协议与隐私政策");
    }

    /**
     * 手机验证码登录 回调
     */
    @Override
    public void addPhoneLogin(LoginResult loginResult) {
        // Stored trimmed from the field so bindView can pre-fill it on the next display.
        SharePreferencesCache.setPhoneLoginNumber(String.valueOf(editPhoneLogin.getText()).trim());
        onLogin(loginResult);
    }

    /**
     * 游客随机注册 回调
     */
    @Override
    public void addRandomRegistration(LoginResult loginResult) {
        // The new guest's access token becomes the stored random account that tryTheGame will
        // reuse.
        SharePreferencesCache.setRandomAccount(loginResult.getAccessToken());
        // The listener is told of success only from the screenshot dialog's callback, because
        // addRegistration is called silently below.
        mScreenDialog.show(loginResult, "message", loginResult.getName(), loginResult.getPassword()
                , new ViewOnClickCallback() {
                    @Override
                    public void onClick() {
                        mDialogCallbackListener.onSuccess(loginResult);
                    }
                });

        DialogManagePool.getInstance().add(mScreenDialog);
        // The guest entry is saved here with its generated name and password, so
        // isRestrictedFunction is set to keep addRegistration from saving recordAccount over it.
        SharePreferencesCache.setOptionalAccount(new AccountDataBean(loginResult.getName(), loginResult.getPassword(), loginResult.getAccessToken()));

        isRestrictedFunction = true;
        // silent=true closes the login dialog without calling onSuccess; that call is left to the
        // screenshot dialog.
        addRegistration(loginResult, true);
    }

    /**
     * 帐号注册
     */
    @Override
    public void addRegistration(LoginResult result, boolean silent) {
        // Stores the typed account and password with the new token unless a caller already saved
        // its own entry, in which case the flag is just reset.
        if (!isRestrictedFunction) {
            SharePreferencesCache.setOptionalAccount(new AccountDataBean(recordAccount, recordPassword, result.getAccessToken()));
        } else {
            isRestrictedFunction = false;
        }
        modifyCacheInformation(result);
        if (!silent && mDialogCallbackListener != null) {
            mDialogCallbackListener.onSuccess(result);
        }
    }

    /**
     * Token登录失败，创建一个新的Token
     */
    @Override
    public void addTokenLoginFailure(int code) {
        // Only when the flag is false and the code is 1101, 1102 or 1103 are the stored tokens
        // cleared and a new guest registered; the flag is cleared either way.
        if (!isRestrictedTokenCreateAccount) {
            if (code == 1101 || code == 1102 || code == 1103) {
                SharePreferencesCache.setToken("");
                SharePreferencesCache.setRandomAccount("");
                mAccountPresenter.loadRandomRegistration(this);
                ToastUtil.show(context, "重新生成新账号");
            }
        } else {
            isRestrictedTokenCreateAccount = false;
        }
    }

    /**
     * Every close path, including modifyCacheInformation after a login, ends here, so
     * AccountModule's login-shown flag is always reset.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // 登录窗口显示结束
        AccountModule.getInstance().setLoginShow(false);
    }

    /**
     * 销毁Dialog
     */
    public void dismissOtherDialog() {
        // Closes the screenshot and web dialogs that this dialog creates; both checks allow either
        // one to be absent.
        if (mScreenDialog != null) {
            mScreenDialog.dismiss();
        }
        if (mWebDialog != null) {
            mWebDialog.dismiss();
        }
    }

    /**
     * 跳转Q群聊
     */
    public boolean joinQQGroup(String key) {
        // Builds a view intent whose URI is a fixed prefix with key appended; if starting it
        // throws, for example when no app handles the URI, false is returned.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq" +
                ".com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k" +
                "%3D" + key));
        try {
            mActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 跳转群聊点击
     */
    public void jumpGroupClick() {
        // Uses only the first entry with a non-empty key; a failed launch shows a toast, and the
        // loop stops after that entry either way.
        if (MemoryCache.getInstance().getFloatWindowList().size() > 0) {
            for (FloatWindowDataBean bean : MemoryCache.getInstance().getFloatWindowList()) {
                String key = bean.getKey();
                if (!TextUtils.isEmpty(key)) {
                    if (!joinQQGroup(key)) {
                        ToastUtil.show(context, "未安装手Q或安装的版本不支持");
                    }
                    break;
                }

            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Phone login checks its own AgreementView; on success onLogin stores the number as
        // account with an empty password.
        if (id == MappingDerUtil.getResource(mActivity, "id", "btn_phone_login")) {// 手机快捷登录
            if (!mPhoneLoginAgree.isChecked()) {
                userAgreementPrompt();
                return;
            }
            DialogManagePool.getInstance().showLoadingDialog(mActivity);
            mAccountPresenter.loadPhoneCodeLogin(String.valueOf(editPhoneLogin.getText()).trim(),
                    String.valueOf(editLoginCodeInputBox.getText()).trim(), this);
            recordAccount = String.valueOf(editPhoneLogin.getText()).trim();
            recordPassword = "";
        } else if (id == MappingDerUtil.getResource(mActivity, "id", "btn_account_login")) {// 用户登录
            if (!mAccountLoginAgree.isChecked()) {
                userAgreementPrompt();
                return;
            }
            // If the trimmed password equals the placeholder text, a token login with the selected
            // saved account's token is made and the record fields are not updated; onTokenLogin
            // then finds the saved entry by name or mobile.
            if (String.valueOf(editPassword.getText())
                    .trim()
                    .equals(mActivity.getResources().getString(MappingDerUtil.getResource(mActivity, "string", "cipher_text")).trim())) {
                DialogManagePool.getInstance().showLoadingDialog(mActivity);
                // Keeps a failed saved-account token login from replacing the account with a new
                // guest in addTokenLoginFailure.
                isRestrictedTokenCreateAccount = true;
                mAccountPresenter.loadTokenLogin(accountDataBean.getToken(), this);
            } else {
                DialogManagePool.getInstance().showLoadingDialog(mActivity);
                mAccountPresenter.loadUsernameLogin(String.valueOf(editUserName.getText()).trim(),
                        String.valueOf(editPassword.getText()).trim(), this);
                recordAccount = String.valueOf(editUserName.getText()).trim();
                recordPassword = String.valueOf(editPassword.getText()).trim();
            }
            // Hides the soft keyboard after either account-login request so the loading dialog is
            // not covered.
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        } else if (id == MappingDerUtil.getResource(mActivity, "id", "btn_try_the_game")) {// 体验游戏
            tryTheGame();
        } else if (id == MappingDerUtil.getResource(mActivity, "id", "btn_registered")) {//注册
            // This branch does not check the agreement boxes.
            DialogManagePool.getInstance().showLoadingDialog(mActivity);
            mAccountPresenter.loadUsernameRegister(String.valueOf(editUserNameRegistered.getText()).trim(),
                    String.valueOf(editPasswordRegistered.getText()).trim(), this);
            recordAccount = String.valueOf(editUserNameRegistered.getText()).trim();
            recordPassword = String.valueOf(editPasswordRegistered.getText()).trim();
        } else if (id == MappingDerUtil.getResource(mActivity, "id", "btn_determine")) {//忘记密码
            // Checked in order: phone length 11, then non-empty code, then non-empty new password;
            // the first failure shows a toast and returns before the loading dialog appears.
            if (editPhoneNumber.getText().toString().trim().length() != 11) {
                ToastUtil.show(context, "手机格式错误，请重新输入");
                return;
            } else if (editVerificationCodeInputBox.getText().toString().trim().length() == 0) {
                ToastUtil.show(context, "验证码不能为空");
                return;
            } else if (editNewPassword.getText().toString().trim().length() == 0) {
                ToastUtil.show(context, "密码不能为空");
                return;
            }
            DialogManagePool.getInstance().showLoadingDialog(mActivity);
            mAccountPresenter.loadForgetPassword(String.valueOf(editPhoneNumber.getText()).trim(),
                    String.valueOf(editNewPassword.getText()).trim(),
                    String.valueOf(editVerificationCodeInputBox.getText()).trim(), this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is chosen once from the screen orientation at creation; both layouts must
        // define the same view ids.
        if (CommonUtils.isHorizontalScreen(getContext())) {
            setContentView(MappingDerUtil.getResource(mActivity, "layout", "login_landscape_layout"));
        } else {
            setContentView(MappingDerUtil.getResource(mActivity, "layout", "login_portrait_layout"));
        }
        // 绑定View
        bindView();
        add16Image();
        //是否显示跳转群聊
        checkShowGroupBtn();
        //可选账號
        initOptionalAccountView();
        // 上次选择账号默认填充到输入框
        setLastAccountInEdit();
        // 点击返回键不允许取消dialog
        setCancelable(false);
    }

    @Override
    public void onForgetPassword(LoginResult loginResult) {
        // The dialog is closed first; the mobile number is saved with an empty password and the
        // flag is set, so onLogin only resets it and forwards the result.
        modifyCacheInformation(loginResult);
        SharePreferencesCache.setOptionalAccount(new AccountDataBean(loginResult.getMobile(), "", loginResult.getAccessToken()));
        isRestrictedFunction = true;
        onLogin(loginResult);

    }

    @Override
    public void onGetSmsCodeSuccess() {
        ToastUtil.show(getContext(), "获取验证码成功");
    }

    /**
     * 登录
     *
     * @param result 返回结果
     */
    @Override
    public void onLogin(LoginResult result) {
        // Stores the recorded values unless a caller already stored its own entry, then closes the
        // dialog and reports success.
        if (!isRestrictedFunction) {
            SharePreferencesCache.setOptionalAccount(new AccountDataBean(recordAccount, recordPassword, result.getAccessToken()));
        } else {
            isRestrictedFunction = false;
        }
        modifyCacheInformation(result);
        if (mDialogCallbackListener != null) {
            mDialogCallbackListener.onSuccess(result);
        }
    }

    @Override
    public void onRequestFailed(int type, int code, String errorMsg) {
        // Every failure closes the loading dialog and shows the server message; only the login,
        // register and token-login types reach the listener, and token-login failures may also
        // create a new guest.
        DialogManagePool.getInstance().dismissLoadingDialog();
        ToastUtil.show(getContext(), errorMsg);
        switch (type) {
            case AccountPresenter.TYPE_LOGIN:
                mDialogCallbackListener.onFailure(code, errorMsg);
                break;

            case AccountPresenter.TYPE_REGISTER:
                mDialogCallbackListener.onFailure(code, errorMsg);
                break;

            case AccountPresenter.TYPE_TOKEN_LOGIN:
                mDialogCallbackListener.onFailure(code, errorMsg);
                addTokenLoginFailure(code);
                break;

            default:

                break;
        }
    }

    @Override
    public void onSuccess() {
        DialogManagePool.getInstance().dismissLoadingDialog();
    }

    @Override
    public void onTokenLogin(LoginResult loginResult) {
        // The flag keeps onLogin from saving record fields, and the guest-creation guard is
        // cleared because the token login succeeded.
        isRestrictedFunction = true;
        isRestrictedTokenCreateAccount = false;
        // If neither the name nor the mobile number is a saved key, a new entry with the name and
        // no password is stored; otherwise the existing entry is stored again, found by name
        // first. Example: an entry saved only under the mobile after a password reset is found by
        // the mobile.
        if (SharePreferencesCache.getOptionalAccount().get(loginResult.getName()) == null
                && SharePreferencesCache.getOptionalAccount().get(loginResult.getMobile()) == null) {
            SharePreferencesCache.setOptionalAccount(new AccountDataBean(loginResult.getName(), "", loginResult.getAccessToken()));
        } else {
            AccountDataBean savedAccount = SharePreferencesCache.getOptionalAccount().get(loginResult.getName());
            SharePreferencesCache.setOptionalAccount(savedAccount != null ? savedAccount
                    : SharePreferencesCache.getOptionalAccount().get(loginResult.getMobile()));
        }

        onLogin(loginResult);
    }

    public void setCallBackListener(CallBackListener<LoginResult> callBackListener) {
        mDialogCallbackListener = callBackListener;
    }

    @Override
    public void addThirdPartyLogin() {

    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    @Override
    public void show() {
        super.show();
        // 判断用户名输入框 可选账号 添加点击事件
        editUserName.setIsOptionalAccount(SharePreferencesCache.getOptionalAccount().size() > 0);
        //是否显示微信图标
        showWXIcon();
    }

    public void showWXIcon() {
        // Runs its body at most once: when status is 1 the icon is shown, the app id is registered
        // and a receiver re-registers on the refresh broadcast; any other status hides the icon
        // and leaves the flag set, so the next show() checks again.
        if (isShowWXIcon && ivWXIcon != null) {
            if (MemoryCache.getInstance().getWxIconStatus() == 1) {
                isShowWXIcon = false;
                ivWXIcon.setVisibility(View.VISIBLE);
                // 将应用注册到微信
                api = WXAPIFactory.createWXAPI(mActivity, MemoryCache.getInstance().getWxAppId(), true);
                api.registerApp(MemoryCache.getInstance().getWxAppId());
                mActivity.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        api.registerApp(MemoryCache.getInstance().getWxAppId());
                    }
                }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
            } else {
                ivWXIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示带返回按钮的Dialog
     *
     * @param back     需要使用返回按钮则为true
     * @param callback 返回按钮回调
     */
    public void show(boolean back, ViewOnClickCallback callback) {
        // show() runs first so that on the first display onCreate has already bound mTitleBarView
        // before the back listener is attached; with back false no listener is set.
        show();
        if (back) {
            mTitleBarView.setBackClickListener(callback);
        }
    }
}
