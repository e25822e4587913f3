/*
 * Keeps the ad switch and ids from the latest init call in static fields. The mediation ad SDK is
 * initialized only once per process, with the first appId given.
 */
package com.fenlelio.gamesdk.plugin.ad;

import android.content.Context;

import com.bytedance.msdk.api.TTAdConfig;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.fenlelio.gamesdk.common.utils.LogUtil;

/**
 * 聚合广告SDK初始化，保存配置接口下发的广告开关、应用ID和广告位ID
 */
public class AdManagerHolder {
    public static boolean sInit;
    public static int sAdKg;
    public static String sAppId;
    public static String sAdUnitId;

    public static void init(Context context, int adKg, String appId, String unitId) {
        sAdKg = adKg;
        sAppId = appId;
        sAdUnitId = unitId;
        // The fields are refreshed before this guard, so a later call with a new appId changes
        // sAppId while the SDK keeps its first configuration.
        if (sInit) {
            return;
        }
        TTMediationAdSdk.initialize(context, new TTAdConfig.Builder().appId(appId).build());
        sInit = true;
        LogUtil.d("聚合广告SDK初始化 appId = %s", appId);
    }
}
