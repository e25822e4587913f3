/*
 * LinearLayout that can be forced to an exact width regardless of what its parent offers, plus a
 * small factory interface for creating views from a context.
 */
package com.cytelix.game.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

class Internal {

    interface IViewCreator {
        View createView(Context context);
    }

    static class InternalView extends LinearLayout {

        private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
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

        public void setAdjustWidth(int adjustWidth) {
            mAdjustWidth = adjustWidth;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // mWidth starts as MATCH_PARENT (negative), so the parent's width spec passes through
            // until a positive width is set; after setAdjustWidth(300) the spec is EXACTLY 300,
            // and a later setAdjustWidth(0) keeps 300 because mWidth is not reset.
            if(mAdjustWidth > 0) mWidth = mAdjustWidth;
            super.onMeasure(mWidth > 0 ? MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY) : widthMeasureSpec
                    , heightMeasureSpec);
        }
    }
}
