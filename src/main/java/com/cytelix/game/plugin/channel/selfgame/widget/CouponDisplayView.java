/*
 * A RelativeLayout that draws a horizontally centered row of white circles along its top and
 * bottom edges, each circle centered on the edge so half of it shows.
 */
package com.cytelix.game.plugin.channel.selfgame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cytelix.game.compat.ResourcesCompat;

public class CouponDisplayView extends RelativeLayout {

    private float radius = 10f;
    private float gap = 8f;
    private Paint mPaint;

    private float remain;
    private int circleNum;

    public CouponDisplayView(Context context) {
        this(context, null);
    }

    public CouponDisplayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponDisplayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radius = ResourcesCompat.dp(10f);
        gap = ResourcesCompat.dp(8f);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            // Example at 1 px per dp: a width of 300 leaves 292, which fits 10 slots of 28 with a
            // remainder of 12, so drawing starts 6 px further in.
            remain = (int) (w - gap) % (radius * 2 + gap);
        }
        circleNum = (int) ((w - gap) / (radius * 2 + gap));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < circleNum; i++) {
            // Centers run from gap + radius + remain/2 in steps of 2×radius + gap; in the example
            // they go from 24 to 276, leaving 14 on each side.
            float cx = gap + radius + remain / 2 + (2 * radius + gap) * i;
            canvas.drawCircle(cx, 0, radius, mPaint);
            canvas.drawCircle(cx, getHeight(), radius, mPaint);
        }
    }
}
