/*
 * Launches the system installer for a downloaded APK. On Android 8.0 and later without the
 * install-unknown-apps permission, it stores the file in ApkInstallTask and opens this app's
 * settings page instead. ApkInstallTask.checkExec then calls back here once the permission is
 * granted. Otherwise it hands the file over as a FileProvider content URI with read permission
 * granted.
 */
package com.fenlelio.gamesdk.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 安装APK，8.0以上没有安装未知应用权限时先去设置页
 */
public class InstallApkUtil {

    public static void startInstallApk(Activity activity, File apkFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
            ApkInstallTask.getInstance().setTask(apkFile);
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName())));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority is the package name plus a fixed suffix and must match a FileProvider
        // declared in the manifest, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fenlelio.fileprovider", apkFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
