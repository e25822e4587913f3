/*
 * Wraps the com.yanzhenjie.permission request builders so callers pass SDK Consumer callbacks
 * instead of library Action objects. with() returns Options, which branches into runtime
 * permissions or package installs. Each branch builds its library request from a fresh Boot chosen
 * by the context type, registers callbacks as they are set, and sends the request only when start
 * is called. The static helpers check permissions directly against an Activity without making any
 * request.
 */
package com.cytelix.game.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.cytelix.game.app.Rctivity;
import com.cytelix.game.function.Consumer;
import com.yanzhenjie.permission.Boot;
import com.yanzhenjie.permission.source.ActivitySource;
import com.yanzhenjie.permission.source.ContextSource;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * SDK 的权限入口：以 Consumer 回调包装 com.yanzhenjie.permission 的运行时权限与安装请求；
 * 设置页经 Rctivity 打开，从设置页返回时回调 onGranted。
 */
public class AndPermission {

    /**
     * Builds a new Options on every call, so nothing is shared between separate requests.
     */
    public static Options with(Context context) {
        return new Options(context);
    }

    /**
     * 有任一权限被拒绝且不再询问（系统不再给出说明）时为 true
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> permissions) {
        for (String permission : permissions) {
            // Returns on the first permission with no rationale, so one such entry among many is
            // enough for true; an empty list gives false.
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasAlwaysDeniedPermission(Activity activity, String[] permissions) {
        return hasAlwaysDeniedPermission(activity, Arrays.asList(permissions));
    }

    public static boolean hasPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // Every permission must be granted: the first missing one gives false, and an empty
            // array gives true.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static Boot boot(Context context) {
        // An Activity is given an ActivitySource, and any other context falls back to
        // ContextSource.
        return new Boot(context instanceof Activity ? new ActivitySource((Activity) context) : new ContextSource(context));
    }

    public static class Options {
        private final Context mContext;

        Options(Context context) {
            mContext = context;
        }

        public Runtime runtime() {
            return new Runtime(mContext);
        }

        public Install install() {
            return new Install(mContext);
        }
    }

    public static class Runtime {
        private final Context mContext;

        Runtime(Context context) {
            mContext = context;
        }

        public Request permission(List<String> permissions) {
            // Converts the list to an array and delegates, so both overloads produce the same
            // request.
            return permission(permissions.toArray(new String[0]));
        }

        public Request permission(String[] permissions) {
            // Each call creates its own library request; callbacks set on the returned Request
            // apply only to that one.
            return new Request(boot(mContext).runtime().permission(permissions));
        }

        public Setting setting() {
            return new Setting(mContext);
        }
    }

    public static class Request {
        private final com.yanzhenjie.permission.runtime.PermissionRequest mRequest;

        Request(com.yanzhenjie.permission.runtime.PermissionRequest request) {
            mRequest = request;
        }

        public Request onGranted(final Consumer<List<String>> granted) {
            // Adapts the Consumer to the library Action, passing along the permission list the
            // library hands over.
            mRequest.onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    granted.accept(permissions);
                }
            });
            return this;
        }

        public Request onDenied(final Consumer<List<String>> denied) {
            mRequest.onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    denied.accept(permissions);
                }
            });
            return this;
        }

        public void start() {
            // Callbacks are registered on the wrapped request only when onGranted or onDenied is
            // called, so they must be set before start.
            mRequest.start();
        }
    }

    /**
     * 应用详情设置页
     */
    public static class Setting {
        private final Context mContext;
        /**
         * Optional; when it is null, returning from the settings page triggers nothing.
         */
        private Consumer<Void> mOnGranted;

        Setting(Context context) {
            mContext = context;
        }

        public Setting onGranted(Consumer<Void> onGranted) {
            mOnGranted = onGranted;
            return this;
        }

        public void start(int requestCode) {
            // Targets the application details page for this app, identified by a package: Uri
            // built from the context's package name.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", mContext.getPackageName(), null));
            // The result consumer and the error consumer both call mOnGranted with null, so the
            // callback receives no result data and cannot tell which path ran; current permission
            // state must be checked again with hasPermissions.
            Rctivity.Builder.waitForResult(new Consumer<Rctivity.ActivityResult>() {
                @Override
                public void accept(Rctivity.ActivityResult result) {
                    if (mOnGranted != null) mOnGranted.accept(null);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    if (mOnGranted != null) mOnGranted.accept(null);
                }
            }).startActivityForResult(mContext, intent, requestCode);
        }
    }

    public static class Install {
        private final com.yanzhenjie.permission.install.InstallRequest mRequest;

        Install(Context context) {
            // The install request is created in the constructor, so file, onGranted and onDenied
            // all configure that same object before start.
            mRequest = boot(context).install();
        }

        public Install file(File file) {
            mRequest.file(file);
            return this;
        }

        public Install onGranted(final Consumer<File> granted) {
            mRequest.onGranted(new com.yanzhenjie.permission.Action<File>() {
                @Override
                public void onAction(File file) {
                    granted.accept(file);
                }
            });
            return this;
        }

        public Install onDenied(final Consumer<File> denied) {
            mRequest.onDenied(new com.yanzhenjie.permission.Action<File>() {
                @Override
                public void onAction(File file) {
                    denied.accept(file);
                }
            });
            return this;
        }

        public void start() {
            mRequest.start();
        }
    }
}
