/*
 * Base prompt dialog that inflates its layout and binds the title, message and two buttons by
 * resource name in onCreate. Confirm runs the callback set through setViewOnClickCallback, or just
 * dismisses when none is set, and cancel always dismisses. Subclasses override onConfirm or
 * onCancel, or set the title and button text after show, since the views exist only once the
 * dialog has been created.
 */
package com.fenlelio.gamesdk.common.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenlelio.gamesdk.common.base.BaseDialog;
import com.fenlelio.gamesdk.common.callback.ViewOnClickCallback;
import com.fenlelio.gamesdk.common.utils.MappingDerUtil;
import com.fenlelio.gamesdk.common.view.widget.ScaleButton;

/**
 * 提示框：标题、内容、确定（和可选的取消）按钮。没有设置回调时确定只关闭弹窗。
 * 退出、防沉迷、强制提示、公告、游客账号弹窗都用这个布局。
 */
public class MessageDialog extends BaseDialog {
    protected Activity mActivity;
    protected TextView mTvTitle, mTvMessage;
    protected ScaleButton mBtnConfirm, mBtnCancel;
    private ViewOnClickCallback mViewOnClickCallback;

    public MessageDialog(Context context, Activity activity) {
        // The common_dialog style is looked up by name at runtime in the activity's package.
        this(context, activity, MappingDerUtil.getResource(activity, "style", "common_dialog"));
    }

    /**
     * context becomes the dialog's context, while activity is used for resource lookups.
     */
    protected MessageDialog(Context context, Activity activity, int themeResId) {
        super(context, themeResId);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MappingDerUtil.getResource(mActivity, "layout", "yw_dialog_message"));
        // The back key and outside taps do nothing, so the user has to press a button.
        setCancelable(false);
        mTvTitle = findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_dialog_title"));
        mTvMessage = findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_dialog_message"));
        mBtnConfirm = findViewById(MappingDerUtil.getResource(mActivity, "id", "btn_dialog_confirm"));
        mBtnCancel = findViewById(MappingDerUtil.getResource(mActivity, "id", "btn_dialog_cancel"));
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
    }

    protected void onConfirm() {
        // When a callback is set, confirm does not dismiss; the callback decides whether the
        // dialog closes.
        if (mViewOnClickCallback != null) {
            mViewOnClickCallback.onClick();
        } else {
            dismiss();
        }
    }

    protected void onCancel() {
        dismiss();
    }

    public void setViewOnClickCallback(ViewOnClickCallback viewOnClickCallback) {
        mViewOnClickCallback = viewOnClickCallback;
    }

    public void show(String msg) {
        // Showing first runs onCreate, which binds mTvMessage; setting the text before the first
        // show would find the view still null.
        super.show();
        mTvMessage.setText(msg);
    }
}
