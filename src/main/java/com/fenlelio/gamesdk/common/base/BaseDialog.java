/*
 * Base Dialog that sets a fullscreen window on API 19 and above, and on dismiss hides the soft
 * keyboard and then drops the dialog from DialogManagePool; preDismiss and reShow let subclasses
 * close or show without those extra steps.
 */
package com.fenlelio.gamesdk.common.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenlelio.gamesdk.common.utils.DialogManagePool;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyCompat();
    }

    private void applyCompat() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Closes through Dialog.dismiss directly, skipping both the keyboard hiding and the
     * DialogManagePool removal done by dismiss below.
     */
    public void preDismiss() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        //隐藏软键盘
        View v = getCurrentFocus();
        // The keyboard is hidden only when the focused view is an EditText, and this runs before
        // super.dismiss while that view is still in the shown window.
        if (v != null && v instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        super.dismiss();
        //清除对话框池对于当前Dialog的引用
        DialogManagePool.getInstance().remove(this);
    }

    /**
     * Calls Dialog.show through super, so any show override in a subclass is bypassed, and nothing
     * happens if the dialog is already showing.
     */
    public void reShow() {
        if (!isShowing()) {
            super.show();
        }
    }
}
