/*
 * Resizes an activity's content child to the window's visible height when the soft keyboard takes
 * space, and restores the full root height when it is gone. The constructor attaches a
 * global-layout listener that calls possiblyResizeChildOfContent while mEnableAssist is true.
 */
package com.cytelix.game.plugin.channel.selfgame.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 解决 fitsystemwindow in androidmanifest 模式下, 输入法无法跟随 + 底部虚拟导航按钮在输入法出现时导致黑色填充强制升起的优化
 */
public class AndroidBug5497Workaround {
    /**
     * Setting this to false through enableAssist skips resizing but leaves the last applied height
     * in place.
     */
    private boolean mEnableAssist = true;
    /**
     * Starts at 0, so the first layout pass always counts as a change and sets a height.
     */
    private int usableHeightPrevious;

    public static AndroidBug5497Workaround assistActivity(Activity activity) {
        return new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    private FrameLayout.LayoutParams frameLayoutParams;
    private Activity activity;

    /**
     * Must run after the content view is set: with no child at index 0, mChildOfContent is null
     * and registering the listener throws.
     */
    private AndroidBug5497Workaround(Activity activity) {
        this.activity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mEnableAssist) possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    public AndroidBug5497Workaround enableAssist(boolean enableAssist) {
        mEnableAssist = enableAssist;
        return this;
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: root height 2000 with visible height 1200 gives a difference of 800, above
            // the 500 threshold, so the height becomes 1200; visible 1900 gives 100, so the height
            // returns to 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }


    private int computeUsableHeight() {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        Rect r2 = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r2);
        return (r2.bottom - r2.top);
    }
}
