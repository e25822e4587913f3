/*
 * Handles the crash report: onStartCommand pulls the error string from the bundle CrashHandler
 * built, logs it and calls sendCrash. sendCrash gathers device identifiers and wraps them with the
 * error in a hand-built JSON string. It adds a second JSON string from getContext and posts both
 * as a form through OkHttp's asynchronous enqueue. When a response arrives, stopSelf is run
 * through UiThreadCompat, which leads to onDestroy ending the process; on a network failure only
 * the stack trace is printed.
 */
package com.cytelix.game.core.crash;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cytelix.game.Constants;
import com.cytelix.game.compat.ApkCompat;
import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.compat.UiThreadCompat;
import com.cytelix.game.request.RequestMap;
import com.cytelix.union.common.CHParams;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.IOException;

public class CrashService extends Service {

    /**
     * Built lazily by initOkHttpClient on the first report and reused afterwards.
     */
    private OkHttpClient mOkHttpClient;

    public CrashService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an intent without the bundle skips the report entirely.
        if (intent != null && intent.getBundleExtra(CrashHandler.INTENT_BUNDLE) != null) {
            Bundle b = intent.getBundleExtra(CrashHandler.INTENT_BUNDLE);
            String error = b.getString(CrashHandler.INTENT_ERROR);
            // A null or empty error text is neither logged nor sent.
            if (!TextUtils.isEmpty(error)) {
                LogCompat.e(error);
                sendCrash(error);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopSelf runs once the report's response came, so the crash process ends after it
        System.exit(0);
    }

    private void sendCrash(final String error) {
        String gameId = "";
        String pkgId = "";

        initOkHttpClient();

        try {

            // Takes the "did" entry from RequestMap's headers; if the map has no such entry,
            // String.format writes the text "null" into the JSON.
            String uuid = new RequestMap("").getHeader().get("did");


            String board = android.os.Build.BOARD;
            String brand = Build.BRAND;
            String model = Build.MODEL;
            // Each identifier starts with a placeholder and keeps it when the lookup throws; for
            // example, serial stays "serial" if reading Build.SERIAL by reflection fails.
            String serial = "serial";
            try {
                serial = Build.class.getField("SERIAL").get(null).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String imei = "imei";
            try {
                // getDeviceId throws a SecurityException without the phone-state permission, which
                // leaves "imei" in place; a null return is written as "null".
                imei = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String androidId = "android";
            try {
                androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The error's quotes and backslashes are escaped, the other values are inserted
            // verbatim, and the error text already has "<br />" in place of its newlines.
            String device = String.format("{" +
                            "\"error\":\"%s\"," +
                            "\"uuid\":\"%s\"," +
                            "\"board\":\"%s\"," +
                            "\"brand\":\"%s\"," +
                            "\"model\":\"%s\"," +
                            "\"serial\":\"%s\"," +
                            "\"imei\":\"%s\"," +
                            "\"andid\":\"%s\"" +
                            "}",
                    error.replace("\\", "\\\\").replace("\"", "\\\""),
                    uuid,
                    board,
                    brand,
                    model,
                    serial,
                    imei,
                    androidId);

            // Any exception from here up to enqueue lands in the outer catch, so no report is sent
            // and this method does not stop the service.
            pkgId = CHParams.getParams("com.cytelix.game.package.id");
            gameId = CHParams.getParams("com.cytelix.game.id");

            FormBody formBody = new FormBody.Builder()
                    .add("platform", "android")
                    .add("gameid", gameId)
                    .add("pkgid", pkgId)
                    .add("context", getContext())
                    .add("error", device)
                    .build();
            // The request is posted as a form body to the host returned by Constants.Host() (it
            // ends in "/") plus "v2/common/error-report".
            Request request = new Request.Builder().url(Constants.Host() + "v2/common/error-report")
                    .post(formBody)
                    .build();
            // enqueue returns at once and the callbacks run on an OkHttp background thread, so
            // stopSelf is handed to UiThreadCompat instead of being called from that thread.
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Nothing stops the service on this path, so onDestroy's exit is not reached
                    // from here.
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogCompat.d(response.protocol() + " " + response.code() + " " + response.message());
                    // string() reads the whole body and closes it; this happens before stopSelf is
                    // scheduled.
                    LogCompat.d("onResponse: " + response.body().string());
                    UiThreadCompat.runNow(new Runnable() {
                        @Override
                        public void run() {
                            stopSelf();
                        }
                    });
                }
            });

        } catch (Throwable t) {
            t.printStackTrace();
        }

    }


    /**
     * Builds the JSON object sent as the "context" form field. Every value except version passes
     * through replaceString, which strips spaces, so a brand "Acme Phones" becomes "AcmePhones".
     * If anything throws before the format call, the method returns "unknown".
     */
    private String getContext() {
        String context = "unknown";
        try {

            String product = android.os.Build.PRODUCT;
            String manufacturer = android.os.Build.MANUFACTURER;
            String board = android.os.Build.BOARD;
            String brand = Build.BRAND;
            String model = Build.MODEL;
            String osRelease = Build.VERSION.RELEASE;
            String osVersion = Build.VERSION.SDK_INT + "";
            String deviceId = "serial";
            try {
                // On API 26 and above Build.getSerial is used, which throws a SecurityException
                // without the phone-state permission; the empty catch keeps "serial".
                deviceId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
            } catch (Exception e) {
            }
            String version = ApkCompat.getVersionCode(this) + "";

            String imei;
            try {
                imei = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
                // Unlike in sendCrash, a failed lookup here gives an empty string rather than a
                // placeholder.
                imei = "";
            }
            String androidId;
            try {
                androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
                androidId = "";
            }

            context = String.format("{" +
                            "\"gameVersion\":\"%s\"," +
                            "\"deviceSupplier\":\"%s\"," +
                            "\"deviceBrand\":\"%s\"," +
                            "\"deviceModel\":\"%s\"," +
                            "\"deviceSn\":\"%s\"," +
                            "\"androidId\":\"%s\"," +
                            "\"imei\":\"%s\"," +
                            "\"os\":\"%s\"," +
                            "\"osVersion\":\"%s\"," +
                            "\"product\":\"%s\"," +
                            "\"manufacture\":\"%s\"" +
                            "}",

                    version,
                    replaceString(board),
                    replaceString(brand),
                    replaceString(model),
                    replaceString(deviceId),
                    replaceString(androidId),
                    replaceString(imei),
                    replaceString(osRelease),
                    replaceString(osVersion),
                    replaceString(product),
                    replaceString(manufacturer));

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return context;
    }

    /**
     * Removes every space. replaceAll treats the key as a regex, and a single space matches only
     * itself. A null source throws inside the try and yields "unknown".
     */
    private String replaceString(String source) {
        String key = " ";
        try {
            return source.replaceAll(key, "");
        } catch (Exception e) {
        }
        return "unknown";
    }


    /**
     * Creates the client only once; the BODY-level interceptor logs full request and response
     * bodies, including the form with the device fields.
     */
    private void initOkHttpClient() {

        if (mOkHttpClient == null) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            mOkHttpClient = new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).build();
        }
    }

    /**
     * Returns null, so clients cannot bind to this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
