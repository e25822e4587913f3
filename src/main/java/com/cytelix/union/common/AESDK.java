/*
 * Static entry point that a game calls for init, login, payment, logout, exit, data reporting and
 * lifecycle events, forwarding each to the channel object returned by
 * AEChannelManager.getInstance().Channel(). appInit, or onCreate(Application) which calls it,
 * stores the Application in AESession before the channel sees it. mainInit then records the main
 * activity and quit listener in AESession and starts channel initialization. The shared
 * isInitSuccess flag links the two phases: login keeps rescheduling itself on the main thread
 * until the init callback has set it.
 */
package com.cytelix.union.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * @ 聚合SDK调用入口
 */
public class AESDK {

    /**
     * Printed to the log by appInit so the running SDK version shows up in logcat.
     */
    public static final String VERSION = "1.3.8";

    private static final String TAG = "AESDK";

    /**
     * Written by the mainInit callback and read by login; it is public and static and nothing here
     * resets it, so once set it stays true for the life of the process.
     */
    public static boolean isInitSuccess = false;

    /**
     * 应用初始化
     */
    public static void appInit(Application app) {
        Log.e(TAG, "当前SDK版本--:" + VERSION);
        // Must run before any code that reads AESession.getApplication(), such as the CHParams
        // lookups.
        AESession.init(app);
        AEChannelManager.getInstance().Channel().appInit(app);
    }

    /**
     * 主入口初始化
     *
     * @param activity 活动上下文
     * @param showLog  是否输出日志
     * @param initCall 初始化回调接口
     * @param quitCall 游戏退出回调接口
     */
    public static void mainInit(
            Activity activity,
            int showLog,
            final AEListener initCall,
            final AEListener quitCall) {
        // Stored before the channel's mainInit runs, so both values are already available from
        // AESession while channel initialization is in progress.
        AESession.setMainActivity(activity);
        AESession.setLoginOutListener(quitCall);
        AEChannelManager.getInstance().Channel().mainInit(activity, showLog, new AEListener() {
            @Override
            public void onFinish(Map<String, String> params, boolean success) {
                if (success) {
                    Log.e(TAG, "初始化成功！");
                } else {
                    Log.e(TAG, "初始化失败！");
                }
                // Set whether success is true or false, so login stops waiting after any init
                // result and hands the call to the channel.
                isInitSuccess = true;
                // The caller's listener receives the channel's params and success value unchanged.
                initCall.onFinish(params, success);
            }
        }, quitCall);
    }

    /**
     * 游戏登录
     */
    public static void login(final AEListener callBack) {
        if (isInitSuccess) {
            AEChannelManager.getInstance().Channel().login(callBack);
        } else {
            Log.e(TAG, "初始化还没结束，再次尝试登录！");
            // Re-posts this same call every 200 ms on the main looper with no retry limit, so a
            // login made before mainInit finishes runs once the init callback fires; if mainInit
            // is never called it keeps polling.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    login(callBack);
                }
            }, 200);
        }
    }

    /**
     * 游戏支付
     */
    public static void pay(Map<String, String> order, AEListener callBack) {
        AEChannelManager.getInstance().Channel().pay(order, callBack);
    }

    /**
     * 退出登录
     */
    public static void loginOut() {
        AEChannelManager.getInstance().Channel().loginOut();
    }

    /**
     * 游戏退出
     */
    public static void exit(AEListener callBack) {
        AEChannelManager.getInstance().Channel().exit(callBack);
    }

    /**
     * 上传数据
     */
    public static void reportData(Map<String, String> data) {
        AEChannelManager.getInstance().Channel().reportData(data);
    }

    /**
     * 获取AE类固定参数
     *
     * @return 返回各个类型参数
     */
    public static Map<String, String> getAEParams() {
        // Returns a new empty HashMap on every call, so changes a caller makes to it are not
        // shared with later calls.
        return new HashMap<>();
    }

    /****************** 下面是activity生命周期传递 *********************/
    public static void onCreate(Bundle bundle) {
        AEChannelManager.getInstance().Channel().onCreate(bundle);
    }

    public static void onStart() {
        AEChannelManager.getInstance().Channel().onStart();
    }

    public static void onRestart() {
        AEChannelManager.getInstance().Channel().onRestart();
    }

    public static void onResume() {
        AEChannelManager.getInstance().Channel().onResume();
    }

    public static void onPause() {
        AEChannelManager.getInstance().Channel().onPause();
    }

    public static void onStop() {
        AEChannelManager.getInstance().Channel().onStop();
    }

    public static void onDestroy() {
        AEChannelManager.getInstance().Channel().onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        AEChannelManager.getInstance().Channel().onNewIntent(intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        AEChannelManager.getInstance().Channel().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        AEChannelManager.getInstance().Channel().onConfigurationChanged(activity, newConfig);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        AEChannelManager.getInstance().Channel().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /****************** 传递Android生命周期 *********************/
    public static void attachBaseContext(Application application) {
        AEChannelManager.getInstance().Channel().attachBaseContext(application);
    }

    /**
     * Runs appInit first, so the Application is in AESession and the channel's appInit has run
     * before the channel's onCreate(Application); a host that calls this and also calls appInit
     * runs those steps twice.
     */
    public static void onCreate(Application application) {
        appInit(application);
        AEChannelManager.getInstance().Channel().onCreate(application);
    }

    public static void onTerminate(Application application) {
        AEChannelManager.getInstance().Channel().onTerminate(application);
    }

    public static void onConfigurationChanged(Application application, Configuration newConfig) {
        AEChannelManager.getInstance().Channel().onConfigurationChanged(application, newConfig);
    }

    public static void onLowMemory(Application application) {
        AEChannelManager.getInstance().Channel().onLowMemory(application);
    }

    public static void onTrimMemory(Application application, int level) {
        AEChannelManager.getInstance().Channel().onTrimMemory(application, level);
    }

}
