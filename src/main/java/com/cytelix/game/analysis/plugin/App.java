/*
 * Static state and helpers shared by the statistics plugins; the helpers cache nothing, so each
 * call reads the current session or init data.
 */
package com.cytelix.game.analysis.plugin;

import com.cytelix.game.channel.json.CJInit;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.jackson.JacksonManager;
import com.cytelix.union.common.AESession;

/**
 * 统计插件共用的数据
 */
public class App {

    /**
     * 设备 OAID，支付时按名字读取
     */
    public static String sOaid = "";

    /**
     * 初始化返回的统计配置（data.stats）
     */
    public static CJInit.Analysis getAnalysis() {
        return JacksonManager.manager().get(CJInit.class).getAnalysis();
    }

    public static String getUserId(UserParam userParam) {
        // A missing user gives an empty id rather than null.
        return userParam == null ? "" : userParam.getUserId();
    }

    /**
     * 当前登录的用户是否刚注册
     */
    public static boolean isRegister() {
        UserParam userParam = AESession.getUserParam();
        // No logged-in user reads as not registered.
        return userParam != null && userParam.isRegister();
    }
}
