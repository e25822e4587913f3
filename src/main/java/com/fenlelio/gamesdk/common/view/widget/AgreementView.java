/*
 * Inflates a layout with a checkbox and two text links into itself, finding the views by resource
 * name. Clicks on the checkbox, the agreement text and the privacy text go to one listener, each
 * only when a listener is set. setCheck changes the state without a callback, so callers can keep
 * several of these views in step without loops.
 */
package com.fenlelio.gamesdk.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.fenlelio.gamesdk.common.utils.MappingDerUtil;

/**
 * 同意协议勾选框，带《用户协议》《隐私政策》两个链接
 */
public class AgreementView extends FrameLayout {
    private final CheckBox mCheckBox;
    private OnAgreementClickListener mOnAgreementClickListener;

    public AgreementView(Context context) {
        this(context, null);
    }

    public AgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout as a child, so the lookups below find
        // its views.
        inflate(context, MappingDerUtil.getResource(context, "layout", "view_agreement"), this);
        mCheckBox = findViewById(MappingDerUtil.getResource(context, "id", "cb_agreement"));
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用户点击才通知，setCheck 同步另一个勾选框时不回调
                if (mOnAgreementClickListener != null) {
                    // When the click listener runs, the box has already toggled, so isChecked
                    // gives the new state.
                    mOnAgreementClickListener.onCheckChange(mCheckBox.isChecked());
                }
            }
        });
        findViewById(MappingDerUtil.getResource(context, "id", "tv_agreement")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAgreementClickListener != null) {
                    mOnAgreementClickListener.onAgreementClick();
                }
            }
        });
        findViewById(MappingDerUtil.getResource(context, "id", "tv_privacy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAgreementClickListener != null) {
                    mOnAgreementClickListener.onPrivacyClick();
                }
            }
        });
    }

    public void setOnAgreementClickListener(OnAgreementClickListener onAgreementClickListener) {
        mOnAgreementClickListener = onAgreementClickListener;
    }

    public void setCheck(boolean check) {
        mCheckBox.setChecked(check);
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    /**
     * onCheckChange carries the checkbox's new state after a user click; the other two report
     * clicks on the links.
     */
    public interface OnAgreementClickListener {
        void onCheckChange(boolean isCheck);

        void onAgreementClick();

        void onPrivacyClick();
    }
}
