/*
 * Runs runtime permission requests through PermissionsActivity. A request stores the caller's
 * callback and starts that activity with the permission and message as extras. The activity
 * reports back through requestPermissionCallBack, which delivers onPass or onFail once.
 */
package com.fenlelio.gamesdk.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.fenlelio.gamesdk.common.activity.PermissionsActivity;
import com.fenlelio.gamesdk.common.callback.MethodPasserCallBack;

/**
 * 运行时权限：通过 PermissionsActivity 申请，结果回调给申请时传入的 MethodPasserCallBack
 */
public class PermissionUtil {
    /**
     * Holds one pending request only; a second request made before the result arrives replaces the
     * first callback.
     */
    private static MethodPasserCallBack sCallBack;

    public static boolean checkPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, String message, MethodPasserCallBack callBack) {
        sCallBack = callBack;
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra("permission", permission);
        intent.putExtra("message", message);
        activity.startActivity(intent);
    }

    /**
     * @param granted 1 已授权，0 被拒绝
     */
    public static void requestPermissionCallBack(int granted) {
        // The callback is cleared before it runs, so a repeated result is ignored and a callback
        // that starts a new request keeps its own new callback.
        MethodPasserCallBack callBack = sCallBack;
        sCallBack = null;
        if (callBack == null) {
            return;
        }
        if (granted == 1) {
            callBack.onPass();
        } else {
            callBack.onFail();
        }
    }
}
