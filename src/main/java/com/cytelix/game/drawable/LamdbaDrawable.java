/*
 * Base wrapper holding the Drawable that subclasses configure, with chainable bounds and alpha
 * setters and get() to take the drawable out.
 */
package com.cytelix.game.drawable;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class LamdbaDrawable {
    private Drawable drawable;

    LamdbaDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Returns the base type, so a chain continuing after it reaches only these methods.
     */
    public LamdbaDrawable setBounds(int left, int top, int right, int bottom) {
        return setBounds(new Rect(left, top, right, bottom));
    }

    public LamdbaDrawable setBounds(Rect bounds) {
        drawable.setBounds(bounds);
        return this;
    }

    public LamdbaDrawable setAlpha(int alpha) {
        drawable.setAlpha(alpha);
        return this;
    }

    public Drawable get() {
        return drawable;
    }

    public interface DrawableCreator {
        Drawable createDrawable();
    }
}
