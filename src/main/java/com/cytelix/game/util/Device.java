/*
 * Returns the identifier that RequestMap sends as the did header. It prefers the Android ID and
 * falls back to a random UUID that is stored and reused.
 */
package com.cytelix.game.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.cytelix.game.preference.Preferences;

import java.util.UUID;

public class Device {
    private static final String DEVICE_ID = "device_id";

    /**
     * 设备标识：Android ID；取不到时用第一次生成并保存的 UUID
     */
    public static String deviceId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable ignored) {
        }
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = Preferences.system().getString("", DEVICE_ID);
        if (TextUtils.isEmpty(id)) {
            // Leaves 32 hex characters once the dashes are dropped. It is saved so that later
            // calls return the same value.
            id = UUID.randomUUID().toString().replace("-", "");
            Preferences.system().setString(id, DEVICE_ID);
        }
        return id;
    }
}
