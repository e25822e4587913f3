/*
 * Static holder for the aggregation layer's main activity and logout callback. Both are set by
 * BSDK.mainInit and are null until then.
 */
package anm.union.common;

import android.app.Activity;

public class BSession {
    private static Activity mainActivity;
    private static CallBack loginOutListener;

    public static Activity getMainActivity() {
        return mainActivity;
    }

    public static void setMainActivity(Activity mainActivity) {
        BSession.mainActivity = mainActivity;
    }

    public static CallBack getLoginOutListener() {
        return loginOutListener;
    }

    public static void setLoginOutListener(CallBack loginOutListener) {
        BSession.loginOutListener = loginOutListener;
    }
}
