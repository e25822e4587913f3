/*
 * Finds its input field and side button by scanning direct children by type rather than by id.
 */
package com.cytelix.game.plugin.channel.selfgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 输入框加右侧按钮(如"获取验证码")。布局里的第一个 EditText 与第一个其他 TextView 即为二者。
 */
public class InputLayout extends LinearLayout {

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditText editText() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) return (EditText) getChildAt(i);
        }
        return null;
    }

    public TextView textView() {
        for (int i = 0; i < getChildCount(); i++) {
            // EditText is itself a TextView, so it is excluded here. A Button also extends
            // TextView and would be returned. Nested children are not searched, and null means no
            // match.
            if (getChildAt(i) instanceof TextView && !(getChildAt(i) instanceof EditText)) return (TextView) getChildAt(i);
        }
        return null;
    }
}
