/*
 * Draws a download button as a rounded background with a second rounded rectangle over it that
 * grows with a 0–100 progress value, and the text on top. onSizeChanged creates both rectangles
 * and records the width. setProgress then sets the fill to that width times the percentage and
 * updates the label, while downloadSuccess stretches the fill to full width.
 */
package com.fenlelio.gamesdk.common.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenlelio.gamesdk.common.utils.DensityUtil;
import com.fenlelio.gamesdk.common.utils.MappingDerUtil;

public class UpdateProgressTextView extends TextView {

    private final Paint mPaint;
    /**
     * Corner radius of both rectangles: 5dp converted to pixels for the device density.
     */
    private final float mRound;

    private int mProgress;
    private RectF mBackgroundRect;
    private RectF mProgressRect;
    private int mMeasuredWidth;

    public UpdateProgressTextView(Context context) {
        this(context, null);
    }

    public UpdateProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRound = DensityUtil.dp2px(context, 5.0f);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(context.getResources().getColor(MappingDerUtil.getResource(context, "color", "color_blue")));
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mBackgroundRect != null) {
            // During a download (1–99) the background takes the disabled color, so only the fill
            // shows the normal color; at 0 or 100 the whole background is the normal color.
            if (mProgress > 0 && mProgress < 100) {
                mPaint.setColor(getResources().getColor(MappingDerUtil.getResource(getContext(), "color", "commit_btn_disabled")));
            } else {
                mPaint.setColor(getResources().getColor(MappingDerUtil.getResource(getContext(), "color", "commit_btn_normal")));
            }
            canvas.drawRoundRect(mBackgroundRect, mRound, mRound, mPaint);
        }

        if (mProgressRect != null) {
            mPaint.setColor(getResources().getColor(MappingDerUtil.getResource(getContext(), "color", "commit_btn_normal")));
            canvas.drawRoundRect(mProgressRect, mRound, mRound, mPaint);
        }
        // Called last so the text is painted over both rectangles.
        super.onDraw(canvas);
    }


    public void downloadSuccess() {
        mProgressRect.right = mBackgroundRect.right;
        invalidate();
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mProgressRect == null) {
            mProgressRect = new RectF();
        }
        if (mBackgroundRect == null) {
            mBackgroundRect = new RectF();
        }
        mMeasuredWidth = getMeasuredWidth();
        // A resize resets the fill to zero width; the next setProgress with a value different from
        // the stored one widens it again.
        mProgressRect.set(0, 0, 0, h);
        mBackgroundRect.set(0, 0, w, h);
    }

    public void setProgress(int progress) {
        // Repeated or out-of-range values are ignored, with no redraw.
        if (progress == mProgress || progress < 0 || progress > 100) {
            return;
        }
        mProgress = progress;
        setText("下载中" + mProgress + "%");

        if (mProgressRect != null) {
            // Example: a 300px-wide view at progress 40 gets right = 300 × 0.40 = 120px. Before
            // the first size change the rectangle is null, so only the text and the stored value
            // change.
            mProgressRect.right = (mMeasuredWidth * (progress * 0.01f));
            invalidate();
        }
    }
}
