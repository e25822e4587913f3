/*
 * Version lookups through PackageManager that never throw; any failure is logged and becomes 0 or
 * an empty name. The installed-app variants share packageInfo, and the file variant parses an
 * archive instead.
 */
package com.cytelix.game.compat;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

public class ApkCompat {

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // versionName may be unset, so null also maps to an empty string.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 安装包文件的版本号，读不到时为 0
     */
    public static int getVersionCode(Context context, File apk) {
        try {
            // Returns null rather than throwing for a file it cannot read as a package, hence the
            // null check.
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
            return info == null ? 0 : info.versionCode;
        } catch (Throwable t) {
            LogCompat.e("", t);
            return 0;
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable t) {
            LogCompat.e("", t);
            return null;
        }
    }
}
