/*
 * Holds process-wide static references shared across the SDK: the Application set by AESDK.appInit
 * through init, the main activity and quit listener set by AESDK.mainInit, and a UserParam set
 * through setUserParam. Getters return null until the matching setter has run, and each setter
 * replaces the previous value.
 */
package com.cytelix.union.common;

import android.app.Activity;
import android.app.Application;

import com.cytelix.game.core.param.UserParam;

/**
 * @ session 管理
 */
public class AESession {
    // 应用程序 Application
    private static Application application;
    // 当前游戏主活动
    private static Activity mainActivity;
    // 游戏退出回调
    private static AEListener loginOutListener;

    private static UserParam userParam;

    public static void init(Application app) {
        // Called from AESDK.appInit; CHParams and other readers of getApplication depend on this
        // having run first.
        application = app;
    }

    /**
     * 获取游戏Application
     */
    public static Application getApplication() {
        return application;
    }

    /**
     * 获取游戏主活动
     */
    public static Activity getMainActivity() {
        return mainActivity;
    }

    /**
     * 设置主Activity
     *
     * @param mainActivity 活动上下文
     */
    public static void setMainActivity(Activity mainActivity) {
        AESession.mainActivity = mainActivity;
    }

    /**
     * 设置游戏退出监听
     * @param loginOutListener 游戏退出回调接口
     */
    public static void setLoginOutListener(AEListener loginOutListener) {
        AESession.loginOutListener = loginOutListener;
    }

    /**
     * 获取游戏退出回调事件
     *
     * @return AEListener
     */
    public static AEListener getLoginOutListener() {
        return loginOutListener;
    }

    /**
     * 获取用户参数
     * @return UserParam
     */
    public static UserParam getUserParam() {
        return userParam;
    }

    public static void setUserParam(UserParam userParams) {
        userParam = userParams;
    }

}
