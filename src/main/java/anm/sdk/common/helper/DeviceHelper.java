/*
 * Helpers that read device and package details, plus a generated identifier kept in the SDK's
 * private preferences so it survives restarts. The IMEI and version lookups return an empty string
 * instead of throwing.
 */
package anm.sdk.common.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import anm.sdk.common.ANMSession;

import java.util.UUID;

public class DeviceHelper {

    /**
     * 设备唯一标识：首次生成后保存
     */
    public static String loadUUID() {
        SharedPreferences sp = ANMSession.getApplicationContext().getSharedPreferences("anm_sdk", Context.MODE_PRIVATE);
        // Uses the same preferences file as SPHelper. An empty value means no identifier has been
        // made yet.
        String uuid = sp.getString("device_uuid", "");
        if (uuid.length() == 0) {
            // Dashes are removed, so the 36-character UUID text becomes 32 hex characters.
            uuid = UUID.randomUUID().toString().replace("-", "");
            // apply writes in the background, but the value is already in memory for later reads
            // in this process.
            sp.edit().putString("device_uuid", uuid).apply();
        }
        return uuid;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Android 10 起无法读取 IMEI，返回空串
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId may throw without phone permission. That case and a null result both
            // give an empty string.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionCode(Context context) {
        try {
            // Returns versionCode as text, or an empty string if the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "";
        } catch (Exception e) {
            return "";
        }
    }
}
