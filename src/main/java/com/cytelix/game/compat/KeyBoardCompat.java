/*
 * Watches the soft keyboard by adding this view as a 1px-wide, full-height window to the
 * activity's window manager and reacting when that window's height changes. The window is added
 * during construction. After that, onSizeChanged compares the new and old heights with a 100dp
 * threshold and reports the new height to a listener. A shrink goes to the show listener; a growth
 * goes to the hide listener, or to the show listener when none was given. Changes while the
 * display is wider than tall are ignored, and unbind removes the window.
 */
package com.cytelix.game.compat;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardCompat extends View {

    private KeyboardListener showListener;
    /**
     * Optional; when null, growth events are also sent to showListener, which must then tell
     * showing from hiding by the height it receives.
     */
    private KeyboardListener hideListener;
    private WindowManager manager;
    private WindowManager.LayoutParams params;
    /**
     * Set once, from the first change that passes the threshold, whether growth or shrink; zero
     * means none has been seen yet.
     */
    private int realKeyBoardHeight = 0;
    /**
     * Minimum height change in pixels, 100dp rounded, that counts as a keyboard event; smaller
     * changes are ignored.
     */
    private int softKeyboardHeight = 0;

    public KeyBoardCompat(Activity activity, KeyboardListener showListener, KeyboardListener hideListener) {
        super(activity);
        this.showListener = showListener;
        this.hideListener = hideListener;
        createView(activity);
    }

    /**
     * Asks the input method manager to hide the keyboard for the window holding the activity's
     * content view; any exception, such as a missing content view, is printed and swallowed.
     */
    public static final void hideInput(Activity activity) {
        try {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.findViewById(android.R.id.content).getWindowToken(), 0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Deprecated
    public static KeyBoardCompat bind(Activity activity, KeyboardListener showListener, KeyboardListener hideListener) {
        return new KeyBoardCompat(activity, showListener, hideListener);
    }

    /**
     * Single-listener form: every qualifying change, up or down, goes to this one listener.
     */
    public static KeyBoardCompat bind(Activity activity, KeyboardListener listener) {
        return new KeyBoardCompat(activity, listener, null);
    }

    private void createView(Activity activity) {
        manager = activity.getWindowManager();

        // A 1px wide, full-height window whose size changes reveal the soft keyboard
        params = new WindowManager.LayoutParams();
        params.format = PixelFormat.RGBA_8888;
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Not touchable and not focusable, so the strip never takes touches or focus from the
        // activity beneath it.
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        manager.addView(this, params);

        setSoftKeyboardHeight(getContext());
    }

    private int getStatusBarHeight() {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Looks up the platform status_bar_height dimension by name; below KitKat, or when the
            // resource is not found, the result is 0.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    private boolean isLand() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Compares the default display's width and height, so a square display counts as not
        // landscape.
        return (wm.getDefaultDisplay().getWidth() > wm.getDefaultDisplay().getHeight());
    }

    private void setSoftKeyboardHeight(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds 100dp to pixels, e.g. density 2.75 gives 275 + 0.5 = 275.5, truncated to 275.
        this.softKeyboardHeight = (int) (100.0F * density + 0.5F);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // Every size change is dropped while the display is wider than tall.
        if (isLand()) {
            return;
        }
        // Ignore the first layout and growth caused only by the status bar
        if (oh == 0 || (h > oh && Math.abs(h - oh - getStatusBarHeight()) <= 1)) {
            return;
        }
        if (h > oh) {
            int grown = h - oh;
            if (grown >= softKeyboardHeight) {
                if (this.realKeyBoardHeight == 0) {
                    this.realKeyBoardHeight = grown;
                }
                // Growth of at least the threshold means the keyboard went away; the new full
                // height goes to hideListener when one was given.
                if (hideListener != null) {
                    this.hideListener.onHeightChanged(h);
                } else {
                    this.showListener.onHeightChanged(h);
                }
            }
        }

        if (h < oh) {
            int shrunk = oh - h;
            // A shrink of at least the threshold, e.g. 1920 to 1100 with a 275px threshold, is
            // reported to showListener with the remaining height 1100.
            if (shrunk >= softKeyboardHeight) {
                if (this.realKeyBoardHeight == 0) {
                    this.realKeyBoardHeight = shrunk;
                }
                this.showListener.onHeightChanged(h);
            }
        }
    }

    /**
     * Removes the window at once; a failure, such as a second call after manager was cleared, is
     * printed and swallowed.
     */
    public void unbind() {
        try {
            manager.removeViewImmediate(this);
            manager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback that receives the strip's new height in pixels after a qualifying change.
     */
    public interface KeyboardListener {

        void onHeightChanged(int height);

    }

}
