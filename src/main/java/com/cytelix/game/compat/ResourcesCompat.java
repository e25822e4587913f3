/*
 * Reads screen size, density and status bar height from the system-wide Resources rather than from
 * an app context, so the results describe the device display.
 */
package com.cytelix.game.compat;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class ResourcesCompat {

    /**
     * The context is not used, and a square screen counts as not portrait.
     */
    public static boolean isPortrait(Context context) {
        int screenWidth = getWindowWidth();
        int screenHeight = getWindowHeight();
        return screenWidth < screenHeight;
    }

    public static int dp(float dp) {
        // applyDimension gives a float that is truncated, e.g. 10dp at density 2.75 is 27.5 and
        // returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int getWindowWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int statusBarHeight() {
        int statusHeight = 0;
        try {
            // Reads the status_bar_height id by reflection from the platform's internal R$dimen
            // class; any failure leaves the result at 0.
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = dimenClass.newInstance();
            int dimenId = Integer.parseInt(dimenClass.getField("status_bar_height")
                    .get(dimenInstance).toString());
            statusHeight = Resources.getSystem().getDimensionPixelSize(dimenId);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return statusHeight;
    }

}
