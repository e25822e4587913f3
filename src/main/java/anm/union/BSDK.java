/*
 * Facade of the aggregation layer: every call goes to the object returned by
 * BChannelManager.getInstance().Channel(), so the game codes against one API whatever the channel.
 * mainInit is the only method with its own logic; it records the main activity and the logout
 * callback in BSession before forwarding. The other methods mirror Application and Activity
 * lifecycle events, and the host must call each from the matching callback so the channel sees
 * every event.
 */
package anm.union;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import anm.union.common.BChannelManager;
import anm.union.common.BSession;
import anm.union.common.CallBack;

import java.util.Map;

/**
 * 聚合SDK对外接口，全部转给当前渠道
 */
public class BSDK {

    /**
     * Called from the host's attachBaseContext, which runs before onApplicationCreate, so the
     * channel receives the base context first.
     */
    public static void attachBaseContext(Context base) {
        BChannelManager.getInstance().Channel().attachBaseContext(base);
    }

    public static void onApplicationCreate(Application application) {
        BChannelManager.getInstance().Channel().onApplicationCreate(application);
    }

    public static void onCreate(Bundle savedInstanceState) {
        BChannelManager.getInstance().Channel().onCreate(savedInstanceState);
    }

    public static void mainInit(Activity activity, CallBack initListener, CallBack loginOutListener) {
        // Stored before forwarding, so the channel can read them from BSession during its own
        // initialisation.
        BSession.setMainActivity(activity);
        BSession.setLoginOutListener(loginOutListener);
        BChannelManager.getInstance().Channel().mainInit(activity, initListener);
    }

    public static void login(CallBack loginListener) {
        BChannelManager.getInstance().Channel().login(loginListener);
    }

    public static void loginOut() {
        BChannelManager.getInstance().Channel().loginOut();
    }

    public static void pay(Map<String, String> payInfo) {
        BChannelManager.getInstance().Channel().pay(payInfo);
    }

    public static void exit(CallBack exitGameListener) {
        BChannelManager.getInstance().Channel().exit(exitGameListener);
    }

    public static void reportData(Map<String, String> roleInfo) {
        BChannelManager.getInstance().Channel().reportData(roleInfo);
    }

    public static void onStart() {
        BChannelManager.getInstance().Channel().onStart();
    }

    public static void onStop() {
        BChannelManager.getInstance().Channel().onStop();
    }

    public static void onRestart() {
        BChannelManager.getInstance().Channel().onRestart();
    }

    public static void onResume() {
        BChannelManager.getInstance().Channel().onResume();
    }

    public static void onPause() {
        BChannelManager.getInstance().Channel().onPause();
    }

    public static void onDestroy() {
        BChannelManager.getInstance().Channel().onDestroy();
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BChannelManager.getInstance().Channel().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        BChannelManager.getInstance().Channel().onNewIntent(intent);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        BChannelManager.getInstance().Channel().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
