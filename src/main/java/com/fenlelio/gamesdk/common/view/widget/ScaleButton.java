/*
 * Button that shrinks to 95% while pressed. Once input fields are attached, it is enabled only
 * while every attached field holds non-blank text. Each attached field gets a text watcher that
 * re-checks all fields, so the state follows typing in any of them.
 */
package com.fenlelio.gamesdk.common.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * 按下时缩小的按钮；绑定了输入框时，所有输入框都有内容才可点击
 */
public class ScaleButton extends Button {
    /**
     * With no fields attached, checkEnabled is never called and this class leaves the enabled
     * state alone.
     */
    private final List<InputEditView> mInputEditViews = new ArrayList<>();

    public ScaleButton(Context context) {
        this(context, null);
    }

    public ScaleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addInputEditView(InputEditView inputEditView) {
        mInputEditViews.add(inputEditView);
        inputEditView.getEtInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEnabled();
            }
        });
        // Checks at once so that a field that starts empty disables the button before any typing.
        checkEnabled();
    }

    private void checkEnabled() {
        boolean enabled = true;
        for (InputEditView inputEditView : mInputEditViews) {
            // Text of only spaces counts as empty, so "  " keeps the button disabled.
            if (TextUtils.isEmpty(inputEditView.getText().toString().trim())) {
                enabled = false;
                break;
            }
        }
        setEnabled(enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // setPressed runs on every change of press state, touch or key, so the button shrinks on
        // press and goes back to scale 1 on release.
        setScaleX(pressed ? 0.95f : 1f);
        setScaleY(pressed ? 0.95f : 1f);
    }
}
