/*
 * Shows a new guest account's name and password with a prompt to screenshot them, and continues
 * login when the confirm button is pressed.
 */
package com.fenlelio.gamesdk.common.view.dialog;

import android.app.Activity;
import android.content.Context;

import com.fenlelio.gamesdk.common.bean.LoginResult;
import com.fenlelio.gamesdk.common.callback.ViewOnClickCallback;
import com.fenlelio.gamesdk.common.utils.LogUtil;

/**
 * 游客账号信息弹窗：提示截图保存账号密码，点击进入游戏继续登录
 */
public class ScreenshotShowDialog extends MessageDialog {

    public ScreenshotShowDialog(Context context, Activity activity, int themeResId) {
        super(context, activity, themeResId);
    }

    public void show(LoginResult loginResult, String type, String name, String password, final ViewOnClickCallback callback) {
        LogUtil.d("游客账号弹窗 %s %s", type, name);
        // The wrapper closes this dialog before handing control to the caller, because
        // MessageDialog does not dismiss by itself when a callback is set.
        setViewOnClickCallback(new ViewOnClickCallback() {
            @Override
            public void onClick() {
                dismiss();
                callback.onClick();
            }
        });
        show("请截图保存您的账号信息\n账号：" + name + "\n密码：" + password);
        // The title and button text are set after show because the views are bound only when the
        // dialog is created.
        mTvTitle.setText("账号信息");
        mBtnConfirm.setText("进入游戏");
    }
}
