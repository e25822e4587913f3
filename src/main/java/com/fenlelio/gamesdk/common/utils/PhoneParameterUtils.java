/*
 * Holds device and app parameters as a lazily created singleton. The device id comes from
 * ANDROID_ID or, failing that, from a random id kept in SharedPreferences, and init fills it only
 * once. Vest and statistics ids are read from the app's manifest meta-data. That meta-data is
 * loaded once through the application context held by MemoryCache and then reused, so that context
 * must be set before any getter that reads meta-data.
 */
package com.fenlelio.gamesdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.fenlelio.gamesdk.common.bean.SupplementIdsInfo;
import com.fenlelio.gamesdk.common.cache.MemoryCache;

import java.util.UUID;

/**
 * 设备与应用参数。马甲ID、统计ID读取 AndroidManifest 的 meta-data。
 */
public class PhoneParameterUtils {
    private static final String SDK_VERSION = "1.0.0";
    public static String gameVersion;
    private static volatile PhoneParameterUtils INSTANCE;
    private String mDeviceId;
    private SupplementIdsInfo mSupplementIdsInfo;
    private Bundle mMetaData;

    /**
     * Double-checked locking on the volatile INSTANCE, so threads racing here still create a
     * single instance.
     */
    public static PhoneParameterUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (PhoneParameterUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PhoneParameterUtils();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 没有接入移动安全联盟SDK，OAID不可用
     */
    public void initOAID(Context context) {
        // No OAID source is queried; the stored info is built from false and three empty strings.
        mSupplementIdsInfo = new SupplementIdsInfo(false, "", "", "");
        LogUtil.d("OAID %s", mSupplementIdsInfo);
    }

    /**
     * 设备ID：ANDROID_ID，取不到时生成一个并保存
     */
    public void obtainOtherID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            SharedPreferences sp = context.getSharedPreferences("fenlelio_device", Context.MODE_PRIVATE);
            androidId = sp.getString("device_id", null);
            // A generated id is saved under device_id so later launches reuse it; it is a UUID
            // with its dashes removed, 32 hex characters.
            if (androidId == null) {
                androidId = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("device_id", androidId).apply();
            }
        }
        mDeviceId = androidId;
    }

    public void init(Activity activity) {
        // Skips the lookup when the id is already known, so calling init from several activities
        // reads settings once.
        if (mDeviceId == null) {
            obtainOtherID(activity.getApplicationContext());
        }
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getSDK_VERSION() {
        return SDK_VERSION;
    }

    public String getVestId() {
        return getMetaData("FENLELIO_VESTID");
    }

    public String getStatisticsAppId() {
        return getMetaData("FENLELIO_STAT_APPID");
    }

    public String getStatisticsAppName() {
        return getMetaData("FENLELIO_STAT_APPNAME");
    }

    public String getStatisticsSerialNumber() {
        return getMetaData("FENLELIO_STAT_SERIAL");
    }

    private String getMetaData(String key) {
        // The meta-data Bundle is cached after the first successful read; on an exception nothing
        // is cached, an empty string is returned and the next call tries again.
        if (mMetaData == null) {
            Context context = MemoryCache.getInstance().getApplicationContext();
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // An app with no meta-data gets an empty Bundle, so later calls skip the reload
                // and find every key missing.
                mMetaData = info.metaData == null ? new Bundle() : info.metaData;
            } catch (Exception e) {
                LogUtil.e("读取meta-data失败 " + e);
                return "";
            }
        }
        Object value = mMetaData.get(key);
        // A missing key gives an empty string, and non-string values become text, so an integer
        // 1001 in the manifest comes back as 1001.
        return value == null ? "" : String.valueOf(value);
    }
}
