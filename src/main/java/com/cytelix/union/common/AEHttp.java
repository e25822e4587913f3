/*
 * Sends device details and log or login data as JSON POSTs to paths under Constants.Host().
 * commonParams builds the shared body from Build fields, the serial, an IMEI or android id and the
 * app version, each passed through replaceString. hardLogin and log add their own fields, attach a
 * "did" header and enqueue the call. Results are only logged, on OkHttp's callback thread.
 * commonParams reads AESession.getMainActivity(), so the session must hold the main activity
 * first.
 */
package com.cytelix.union.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.cytelix.game.Constants;
import com.cytelix.game.compat.ApkCompat;
import com.cytelix.game.util.Device;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AEHttp {
    /**
     * The URLs are fixed when the class loads, from whatever Constants.Host() returns at that
     * moment.
     */
    private static final String LOG_URL = Constants.Host() + "v2/common/log";
    private static final String TAG = AEHttp.class.getSimpleName();
    private final static String HARD_LOGIN = Constants.Host() + "v2/hardcore/login";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Posts one login attempt; nothing is returned to the caller, and the outcome is only written
     * to the log.
     */
    public static void hardLogin(String code, String extra, String status) {
        final JSONObject body = commonParams();

        try {
            body.put("type", "and");
            body.put("code", code);
            body.put("extra", extra);
            body.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is commonParams() plus "type": "and" and the login's code, extra and status.
        RequestBody requestBody = RequestBody.create(JSON, body.toString());

        // Each request creates its own OkHttpClient, so no connection pool is shared between
        // calls.
        OkHttpClient client = new OkHttpClient();

        // The "did" header is the library's device id with its spaces removed.
        Request request = new Request.Builder()
                .addHeader("did", AEHttp.replaceString(Device.deviceId(AESession.getApplication())))
                .url(HARD_LOGIN)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "请求失败:" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The login answer carries the user's token, so only its status is logged.
                Log.e(TAG, "请求结果:" + response.code());
                response.close();
            }
        });
    }

    /**
     * Sends the message under "content", together with commonParams and "type": "and"; nothing is
     * returned to the caller.
     */
    public static void log(String content) {
        final JSONObject body = commonParams();

        try {
            body.put("type", "and");
            body.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(JSON, body.toString());

        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .addHeader("did", AEHttp.replaceString(Device.deviceId(AESession.getApplication())))
                .url(LOG_URL)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "请求失败:" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the body as a string also consumes it, and the whole server reply is
                // logged.
                Log.e(TAG, "请求结果:" + response.body().string());
            }
        });
    }

    /**
     * Builds a new JSONObject on every call, so callers can add fields to it. On Android O and
     * later the serial comes from Build.getSerial, which needs a permission and can throw; any
     * exception gives "serial".
     */
    public static JSONObject commonParams() {
        String product = Build.PRODUCT;
        String board = Build.BOARD;
        String deviceBrand = Build.BRAND;
        String deviceModel = Build.MODEL;
        String deviceSn;
        String os = Build.VERSION.RELEASE;
        String osVersion = Build.VERSION.SDK_INT + "";
        String manufacture = Build.MANUFACTURER;

        String imei;
        String androidId;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceSn = Build.getSerial();
            } else {
                deviceSn = Build.SERIAL;
            }
        } catch (Exception e) {
            deviceSn = "serial";
        }
        imei = AEHttp.imei(AESession.getMainActivity());
        try {
            // A failure reading the android id leaves "", which replaceString keeps as "".
            androidId = Settings.Secure.getString(AESession.getMainActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            androidId = "";
        }

        JSONObject postBody = new JSONObject();
        try {
            // The version code is stored as a string by prefixing it with "".
            postBody.put("gameVersion", "" + ApkCompat.getVersionCode(AESession.getMainActivity()));
            postBody.put("gameVersionName", ApkCompat.getVersionName(AESession.getMainActivity()));
            postBody.put("packageName", AESession.getMainActivity().getPackageName());
            postBody.put("deviceSupplier", AEHttp.replaceString(board));
            postBody.put("deviceBrand", AEHttp.replaceString(deviceBrand));
            postBody.put("deviceModel", AEHttp.replaceString(deviceModel));
            postBody.put("deviceSn", AEHttp.replaceString(deviceSn));
            postBody.put("androidId", AEHttp.replaceString(androidId));
            postBody.put("imei", AEHttp.replaceString(imei));
            postBody.put("os", AEHttp.replaceString(os));
            postBody.put("osVersion", AEHttp.replaceString(osVersion));
            postBody.put("product", AEHttp.replaceString(product));
            postBody.put("manufacture", AEHttp.replaceString(manufacture));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return postBody;
    }


    /**
     * Removes every space, so "Pixel 6" becomes "Pixel6". A null value makes replaceAll throw, and
     * the method returns "unknown" instead.
     */
    public static String replaceString(String value) {
        String tmp = null;
        try {
            tmp = value.replaceAll(" ", "");
        } catch (Exception e) {
            tmp = "unknown";
        }
        return tmp;
    }


    /**
     * Picks the IMEI call by API level: getImei from O, getDeviceId(0) from M, and getDeviceId
     * before that. Any Throwable, such as a missing phone permission, gives "__none__".
     */
    private static String imei(Context context) {
        String imei;

        try {
            String phoneImei;
            String androidId;

            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                phoneImei = telephonyManager.getImei();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                phoneImei = telephonyManager.getDeviceId(0);
            } else {
                phoneImei = telephonyManager.getDeviceId();
            }

            // Falls back to the android id when no IMEI is available
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && TextUtils.isEmpty(telephonyManager.getImei())) {
                // This branch is reached on O and later when a second getImei call returns empty;
                // the ANDROID_ID key is read through Settings.System.
                androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                androidId = phoneImei;
            }
            imei = androidId;
        } catch (Throwable th) {
            th.printStackTrace();
            imei = "__none__";
        }
        return imei;
    }

}
