/*
 * Base class for a channel implementation. Every lifecycle hook and SDK operation is an empty
 * method, so a subclass overrides only what its channel needs, and the rest do nothing.
 * BChannelManager holds one instance, and callers dispatch through it.
 */
package anm.union.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

/**
 * channel 渠道
 */
public abstract class  BApi {

    /**
     * Readable channel label. It stays empty unless a subclass sets it, as BDefaultChannel does in
     * its constructor.
     */
    public String channelInfo = "";

    public void onWindowFocusChanged(boolean hasFocus) {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }


    public void onActivityResult(Activity context,int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    public void onApplicationCreate(Application application) {

    }

    public void mainInit(Activity activity, CallBack initListener) {

    }

    public void login(CallBack loginListener) {

    }

    public void loginOut() {

    }

    public void pay(Map<String, String> payInfo) {

    }

    public void exit(CallBack exitGameListener) {

    }

    public void reportData(Map<String,String> roleInfo) {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onNewIntent(Intent intent) {

    }

    public void attachBaseContext(Context paramContext) {

    }

    public void onCreate(Bundle savedInstanceState) {
    }
}
