/*
 * Forwards channel messages to LogCompat error logging or to a short ToastCompat toast.
 */
package com.cytelix.union.common;

import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.compat.ToastCompat;

/**
 * 聚合SDK的日志与提示
 */
public class AELog {
    public static void e(String msg) {
        LogCompat.e(msg);
    }

    public static void toast(String msg) {
        ToastCompat.shortShow(msg);
    }
}
