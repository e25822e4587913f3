/*
 * Shows a title bar with a title text, a back view and a close view, inflated from a layout
 * resource looked up by name. The two-argument constructor reads the title from the attribute set
 * before init inflates the layout, finds the views and applies that title, so every setter can
 * rely on the views already existing. A click on back or close goes to whichever callback is
 * stored at that moment, and storing a callback also makes its view visible.
 */
package com.fenlelio.gamesdk.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenlelio.gamesdk.common.callback.ViewOnClickCallback;
import com.fenlelio.gamesdk.common.utils.MappingDerUtil;
import com.fenlelio.gamesdk.common.utils.ResourceUtil;

public class TitleBarView extends FrameLayout {

    /**
     * Callbacks are read at click time; while one is null, a click on the matching view does
     * nothing.
     */
    private ViewOnClickCallback mBackClickListener;
    private ViewOnClickCallback mCloseClickListener;
    private TextView mTvTitle;

    private View mViewClose;
    private ScaleImageView mViewBack;
    private String mBarTitleString;

    public TitleBarView(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        inflate(context, MappingDerUtil.getResource(context, "layout", "view_title_bar"), this);
        mTvTitle = findViewById(MappingDerUtil.getResource(context, "id", "tv_title"));
        mViewBack = findViewById(MappingDerUtil.getResource(context, "id", "iv_back"));
        mViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackClickListener != null) {
                    mBackClickListener.onClick();
                }
            }
        });
        mViewClose = findViewById(MappingDerUtil.getResource(context, "id", "iv_close"));
        mViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCloseClickListener != null) {
                    mCloseClickListener.onClick();
                }
            }
        });
        // Relies on the constructor having assigned mBarTitleString before calling init.
        mTvTitle.setText(mBarTitleString);
    }

    public void setBackClickListener(ViewOnClickCallback backClickListener) {
        mBackClickListener = backClickListener;
        // Setting a listener, even a null one, forces the back view visible; no method here hides
        // it again.
        mViewBack.setVisibility(VISIBLE);
    }

    public void setCloseClickListener(ViewOnClickCallback closeClickListener) {
        mCloseClickListener = closeClickListener;
        mViewClose.setVisibility(VISIBLE);
    }

    public void setText(String text) {
        mTvTitle.setText(text);
    }

    public void setText(int textRes) {
        mTvTitle.setText(textRes);
    }

    public void showCloseButton(boolean isShow) {
        // GONE, unlike INVISIBLE, takes the view out of layout, so the space it used is given
        // back.
        mViewClose.setVisibility(isShow ? VISIBLE : GONE);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarTitleString = ResourceUtil.getAttributeSetValue(context, attrs, "bat_title", String.class, "");
        init(context);
    }
}
