/*
 * A CheckedTextView that, when checked, paints a pale background behind its text and a small green
 * dot over it.
 */
package com.cytelix.game.plugin.channel.selfgame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.cytelix.game.compat.ResourcesCompat;

public class CheckedTextView extends android.widget.CheckedTextView {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CheckedTextView(Context context) {
        this(context, null);
    }

    public CheckedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setColor(0xFF06C12F);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The fill is drawn before super.onDraw, so the text stays on top of it.
        if (isChecked()) {
            canvas.drawColor(0xFFFFFAE3);
        }

        super.onDraw(canvas);

        // Drawn after the text: an 8 dp circle whose bounding box spans 20 to 28 dp from the
        // top-left corner.
        if (isChecked()) {
            canvas.drawOval(new RectF(ResourcesCompat.dp(20f), ResourcesCompat.dp(20f), ResourcesCompat.dp(28f), ResourcesCompat.dp(28f)), mPaint);
        }
    }
}
