/*
 * Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), which is not served by a registry.
 * Only the members the project calls. Its "network" is this device: a loaded rewarded ad is shown
 * at once and played to the end.
 */
package com.bytedance.msdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** The mediation config counts as loaded once the SDK is initialised with an app id. */
public class TTMediationAdSdk {
    private static boolean sConfigLoaded;
    private static final List<TTSettingConfigCallback> sCallbacks = new ArrayList<>();

    public static void initialize(Context context, TTAdConfig config) {
        if (TextUtils.isEmpty(config.appId)) {
            return;
        }
        // Marks the config loaded on the next main-loop turn without any fetch; the real SDK loads
        // this config from its server before calling back.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sConfigLoaded = true;
                for (TTSettingConfigCallback callback : new ArrayList<>(sCallbacks)) {
                    callback.configLoad();
                }
            }
        });
    }

    public static boolean configLoadSuccess() {
        return sConfigLoaded;
    }

    public static void registerConfigCallback(TTSettingConfigCallback callback) {
        sCallbacks.add(callback);
    }

    public static void unregisterConfigCallback(TTSettingConfigCallback callback) {
        sCallbacks.remove(callback);
    }
}
