/*
 * Supplies a LinearLayout that measures itself at a width chosen beforehand, which AlertUpdate
 * uses for its card, and the interface for classes that build their view in code.
 */
package com.cytelix.game.plugin.channel.selfgame.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

class Internal {

    static class InternalView extends LinearLayout {

        private int mWidth = -1;
        private int mAdjustWidth = 0;

        public InternalView(Context context) {
            super(context);
        }

        public InternalView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public InternalView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        //calculate width
        public void setAdjustWidth(int width) {
            mAdjustWidth = width;
        }

        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width is latched at the first measure with a positive adjust width, so later
            // setAdjustWidth calls do not change it; the parent's width spec is ignored, while the
            // height spec passes through.
            if (mAdjustWidth > 0 && mWidth <= 0) {
                mWidth = mAdjustWidth;
            }

            super.onMeasure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    interface IViewCreator {
        public abstract View createView(Context context);
    }


}
