/*
 * An ImageView that sizes itself to a fixed fraction of the window and can start or stop a frame
 * animation set as its drawable.
 */
package com.cytelix.game.plugin.channel.selfgame.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cytelix.game.compat.ResourcesCompat;

public class AnimationView extends ImageView {

    public AnimationView(Context context) {
        this(context, null);
    }

    public AnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing unless the current drawable is an AnimationDrawable; errors from starting it
     * are logged, not thrown.
     */
    public void start() {
        final Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            try {
                ((AnimationDrawable) drawable).start();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        final Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            try {
                ((AnimationDrawable) drawable).stop();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored and both sides are forced EXACTLY, so layout
        // params cannot change the view's size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(hideWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(hideHeight(), MeasureSpec.EXACTLY));
    }

    /**
     * Example: a 1080×1920 window uses its shorter side, 1080, giving a width of 950; hideHeight
     * then gives (int)(950×0.39) = 370.
     */
    private static int hideWidth() {
        int w = ResourcesCompat.getWindowWidth();
        int h = ResourcesCompat.getWindowHeight();
        w = w >= h ? h : w;
        return (int) (w * 0.88f);
    }

    private static int hideHeight() {
        return (int) (hideWidth() * 0.39f);
    }
}
