/*
 * Runs HTTP requests on a thread pool and hands each result to its listener on the main thread.
 * post sends the parameters as a form-encoded body, get appends them as a query string, and
 * simpleGet fetches a URL as it is. request turns every outcome into a result map and a string
 * code: the HTTP status for a non-200 reply, the body's own code for parsed JSON, "0" for a raw
 * fetch, and "-1" for any exception. Each path posts exactly one callback.
 */
package anm.sdk.common.http;

import android.os.Handler;
import android.os.Looper;

import anm.sdk.common.ANMListener;
import anm.union.common.BLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 网络请求：后台线程执行，主线程回调。
 * 结果 map 的 "data" 为响应体解析出的 JSONObject，code 取响应体的 code，"0" 为成功；失败也会回调。
 */
public class BHttp {
    /**
     * A cached pool creates threads as needed, so concurrent requests do not wait behind each
     * other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so callbacks can touch views directly.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(String url, Map<String, String> params, boolean flag, ANMListener listener) {
        request(url, "POST", encode(params), listener, true);
    }

    public static void get(String url, Map<String, String> params, boolean flag, ANMListener listener) {
        String query = encode(params);
        // Appends with & when the URL already has a query, otherwise with ?. For example, a?x=1
        // with b=2 becomes a?x=1&b=2, and an empty map leaves the URL unchanged.
        request(query.length() > 0 ? url + (url.contains("?") ? "&" : "?") + query : url, "GET", null, listener, true);
    }

    /**
     * 原样返回响应体，放在 "result"
     */
    public static void simpleGet(String url, ANMListener listener) {
        request(url, "GET", null, listener, false);
    }

    private static void request(final String url, final String method, final String body, final ANMListener listener, final boolean parse) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Filled on the worker thread and read only after handler.post has handed it to
                // the main thread.
                final Map<String, Object> map = new HashMap<String, Object>();
                String code;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod(method);
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        // Try-with-resources closes the body stream before getResponseCode sends
                        // the request and waits for the reply.
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(body.getBytes("UTF-8"));
                        }
                    }
                    int status = conn.getResponseCode();
                    // A status of 400 or above reads the error stream, which may be null; read
                    // returns an empty string in that case.
                    String text = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
                    // Any status other than 200, including other 2xx codes, is reported as that
                    // status, and the body is not used.
                    if (status != HttpURLConnection.HTTP_OK) {
                        code = "" + status;
                        map.put("msg", "网络异常：" + status);
                    } else if (!parse) {
                        code = "0";
                        map.put("result", text);
                    } else {
                        // A body that is not JSON throws here and ends in the catch with code -1.
                        JSONObject json = new JSONObject(text);
                        // A body with no code field yields -1, the same as a failure. The whole
                        // object is kept under data so callers can read nested fields.
                        code = json.optString("code", "-1");
                        map.put("data", json);
                        map.put("msg", json.optString("msg"));
                    }
                } catch (Exception e) {
                    BLog.e("请求异常：" + url + " " + e);
                    code = "-1";
                    map.put("msg", "网络异常，请重试");
                }
                // code is assigned in the try and again in the catch, so it is not effectively
                // final. It is copied here so the inner class can use it.
                final String result = code;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish(map, result);
                    }
                });
            }
        });
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Puts the separator before every pair except the first.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values are UTF-8 form-encoded, and a null value is sent as an empty
                // string. For example, a=null and b="x y" give a=&b=x+y, in the map's iteration
                // order.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            BLog.e("参数编码异常：" + e);
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Copies in 4096-byte chunks until read signals end of stream.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * Returns the lowercase hex of the MD5 digest of the UTF-8 bytes, always 32 characters on
     * success, or an empty string if the digest is unavailable.
     */
    public static String stringToMD5(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // b & 0xff turns the signed byte into 0..255, so -1 prints as ff and not as a
                // negative value.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
