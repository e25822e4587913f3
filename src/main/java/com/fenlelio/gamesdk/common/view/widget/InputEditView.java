/*
 * Compound input field inflated by resource name, exposing its inner EditText plus two optional
 * extras: a drop-down arrow for picking a saved account, and a get-code button with a 60-second
 * cooldown. The arrow reports clicks through its callback and switches itself to the open state.
 * Switching back to closed is left to the owner through setIsDownBottom. The get-code button
 * appears once its callback is set, and the owner starts the cooldown with countdown after a code
 * is requested.
 */
package com.fenlelio.gamesdk.common.view.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenlelio.gamesdk.common.callback.DropDownCallback;
import com.fenlelio.gamesdk.common.callback.ViewOnClickCallback;
import com.fenlelio.gamesdk.common.utils.MappingDerUtil;

/**
 * 输入框：android:hint、android:inputType 作用在内部的 EditText 上；
 * 可带可选账号下拉箭头，或带获取验证码按钮（60秒倒计时）
 */
public class InputEditView extends FrameLayout {
    /**
     * Namespace used to read the standard hint and inputType attributes from this view's own XML
     * tag.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private final EditText mEtInput;
    private final TextView mTvDropDown;
    private final TextView mTvGetCode;
    private DropDownCallback mDropDownCallback;
    private ViewOnClickCallback mGetCodeCallback;
    // 下拉是否是收起状态
    private boolean mIsDownBottom = true;
    private CountDownTimer mCountDownTimer;

    public InputEditView(Context context) {
        this(context, null);
    }

    public InputEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, MappingDerUtil.getResource(context, "layout", "view_input_edit"), this);
        mEtInput = findViewById(MappingDerUtil.getResource(context, "id", "et_input"));
        mTvDropDown = findViewById(MappingDerUtil.getResource(context, "id", "tv_drop_down"));
        mTvGetCode = findViewById(MappingDerUtil.getResource(context, "id", "tv_get_code"));
        if (attrs != null) {
            mEtInput.setHint(attrs.getAttributeValue(ANDROID_NS, "hint"));
            // inputType falls back to plain text when the tag has none.
            mEtInput.setInputType(attrs.getAttributeIntValue(ANDROID_NS, "inputType", InputType.TYPE_CLASS_TEXT));
        }
        mTvDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, the arrow does nothing, and its state does not change.
                if (mDropDownCallback == null) {
                    return;
                }
                // When closed, a click switches the arrow to ▲ and sends onUp; when open, only
                // onDown is sent and the arrow stays ▲ until the owner calls
                // setIsDownBottom(true).
                if (mIsDownBottom) {
                    setIsDownBottom(false);
                    mDropDownCallback.onUp();
                } else {
                    mDropDownCallback.onDown();
                }
            }
        });
        mTvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGetCodeCallback != null) {
                    mGetCodeCallback.onClick();
                }
            }
        });
    }

    public EditText getEtInput() {
        return mEtInput;
    }

    public Editable getText() {
        return mEtInput.getText();
    }

    public void setText(CharSequence text) {
        mEtInput.setText(text);
    }

    public void setText(int resId) {
        mEtInput.setText(resId);
    }

    /**
     * 可选账号下拉回调
     */
    public void setOptionalAccount(DropDownCallback dropDownCallback) {
        mDropDownCallback = dropDownCallback;
    }

    /**
     * 是否有可选账号（显示下拉箭头）
     */
    public void setIsOptionalAccount(boolean isOptionalAccount) {
        mTvDropDown.setVisibility(isOptionalAccount ? VISIBLE : GONE);
    }

    public void setIsDownBottom(boolean isDownBottom) {
        mIsDownBottom = isDownBottom;
        // ▼ marks the closed state, ▲ the open one.
        mTvDropDown.setText(isDownBottom ? "▼" : "▲");
    }

    public void setOnGetCodeClickCallback(ViewOnClickCallback callback) {
        mGetCodeCallback = callback;
        // Setting the callback is what makes the get-code button visible.
        mTvGetCode.setVisibility(VISIBLE);
    }

    /**
     * 获取验证码后倒计时，结束前不能再次获取
     */
    public void countdown() {
        mTvGetCode.setEnabled(false);
        // The previous timer is cancelled so that a second countdown call doesn't leave two timers
        // writing to the label.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Runs 60 seconds with a tick each second; the label shows whole seconds left, truncated,
        // so 29500 ms left shows 29s.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvGetCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // When time runs out, the button is enabled again and its original label comes
                // back.
                mTvGetCode.setEnabled(true);
                mTvGetCode.setText("获取验证码");
            }
        };
        mCountDownTimer.start();
    }
}
