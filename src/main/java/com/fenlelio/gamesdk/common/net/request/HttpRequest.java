/*
 * Sends form-encoded POST requests to the SDK server and delivers the parsed responses on the main
 * thread. postResult merges the common device and game parameters with the caller's parameters and
 * signs the merged map with MD5Util. It then makes the network call on a shared cached thread pool
 * and posts either onSuccess with the whole envelope or onFailure with CODE_NET_ERROR. post wraps
 * postResult and routes the envelope by its code. beanToParams turns a request bean into the
 * parameter map these methods take.
 */
package com.fenlelio.gamesdk.common.net.request;

import android.os.Handler;
import android.os.Looper;

import com.fenlelio.gamesdk.common.annotation.Ignore;
import com.fenlelio.gamesdk.common.bean.ResponseResult;
import com.fenlelio.gamesdk.common.cache.MemoryCache;
import com.fenlelio.gamesdk.common.interfaces.CallBackListener;
import com.fenlelio.gamesdk.common.utils.LogUtil;
import com.fenlelio.gamesdk.common.utils.MD5Util;
import com.fenlelio.gamesdk.common.utils.PhoneParameterUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：表单POST，公共参数加签名，在子线程请求，在主线程回调。
 * 返回 {"code":0,"message":"","data":{}}，code 为0是成功。
 */
public class HttpRequest {
    public static final int CODE_SUCCESS = 0;
    /**
     * 网络异常时 onFailure 的错误码
     */
    public static final int CODE_NET_ERROR = -1;
    /**
     * A cached pool creates threads on demand and reuses idle ones, so concurrent requests don't
     * queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Every listener call is posted through this handler, so callbacks always run on the main
     * thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    /**
     * code 为0时回调 onSuccess(data)，否则 onFailure(code, HTTP状态码, message)
     */
    public static <T> void post(String url, Map<String, String> params, final Class<T> dataClass, final CallBackListener<T> listener) {
        // A server-side error is reported with HTTP 200, because the request itself got through.
        // Example: code 5 with message m becomes onFailure(5, 200, m), and a listener that only
        // implements the two-argument form receives onFailure(5, m) through the default method.
        postResult(url, params, dataClass, new CallBackListener<ResponseResult<T>>() {
            @Override
            public void onSuccess(ResponseResult<T> result) {
                if (result.getCode() == CODE_SUCCESS) {
                    listener.onSuccess(result.getData());
                } else {
                    listener.onFailure(result.getCode(), HttpURLConnection.HTTP_OK, result.getMessage());
                }
            }

            @Override
            public void onFailure(int errCode, int httpCode, String msg) {
                // Transport failures pass through unchanged, with errCode CODE_NET_ERROR and
                // whatever HTTP status was read.
                listener.onFailure(errCode, httpCode, msg);
            }
        });
    }

    /**
     * 不看code，整个返回交给 onSuccess（心跳等需要自己判断返回码的接口）；网络异常回调 onFailure
     */
    public static <T> void postResult(final String url, Map<String, String> params, final Class<T> dataClass, final CallBackListener<ResponseResult<T>> listener) {
        // commonParams builds a new map for each call, so the additions below never affect another
        // request.
        final Map<String, String> body = commonParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values become empty strings, so encoding and signing never see null. A
                // caller key that matches a common key overrides its value but keeps its original
                // position in the LinkedHashMap.
                body.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // The signature is computed before sign is added and after all other entries, so it covers
        // every parameter; any entry added after this line would not be covered.
        body.put("sign", MD5Util.sign(body));
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Stays 0 if the failure happens before a status is read, such as a connect
                // timeout; otherwise the status is carried into onFailure.
                int httpCode = 0;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // 10 seconds for the connect and 10 seconds for the read.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(encode(body).getBytes("UTF-8"));
                    }
                    httpCode = connection.getResponseCode();
                    // A non-200 status is turned into an exception, so it takes the same failure
                    // path while httpCode keeps the real status.
                    if (httpCode != HttpURLConnection.HTTP_OK) {
                        throw new IllegalStateException("HTTP " + httpCode);
                    }
                    String json;
                    try (InputStream in = connection.getInputStream()) {
                        json = read(in);
                    }
                    LogUtil.d("请求 %s 返回 %s", url, json);
                    // Because T is erased, TypeToken.getParameterized builds
                    // ResponseResult<dataClass> at runtime; without it, Gson would fill data with
                    // a generic map instead of dataClass.
                    final ResponseResult<T> result = GSON.fromJson(json, TypeToken.getParameterized(ResponseResult.class, dataClass).getType());
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    // Parse and decoding errors land here too, so malformed JSON is reported as a
                    // network failure with httpCode 200.
                    LogUtil.e("请求失败 %s %s", url, e);
                    // Copied into a final local because the anonymous Runnable cannot capture the
                    // reassigned httpCode.
                    final int code = httpCode;
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(CODE_NET_ERROR, code, "网络请求失败，请稍后重试");
                        }
                    });
                }
            }
        });
    }

    /**
     * Bean 的字段转成请求参数，带 @Ignore 的字段和空值不传
     */
    public static Map<String, String> beanToParams(Object bean) {
        // Only fields declared on the bean's own class are read; inherited fields are not
        // included.
        Map<String, String> params = new LinkedHashMap<>();
        for (Field field : bean.getClass().getDeclaredFields()) {
            // Annotated fields and static fields such as constants are never sent.
            if (field.isAnnotationPresent(Ignore.class) || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(bean);
                if (value != null) {
                    // String.valueOf gives the text form, e.g. an int field holding 3 is sent as
                    // "3"; null fields are left out entirely.
                    params.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                LogUtil.e("参数转换失败 " + field.getName());
            }
        }
        return params;
    }

    private static Map<String, String> commonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        // These six parameters go on every request.
        params.put("game_id", MemoryCache.getInstance().getGameId());
        params.put("vest_id", PhoneParameterUtils.getInstance().getVestId());
        params.put("device_id", MemoryCache.getInstance().getDeviceId());
        params.put("game_version", String.valueOf(PhoneParameterUtils.gameVersion));
        params.put("sdk_version", PhoneParameterUtils.getInstance().getSDK_VERSION());
        // Unix seconds: milliseconds divided by 1000 truncates, e.g. 12345 ms gives "12".
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys and values are URL-encoded as UTF-8, so a space becomes + and an & or = inside
            // a value cannot split the body; {a="x y", b="1"} encodes as a=x+y&b=1.
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads in 4 KB chunks until end of stream, then decodes the whole buffer once, so UTF-8
        // characters split across chunks are decoded intact.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
