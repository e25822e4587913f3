package anm.union.common;

import android.app.Activity;
import android.app.Application;

public class BSession {
    private static Application application;
    private static Activity mainActivity;
    private static CallBack loginOutListener;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        BSession.application = application;
    }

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
