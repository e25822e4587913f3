/*
 * Sends log lines to Logcat under one tag, and formats a message with String.format only when
 * arguments are given. Debug output is gated by the debuggable flag that init sets, or by the
 * open-log switch in MemoryCache. Error output is never gated.
 */
package com.fenlelio.gamesdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.fenlelio.gamesdk.common.cache.MemoryCache;

/**
 * 日志工具，格式同 String.format。init 之前也可调用；调试包或配置打开日志时输出d日志，e日志总是输出。
 */
public class LogUtil {
    private static final String TAG = "FenleLio";
    /**
     * Starts true so that debug lines logged before init are still printed; init then replaces it
     * with the app's debuggable flag.
     */
    private static boolean sDebug = true;

    public static void init(Context context) {
        sDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String format, Object... args) {
        if (sDebug || MemoryCache.getInstance().isOpenLog()) {
            Log.d(TAG, format(format, args));
        }
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    private static String format(String format, Object... args) {
        // With no arguments the text is used as is, so a literal % in it is not parsed as a
        // format; a null format gives the text null.
        return args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args);
    }
}
