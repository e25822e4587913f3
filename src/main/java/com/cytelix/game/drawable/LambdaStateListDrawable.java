/*
 * Builds a StateListDrawable by adding one drawable per state set, and can install the result as a
 * view background. Each drawable is made by a DrawableCreator at the moment addState runs.
 */
package com.cytelix.game.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

public class LambdaStateListDrawable extends LamdbaDrawable {
    private StateListDrawable mStateListDrawable;

    public static LambdaStateListDrawable create() {
        return new LambdaStateListDrawable(new StateListDrawable());
    }

    LambdaStateListDrawable(StateListDrawable stateListDrawable) {
        super(stateListDrawable);
        this.mStateListDrawable = stateListDrawable;
    }

    /**
     * States are matched in the order they were added, so more specific sets go before a catch-all
     * empty set.
     */
    public LambdaStateListDrawable addState(int[] stateSet, DrawableCreator creator) {
        mStateListDrawable.addState(stateSet, creator.createDrawable());
        return this;
    }

    @Override
    public Drawable get() {
        return mStateListDrawable;
    }

    public void into(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(mStateListDrawable);
        } else {
            view.setBackgroundDrawable(mStateListDrawable);
        }
    }
}
