/*
 * Base class that each channel extends. It declares six abstract account and payment operations
 * and provides empty lifecycle hooks, which subclasses override only where needed.
 * Application-level hooks receive the Application, while activity-level hooks receive the activity
 * or nothing.
 */
package com.cytelix.union.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

/**
 * 聚合SDK的渠道：AESDK 的每个调用都转给它。生命周期方法默认什么也不做。
 */
public abstract class AEApi {

    /**
     * 渠道名称，只用于日志
     */
    public String channelInfo = "";

    public abstract void mainInit(Activity activity, int orientation, AEListener initListener, AEListener logOutListener);

    public abstract void login(AEListener loginListener);

    public abstract void pay(Map<String, String> maps, AEListener payListener);

    public abstract void loginOut();

    public abstract void exit(AEListener exitGameListener);

    public abstract void reportData(Map<String, String> map);

    public void attachBaseContext(Application application) {
    }

    /**
     * There are two onCreate overloads: this one takes the Application and the Bundle one serves
     * the activity. Overriding one does not cover the other.
     */
    public void onCreate(Application application) {
    }

    public void appInit(Application application) {
    }

    public void onTerminate(Application application) {
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
    }

    public void onLowMemory(Application application) {
    }

    public void onTrimMemory(Application application, int level) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * The activity-result, configuration and permission hooks receive the activity explicitly, but
     * onStart through onNewIntent do not. A channel that needs the activity there must keep it
     * from mainInit.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
