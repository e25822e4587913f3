/*
 * Message dialog whose text comes from a server response: show uses the response's message, so the
 * response must be given at construction.
 */
package com.fenlelio.gamesdk.common.view.dialog;

import android.app.Activity;

import com.fenlelio.gamesdk.common.bean.LoginResult;
import com.fenlelio.gamesdk.common.bean.ResponseResult;

/**
 * 心跳返回异常码时的强制提示框
 */
public class EnforcementDialog extends MessageDialog {
    private final ResponseResult<LoginResult> mResult;

    public EnforcementDialog(Activity activity, int themeResId, ResponseResult<LoginResult> result) {
        // The activity serves both as the dialog's context and as the activity used for resource
        // lookups.
        super(activity, activity, themeResId);
        mResult = result;
    }

    @Override
    public void show() {
        show(mResult.getMessage());
    }
}
