/*
 * Shows a short toast from any thread by posting it to the main looper; a null context or empty
 * text shows nothing.
 */
package com.fenlelio.gamesdk.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast，任意线程可调用，空信息不显示
 */
public class ToastUtil {

    public static void show(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The toast is posted even on the main thread, so it appears after the current message has
        // finished, not at once.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
