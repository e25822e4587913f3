/*
 * Process-wide static state shared by the SDK. It holds the application context and main activity
 * set at startup, plus the login and user info that ANMSDK.loginOut clears. Every field starts as
 * null, so readers must handle null until the setters have run.
 */
package anm.sdk.common;

import android.app.Activity;
import android.content.Context;

import anm.sdk.login.LoginInfo;
import anm.sdk.login.UserInfo;

public class ANMSession {
    private static Context applicationContext;
    private static Activity mainActivity;
    /**
     * Null means not logged in. ANMSDK.pay checks this before placing an order.
     */
    private static LoginInfo loginInfo;
    private static UserInfo userInfo;
    private static boolean isDealPermission = false;

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(Context applicationContext) {
        ANMSession.applicationContext = applicationContext;
    }

    public static Activity getMainActivity() {
        return mainActivity;
    }

    public static void setMainActivity(Activity mainActivity) {
        ANMSession.mainActivity = mainActivity;
    }

    public static LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public static void setLoginInfo(LoginInfo loginInfo) {
        ANMSession.loginInfo = loginInfo;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo userInfo) {
        ANMSession.userInfo = userInfo;
    }

    public static void setIsDealPermission(boolean isDealPermission) {
        ANMSession.isDealPermission = isDealPermission;
    }
}
