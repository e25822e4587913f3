/*
 * Small device helpers: screen orientation, the system's view of connectivity, and a real
 * reachability probe. isNetworkAvailable only checks that an active network reports itself
 * connected. isNetworkRealAvailable actually opens an HTTP connection to the SDK base domain on a
 * new thread, so it reports unavailable when the server can't be reached even though a network is
 * up.
 */
package com.fenlelio.gamesdk.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenlelio.gamesdk.common.callback.NetworkRealAvailableCallback;
import com.fenlelio.gamesdk.common.net.request.Urls;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 通用工具
 */
public class CommonUtils {

    public static boolean isHorizontalScreen(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as offline rather than throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 在子线程访问SDK服务器，能连通即网络可用
     */
    public static void isNetworkRealAvailable(final NetworkRealAvailableCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean available;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(Urls.HTTP_DOMAIN_NAME).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    // Any HTTP status, even an error one, counts as reachable; only an exception
                    // such as a timeout or name-resolution failure means unavailable.
                    connection.getResponseCode();
                    connection.disconnect();
                    available = true;
                } catch (Exception e) {
                    LogUtil.e("网络不可用 " + e);
                    available = false;
                }
                // The callback runs on this new thread, not the caller's thread.
                if (available) {
                    callback.onAvailable();
                } else {
                    callback.onUnavailable();
                }
            }
        }).start();
    }
}
