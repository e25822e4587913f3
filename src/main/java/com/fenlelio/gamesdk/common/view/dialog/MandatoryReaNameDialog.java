/*
 * Collects a real name and ID card number and submits them through AccountModel with the stored
 * token. The callback given to show is stored first and used on every path. Success dismisses the
 * dialog and passes on the new LoginResult, skip calls failureRealName, and, when opened from
 * login, the title bar's back button dismisses and calls onBackClick. A failed submit only shows
 * the server message, so the user can try again.
 */
package com.fenlelio.gamesdk.common.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fenlelio.gamesdk.common.base.BaseDialog;
import com.fenlelio.gamesdk.common.bean.LoginResult;
import com.fenlelio.gamesdk.common.cache.SharePreferencesCache;
import com.fenlelio.gamesdk.common.callback.ReaNameCallBack;
import com.fenlelio.gamesdk.common.callback.ViewOnClickCallback;
import com.fenlelio.gamesdk.common.interfaces.CallBackListener;
import com.fenlelio.gamesdk.common.utils.DialogManagePool;
import com.fenlelio.gamesdk.common.utils.MappingDerUtil;
import com.fenlelio.gamesdk.common.utils.ToastUtil;
import com.fenlelio.gamesdk.common.view.widget.InputEditView;
import com.fenlelio.gamesdk.common.view.widget.ScaleButton;
import com.fenlelio.gamesdk.common.view.widget.TitleBarView;
import com.fenlelio.gamesdk.module.account.mvp.AccountModel;

/**
 * 实名认证弹窗：提交姓名和身份证号；登录时可返回登录界面；暂不认证交给回调的 failureRealName
 */
public class MandatoryReaNameDialog extends BaseDialog {
    /**
     * Used for layout and view lookups by name and as the host of the loading dialog and toasts.
     */
    private final Activity mActivity;
    private final AccountModel mAccountModel = new AccountModel();
    private TitleBarView mTitleBarView;
    private InputEditView mEditName, mEditIdCard;
    private ReaNameCallBack mReaNameCallBack;

    public MandatoryReaNameDialog(Context context, Activity activity, int themeResId) {
        super(context, themeResId);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MappingDerUtil.getResource(mActivity, "layout", "yw_dialog_real_name"));
        // Neither the back key nor an outside tap closes it; this class dismisses it on a
        // successful submit or on the login back button.
        setCancelable(false);
        mTitleBarView = findViewById(MappingDerUtil.getResource(mActivity, "id", "title_bar_view"));
        mEditName = findViewById(MappingDerUtil.getResource(mActivity, "id", "edit_real_name"));
        mEditIdCard = findViewById(MappingDerUtil.getResource(mActivity, "id", "edit_id_card"));
        ScaleButton submit = findViewById(MappingDerUtil.getResource(mActivity, "id", "btn_real_name_submit"));
        // The submit button stays disabled until both fields hold non-blank text.
        submit.addInputEditView(mEditName);
        submit.addInputEditView(mEditIdCard);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_real_name_skip")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip does not dismiss the dialog itself.
                mReaNameCallBack.failureRealName();
            }
        });
    }

    private void submit() {
        // The loading dialog is closed again on both the success and the failure path below.
        DialogManagePool.getInstance().showLoadingDialog(mActivity);
        // Both inputs are trimmed before they are sent.
        mAccountModel.loadRealName(SharePreferencesCache.getToken(), String.valueOf(mEditName.getText()).trim(),
                String.valueOf(mEditIdCard.getText()).trim(), new CallBackListener<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        DialogManagePool.getInstance().dismissLoadingDialog();
                        dismiss();
                        mReaNameCallBack.onSuccessRealName(loginResult);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        DialogManagePool.getInstance().dismissLoadingDialog();
                        // The dialog stays open with its input kept, so the user can correct it
                        // and submit again; the error code is not shown.
                        ToastUtil.show(mActivity, msg);
                    }
                });
    }

    /**
     * @param force 1 强制实名
     * @param from  login 登录时 / pay 支付时
     */
    public void show(int force, String from, ReaNameCallBack reaNameCallBack) {
        // Stored before showing, because the skip and success handlers read mReaNameCallBack when
        // they run.
        mReaNameCallBack = reaNameCallBack;
        // The first super.show runs onCreate, so mTitleBarView is bound only after this call, and
        // the back listener must be set after it.
        super.show();
        // For any other from value, this class sets no back listener on the title bar.
        if ("login".equals(from)) {
            // 登录时可返回登录界面换号
            mTitleBarView.setBackClickListener(new ViewOnClickCallback() {
                @Override
                public void onClick() {
                    dismiss();
                    mReaNameCallBack.onBackClick();
                }
            });
        }
    }
}
