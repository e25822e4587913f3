/*
 * Hidden API limits start at Android P, hence the early return. From P onward it reflectively asks
 * VMRuntime, through jOOR, to exempt the given prefix, and only logs any failure.
 */
package com.cytelix.game.compat;

import android.os.Build;

import org.joor.Reflect;

public class HookCompat {
    /**
     * Android P 起放开对隐藏 API 的反射访问（失败只记录日志）
     */
    public static void hookAccessingHiddenFieldPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            Object runtime = Reflect.on("dalvik.system.VMRuntime").call("getRuntime").get();
            Reflect.on(runtime).call("setHiddenApiExemptions", (Object) new String[]{"L"});
        } catch (Throwable t) {
            LogCompat.w("隐藏API放开失败", t);
        }
    }
}
