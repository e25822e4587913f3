/*
 * Builds a dialog from one layout and lets callers set the title, content and two buttons before
 * showing it. Each setter returns the same Alert, so calls can be chained and end in showAlert.
 */
package com.cytelix.game.plugin.channel.selfgame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cytelix.game.util.BGUIHelper;

/**
 * 插件自己的对话框(Dialog)，链式设置标题、内容和按钮，showAlert 显示，dismissAlert 关闭。
 * 按钮文字为空时隐藏该按钮。
 */
public class Alert extends Dialog {

    /**
     * All four views are looked up once in the constructor from the inflated layout, so the layout
     * must contain these ids.
     */
    protected final TextView mTitle;
    protected final TextView mContent;
    protected final TextView mPositive;
    protected final TextView mNegative;

    public Alert(Context context) {
        super(context);
        setContentView(BGUIHelper.layoutID("aaee_dialog_alert"));
        mTitle = findViewById(BGUIHelper.ID("alertTitle"));
        mContent = findViewById(BGUIHelper.ID("alertContent"));
        mPositive = findViewById(BGUIHelper.ID("alertPositive"));
        mNegative = findViewById(BGUIHelper.ID("alertNegative"));
    }

    public Alert setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    public Alert setContent(String content) {
        mContent.setText(content);
        // Empty or null content hides the text view so no blank gap is left; the title has no such
        // rule.
        mContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        return this;
    }

    public Alert setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        return button(mPositive, text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public Alert setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        return button(mNegative, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    /**
     * A click only forwards to the listener with BUTTON_POSITIVE or BUTTON_NEGATIVE. The dialog
     * stays open unless the listener dismisses it, and a null listener makes the click do nothing.
     */
    private Alert button(TextView button, String text, final DialogInterface.OnClickListener listener, final int which) {
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(Alert.this, which);
            }
        });
        return this;
    }

    public Alert setBackPressable(boolean pressable) {
        setCancelable(pressable);
        return this;
    }

    public Alert setBackPressedOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    public Alert showAlert() {
        show();
        return this;
    }

    public void dismissAlert() {
        // Checking isShowing lets this be called on a dialog that was never shown or is already
        // closed.
        if (isShowing()) dismiss();
    }
}
