/*
 * RadioButton subclass that adds no behaviour of its own; both constructors pass straight to
 * RadioButton, so it works from code or XML.
 */
package com.fenlelio.gamesdk.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 支付方式选择框，由所在条目点击切换选中
 */
public class PayRadioButton extends RadioButton {

    public PayRadioButton(Context context) {
        this(context, null);
    }

    public PayRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
