/*
 * Reports whether an active network is connected. A missing service, no active network, or any
 * thrown error, such as a missing permission, counts as offline.
 */
package com.cytelix.game.compat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkCompat {
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable t) {
            LogCompat.e("", t);
            return false;
        }
    }
}
