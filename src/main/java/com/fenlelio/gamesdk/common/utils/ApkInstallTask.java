/*
 * Holds at most one APK that is waiting for the install-unknown-apps permission. InstallApkUtil
 * stores the file here before opening the settings page. checkExec, meant for when the game
 * resumes, installs the file once the permission is granted.
 */
package com.fenlelio.gamesdk.common.utils;

import android.app.Activity;
import android.os.Build;

import java.io.File;

/**
 * 等待安装的APK：去设置页允许安装未知应用后，回到游戏时（onResume）继续安装
 */
public class ApkInstallTask {
    private static final ApkInstallTask INSTANCE = new ApkInstallTask();
    private File mApkFile;

    public static ApkInstallTask getInstance() {
        return INSTANCE;
    }

    public void setTask(File apkFile) {
        mApkFile = apkFile;
    }

    public void checkExec(Activity activity) {
        if (mApkFile == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || activity.getPackageManager().canRequestPackageInstalls()) {
            File apkFile = mApkFile;
            // Cleared before installing so a later resume doesn't start the same install twice;
            // without the permission the file stays queued.
            mApkFile = null;
            InstallApkUtil.startInstallApk(activity, apkFile);
        }
    }
}
