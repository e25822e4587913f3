/*
 * Exit confirmation dialog: confirm calls onPass and cancel calls onFail on the callback given to
 * show. Passing 1 as pass hides cancel, so exit is the only choice.
 */
package com.fenlelio.gamesdk.module.account.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.fenlelio.gamesdk.common.callback.MethodPasserCallBack;
import com.fenlelio.gamesdk.common.view.dialog.MessageDialog;

/**
 * 退出弹窗：确定走 onPass，取消走 onFail；pass 为1时只能确定退出（强制退出）
 */
public class ExitDialog extends MessageDialog {
    /**
     * Default body text; setExitMessage must run before show for a change to be displayed.
     */
    private String mExitMessage = "确定要退出游戏吗？";
    private MethodPasserCallBack mMethodPasserCallBack;

    public ExitDialog(Context context, Activity activity, int themeResId) {
        super(context, activity, themeResId);
    }

    public void setExitMessage(String exitMessage) {
        mExitMessage = exitMessage;
    }

    public void show(int pass, MethodPasserCallBack methodPasserCallBack) {
        mMethodPasserCallBack = methodPasserCallBack;
        show(mExitMessage);
        mTvTitle.setText("退出游戏");
        mBtnConfirm.setText("退出");
        mBtnCancel.setVisibility(pass == 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onConfirm() {
        // The callback is set only by show, so both buttons assume show ran first.
        mMethodPasserCallBack.onPass();
    }

    @Override
    protected void onCancel() {
        mMethodPasserCallBack.onFail();
    }
}
