/*
 * Message dialog with a fixed body and title whose only confirm action is switching account,
 * styled with the common_dialog theme looked up by name.
 */
package com.fenlelio.gamesdk.module.account.view;

import android.app.Activity;

import com.fenlelio.gamesdk.common.callback.ViewOnClickCallback;
import com.fenlelio.gamesdk.common.utils.MappingDerUtil;
import com.fenlelio.gamesdk.common.view.dialog.MessageDialog;

/**
 * 防沉迷弹窗：未成年人不在可玩时段，只能切换账号
 */
public class AntiAddictionDialog extends MessageDialog {

    public AntiAddictionDialog(Activity activity) {
        super(activity, activity, MappingDerUtil.getResource(activity, "style", "common_dialog"));
    }

    public void show(final ViewOnClickCallback viewOnClickCallback) {
        // Wraps the caller's callback so the dialog dismisses itself before the caller's action
        // runs; the callback is invoked unchecked, so it must be non-null.
        setViewOnClickCallback(new ViewOnClickCallback() {
            @Override
            public void onClick() {
                dismiss();
                viewOnClickCallback.onClick();
            }
        });
        show("根据国家防沉迷规定，您的账号当前时段无法进入游戏。");
        mTvTitle.setText("防沉迷提示");
        mBtnConfirm.setText("切换账号");
    }
}
