/*
 * Runs a splash screen that walks the game through a fixed startup sequence before returning a
 * result to the caller. The sequence is SDK init, update check, notice, runtime permissions,
 * plugin loading, activation and success, and each stage moves on by calling next() on the shared
 * Concat. Network stages retry every 3000 ms until they succeed. A failure or a refusal ends in
 * failed(), which finishes the screen with RESULT_CANCELED. A static flag records a finished run,
 * so a later launch in the same process returns RESULT_OK at once without repeating the stages.
 */
package com.cytelix.game.channel.hardgame;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.cytelix.game.Constants;
import com.cytelix.game.app.Alert;
import com.cytelix.game.app.AlertAndroid;
import com.cytelix.game.app.AlertApple;
import com.cytelix.game.app.AlertProgress;
import com.cytelix.game.app.Dctivity;
import com.cytelix.game.app.AlertLoading;
import com.cytelix.game.channel.http.ChannelHttpClient;
import com.cytelix.game.channel.json.CJActive;
import com.cytelix.game.channel.json.CJHost;
import com.cytelix.game.channel.json.CJInit;
import com.cytelix.game.compat.ApkCompat;
import com.cytelix.game.compat.AssetsCompat;
import com.cytelix.game.compat.DownloadCompat;
import com.cytelix.game.compat.ListCompat;
import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.compat.MetaCompat;
import com.cytelix.game.compat.NetworkCompat;
import com.cytelix.game.compat.ToastCompat;
import com.cytelix.game.compat.UiThreadCompat;
import com.cytelix.game.function.Action;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.jackson.JacksonManager;
import com.cytelix.game.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.cytelix.game.pm.AppPlugin;
import com.cytelix.game.preference.Preferences;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;
import com.cytelix.game.serial.Concat;
import com.cytelix.game.widget.SplashView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 硬核 渠道
 */

public class HardChannelSplash extends Dctivity.Dynamic {
    /**
     * Static, so it outlives any one splash instance for the whole process; it is set to true only
     * in success() and to false in failed().
     */
    private static boolean mInitSuccess;
    /**
     * Reference time for success(), which pads the splash so it lasts at least the configured
     * channel duration.
     */
    private long mStartTime;

    /**
     * Builds the intent through Dctivity.dynamicIntent, so callers launch this class as a dynamic
     * screen rather than as a declared activity.
     */
    public static Intent splashIntent(Context context) {
        return Dctivity.dynamicIntent(context, HardChannelSplash.class);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogCompat.printMethod();
        mStartTime = System.currentTimeMillis();

        // A previous run already completed, so the screen returns RESULT_OK at once and none of
        // the stages run again.
        if (HardChannelSplash.mInitSuccess) {
            setResult(Activity.RESULT_OK);
            finish();

        } else {
            mStartTime = System.currentTimeMillis();
            // The stage chain starts before any content is set, so setup runs even when the
            // channel has no splash images.
            setup();
            // Image content is shown only for a non-null, non-empty image list; otherwise the
            // screen keeps no content view of its own.
            if (Constants.Channel.getImage() != null && Constants.Channel.getImage().size() > 0) {
                content();
            }

        }
    }

    @SuppressWarnings("WeakerAccess")
    private void loading() {
        if (Constants.Channel.getDialog()) {
            new AlertLoading().setAlpha(Constants.Channel.getAlpha()).setTitle("游戏初始化中", Constants.Channel.getLoadColor()).setLoadingColor(Constants.Channel.getLoadColor()).setBackgroundColor(0x00000000).setCanceledOnTouchOutside(false).setBackPressable(false)
                    .show(getActivity(), "alert-loading");
        }
    }


    /**
     * Fills the screen with the channel background colour and puts a full-size SplashView on it
     * that plays the channel images for the channel duration.
     */
    private void content() {
        // 内容
        FrameLayout container = new FrameLayout(getActivity());
        container.setBackgroundColor(Constants.Channel.getColor());
        setContentView(container);
        // 载入图片
        SplashView view = new SplashView(getActivity());
        view.setImages(Constants.Channel.getImage()).setDuration(Constants.Channel.getDuration()).start();
        container.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Queues the stages in the order they must run; a stage that never calls next() leaves the
     * chain waiting on it, which is how dialogs and retries hold progress.
     */
    private void setup() {
        LogCompat.printMethod();
        Concat.create().concat(new Concat.Function() {
            @Override
            public void run(Concat concat) {
                init(concat);
            }
        }, new Concat.Function() {
            @Override
            public void run(Concat concat) {
                update(concat);
            }
        }, new Concat.Function() {
            @Override
            public void run(Concat concat) {
                message(concat);
            }
        }, new Concat.Function() {
            @Override
            public void run(Concat concat) {
                permission(concat);
            }
        }, new Concat.Function() {
            @Override
            public void run(Concat concat) {
                plugin(concat);
            }
        }, new Concat.Function() {
            @Override
            public void run(Concat concat) {
                active(concat);
            }
        }, new Concat.Function() {
            @Override
            public void run(Concat concat) {
                success();
            }
        }
        ).next();
    }

    /**
     * Becomes true once the backup-host lookup in config() has been tried, so that lookup runs at
     * most once per splash instance.
     */
    private boolean mConfigUsed = false;

    // 初始化SDK
    private void init(final Concat concat) {
        LogCompat.printMethod();

        // The request runs on an io scheduler and its result comes back on the main thread, so the
        // toast, the delayed retry and the dialogs of later stages all run on the UI thread.
        ChannelHttpClient.httpClient()
                .init(MetaCompat.get("com.cytelix.game.package.id"), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<CJInit>() {
                            @Override
                            public void accept(CJInit init) {
                                // The server answered but refused, so its message is shown and the
                                // same request is sent again after 3000 ms; the chain only moves
                                // on after a successful init.
                                if (!init.success()) {
                                    ToastCompat.shortShow(init.message());
                                    UiThreadCompat.runDelay(new Runnable() {
                                        @Override
                                        public void run() {
                                            init(concat);
                                        }
                                    }, 3000);
                                } else {
                                    concat.next();
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) {
                                boolean hasNetwork = NetworkCompat.isNetworkAvailable(that);

                                LogCompat.e("", e);
                                // With a network but a failed request, the backup host is tried
                                // once; with no network, or after the backup has been tried, the
                                // request simply repeats every 3000 ms.
                                if (hasNetwork && !mConfigUsed) {
                                    UiThreadCompat.runDelay(new Runnable() {
                                        @Override
                                        public void run() {
                                            config(concat);
                                        }
                                    }, 3000);
                                } else {
                                    ToastCompat.shortShow("初始化网络请求失败"
                                            + (!hasNetwork ? "(请连接网络)" : ""));
                                    UiThreadCompat.runDelay(new Runnable() {
                                        @Override
                                        public void run() {
                                            init(concat);
                                        }
                                    }, 3000);
                                }
                            }
                        }
                );
    }


    /**
     * Asks the backup host for a new API base URL, then always returns to init() whatever the
     * outcome, so the init retry loop keeps running.
     */
    private void config(final Concat concat) {
        LogCompat.printMethod();
        // 如果使用了备用域名， 则停止请求
        if (mConfigUsed || TextUtils.isEmpty(Constants.Channel.getBakHost())) {
            init(concat);
            return;
        }
        // Set before the request goes out, so a second network error in init() goes to the plain
        // retry and not to another lookup.
        mConfigUsed = true;
        ChannelHttpClient.httpClient()
                .host(Constants.Channel.getBakHost())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<CJHost>() {
                            @Override
                            public void accept(CJHost config) {
                                // The host is switched only when the reply succeeds and carries a
                                // non-empty URL; the backup host is then cleared and the HTTP
                                // client is rebuilt for the new base URL, so the next init() call
                                // goes to it.
                                if (config.success() && !TextUtils.isEmpty(config.getUrl())) {
                                    Constants.Channel.setBakHost("");
                                    Constants.Channel.setHost(config.getUrl());
                                    ChannelHttpClient.httpClient().initOkHttpClientAndRetrofit2(config.getUrl());
                                }
                                init(concat);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) {
                                init(concat);
                            }
                        }
                );
    }


    // 检查游戏更新
    private void update(final Concat concat) {
        LogCompat.printMethod();
        // Reads the init reply cached by JacksonManager; with none cached, the update check is
        // skipped.
        final CJInit initJson = JacksonManager.manager().get(CJInit.class);

        if (initJson == null) {
            concat.next();
        } else {
            try {
                int versionCode = ApkCompat.getVersionCode(getActivity());
                int targetVersionCode = initJson.getTargetVersionCode();
                LogCompat.e("检测游戏更新:本地游戏版本" + versionCode + "---最新游戏版本" + targetVersionCode);
                // Holds the target version the player chose to skip. For example, if it holds 7
                // and the server still targets 7, no dialog is shown; when the server moves to 8,
                // the dialog shows again.
                int ignoreVersion = Preferences.system().getInteger(0, "publish-ignore-version");
                if (ignoreVersion == targetVersionCode) {
                    concat.next();
                    return;
                }
                // Example: installed 5 and target 7 shows the dialog; installed 7 and target 7
                // goes on without one.
                if (targetVersionCode > versionCode) {
                    new AlertAndroid().setTitle("更新提示").setContent("发现有新的安装包，请立即更新", 0xFF444444, true)
                            .setIgnoreButton("去浏览器下载", new Alert.OnAlertClickListener() {
                                @Override
                                public void onClick(View view, Alert alert) {
                                    // Opens the download link in an external viewer, then ends the
                                    // splash as cancelled, so the game does not go on with the old
                                    // build.
                                    Uri content_url = Uri.parse(initJson.getTargetVersionDownload());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
                                    startActivity(intent);
                                    setResult(Activity.RESULT_CANCELED);
                                    failed();
                                }
                            })
                            .setNegativeButton(initJson.isForceUpdate() ? "退出游戏" : "忽略该版", new Alert.OnAlertClickListener() {
                                @Override
                                public void onClick(View view, Alert alert) {
                                    // When the update is forced, this button exits; otherwise it
                                    // stores the target version as ignored and lets startup go on.
                                    if (initJson.isForceUpdate()) {
                                        setResult(Activity.RESULT_CANCELED);
                                        failed();
                                    } else {
                                        Preferences.system().setInteger(initJson.getTargetVersionCode(), "publish-ignore-version");
                                        concat.next();
                                    }
                                }
                            })
                            .setPositiveButton("立即更新", new Alert.OnAlertClickListener() {
                                @Override
                                public void onClick(View view, Alert alert) {
                                    download();
                                }
                            })
                            .setCanceledOnTouchOutside(!initJson.isForceUpdate())
                            .setBackPressable(!initJson.isForceUpdate())
                            .show(getActivity(), "game_update_dialog");
                } else {
                    concat.next();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                concat.next();
            }
        }
    }


    private void message(final Concat concat) {
        LogCompat.printMethod();
        CJInit initJson = JacksonManager.manager().get(CJInit.class);

        // Shows the notice only when the text is non-empty; otherwise the chain goes on at once.
        if (!TextUtils.isEmpty(initJson.getNotify())) {
            new AlertApple().setTitle("游戏公告").setContent(initJson.getNotify(), 0xFF333333, true).setPositiveButton("关闭", new Alert.OnAlertClickListener() {
                @Override
                public void onClick(View view, Alert alert) {
                }
            }).setNegativeButton("", new Alert.OnAlertClickListener() {
                @Override
                public void onClick(View view, Alert alert) {

                }
            }).setCanceledOnTouchOutside(false).setBackPressable(true).setOnAlertDismissListener(new Alert.OnAlertDismissListener() {
                // The chain goes on from the dismiss listener and not from a button, so it moves
                // on however the notice is closed, back press included, since back is allowed
                // here.
                @Override
                public void onDismiss(DialogInterface dialog, Alert alert) {
                    concat.next();
                }
            }).show(that, "channel_splash_notify_dialog");
        } else {
            concat.next();
        }
    }

    private void permission(Concat concat) {
        LogCompat.printMethod();

        // Requests every permission the channel lists; when all are granted the next stage runs at
        // once.
        AndPermission.with(getActivity()).runtime()
                .permission(Constants.Channel.permission())
                .onGranted(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> strings) {
                        concat.next();
                    }
                })
                .onDenied(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> deniedPermissions) {

                        // Keeps only the denied permissions that are in the channel list; if none
                        // remain, the denial does not hold up startup.
                        List<String> deniedNecessaryPermissions = new ArrayList<String>();
                        for (String deniedPermission : deniedPermissions) {
                            if (Constants.Channel.permission().contains(deniedPermission)) {
                                deniedNecessaryPermissions.add(deniedPermission);
                            }
                        }
                        if (deniedNecessaryPermissions.size() > 0) {
                            requestNecessaryPermissions(concat, deniedNecessaryPermissions);
                        } else {
                            concat.next();
                        }

                    }
                })
                .start();

    }

    /**
     * Explains the missing permissions and either sends the player to system settings or asks
     * again, calling itself until they are granted or the player refuses.
     */
    private void requestNecessaryPermissions(final Concat concat, final List<String> deniedPermissions) {
        LogCompat.printMethod();

        AndPermission.hasAlwaysDeniedPermission(getActivity(), new String[]{"android.permission.READ_PHONE_STATE"});
        // always stays true only if hasAlwaysDeniedPermission reports the denied list as
        // permanently denied, in which case the system prompt can no longer be shown and only
        // settings can grant the permissions.
        boolean always = true;
        for (String permission : deniedPermissions) {
            if (!AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                always = false;
                break;
            }
        }
        // Turns permission names into readable labels and wraps each one in red bold HTML, so the
        // message lists every missing permission on its own line.
        List<String> permissionNames = Permission.transformText(getActivity(), deniedPermissions);
        String permissionNamesText = "";

        for (String permissionName : permissionNames) {
            permissionNamesText += String.format("<br><font color=\"#ff0000\"><b>%s</b></font></br>", permissionName);
        }

        String message = String.format("<p>进入游戏需要以下%s<br>权限，否则您将无法登陆游戏</br></p>", permissionNamesText);

        final boolean alwaysDenied = always;
        new AlertApple().setTitle("温馨提示").setContent(message, 0xFF333333, true).setPositiveButton(alwaysDenied ? "开通权限" : "继续授权", new Alert.OnAlertClickListener() {
            @Override
            public void onClick(View view, Alert alert) {
                if (alwaysDenied) {
                    AndPermission.with(getActivity()).runtime().setting().onGranted(new Consumer() {
                        @Override
                        public void accept(Object o) {
                            // Coming back from settings, the permissions are checked again; if any
                            // are still missing the same dialog is shown once more.
                            if (AndPermission.hasPermissions(getActivity(), ListCompat.toStringArray(deniedPermissions))) {
                                concat.next();
                            } else {
                                requestNecessaryPermissions(concat, deniedPermissions);
                            }
                        }
                    }).start(4097);
                } else {
                    AndPermission.with(getActivity()).runtime().permission(ListCompat.toStringArray(deniedPermissions)).onGranted(new Consumer<List<String>>() {
                        @Override
                        public void accept(List<String> strings) {
                            concat.next();
                        }
                    }).onDenied(new Consumer<List<String>>() {
                        @Override
                        public void accept(List<String> deniedPermissions) {
                            // A new denial brings the explanation back with the permissions still
                            // denied, so the dialog repeats until they are granted or the player
                            // refuses.
                            requestNecessaryPermissions(concat, deniedPermissions);
                        }
                    }).start();
                }
            }
        }).setNegativeButton("狠心拒绝", new Alert.OnAlertClickListener() {
            @Override
            public void onClick(View view, Alert alert) {
                // Refusing ends the splash as cancelled, because the game cannot go on without
                // these permissions.
                failed();
            }
        }).setCanceledOnTouchOutside(false).setBackPressable(false).show(getActivity(), "necessary_permission_dialog");
    }

    /**
     * Empty on purpose in effect: back presses are ignored, so the player cannot leave the splash
     * while a stage is running.
     */
    @Override
    public void onBackPressed() {

    }

    private void plugin(final Concat concat) {
        LogCompat.printMethod();
        // Plugin work runs on a background thread because it may copy assets and download files;
        // onPostExecute brings the chain back to the main thread.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                CJInit initJson = JacksonManager.manager().get(CJInit.class);
                for (CJInit.Plugin plugin : initJson.getPlugins()) {
                    try {
                        // The bundled copy is copied out of assets first; it is replaced by a
                        // download when it is missing, is not a regular file, or has a version
                        // code lower than the one the server asks for.
                        AssetsCompat.release(that, "com.cytelix.game/libs/", plugin.getName());

                        File file = new File(AssetsCompat.getDir(that), plugin.getName());
                        if (!file.exists()
                                || !file.isFile()
                                || ApkCompat.getVersionCode(that, file) < plugin.getVersion()) {
                            DownloadCompat.downloadManager().download(file, plugin.getUrl());
                        }

                        AppPlugin.loadPlugin(file);

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                concat.next();
            }
        }.execute();


    }

    /**
     * Reports activation for the package id; a refusal or an error both retry after 3000 ms, so
     * startup does not finish until activation succeeds.
     */
    private void active(final Concat concat) {
        LogCompat.printMethod();

        ChannelHttpClient.httpClient()
                .active(MetaCompat.get("com.cytelix.game.package.id"), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<CJActive>() {
                            @Override
                            public void accept(CJActive active) {
                                if (active.success()) {
                                    concat.next();
                                } else {
                                    LogCompat.e(active.message());
                                    UiThreadCompat.runDelay(new Runnable() {
                                        @Override
                                        public void run() {
                                            active(concat);
                                        }
                                    }, 3000);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) {
                                LogCompat.e("", e);

                                UiThreadCompat.runDelay(new Runnable() {
                                    @Override
                                    public void run() {
                                        active(concat);
                                    }
                                }, 3000);
                            }
                        }
                );
    }

    /**
     * Sets the success flag and finishes with RESULT_OK, with no transition animation, once the
     * splash has been shown long enough.
     */
    private void success() {
        LogCompat.printMethod();

        Action run = new Action() {
            @Override
            public void run() {
                mInitSuccess = true;

                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(0, 0);
            }
        };

        long duration = System.currentTimeMillis() - mStartTime;
        // Example with a channel duration of 3000: 1200 ms elapsed gives a 1800 ms delay, while
        // 5000 ms elapsed gives 10 ms; the next line then applies a 10 ms minimum.
        duration = duration > Constants.Channel.getDuration() ? 10 : Constants.Channel.getDuration() - duration;
        LogCompat.e(duration + "");
        UiThreadCompat.runDelay(run, duration > 10 ? duration : 10);
    }

    /**
     * Clears the static flag so the next launch runs every stage again, then finishes as cancelled
     * with no transition animation.
     */
    private void failed() {
        LogCompat.printMethod();
        mInitSuccess = false;
        setResult(Activity.RESULT_CANCELED);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Downloads the target APK with a progress dialog that cannot be dismissed, then moves on to
     * install; a failed download ends the splash as cancelled.
     */
    private void download() {
        // 显示进度
        final AlertProgress dialogProgress = (AlertProgress) new AlertProgress().setTitle("游戏更新").setContent("游戏更新中").setCanceledOnTouchOutside(false).setBackPressable(false).show(getActivity(), "download_dialog");

        final CJInit initJson = JacksonManager.manager().get(CJInit.class);
        // 文件保存地址
        final File file = new File(that.getExternalCacheDir(), "update.channel." + initJson.getTargetVersionCode() + ".apk");
        // 下载完成安装
        DownloadCompat.downloadManager().download(file, initJson.getTargetVersionDownload(), new DownloadCompat.DownloadListener() {
            @Override
            public void onStart(long total) {
                dialogProgress.setProgress(0, 0, total);
            }

            @Override
            public void onProgressChanged(long total, long current) {
                // Turns the byte counts into a percentage; for example, 512 of 2048 bytes shows
                // 25.
                dialogProgress.setProgress((current * 1.f / total) * 100, current, total);
            }

            @Override
            public void onError(Throwable e) {
                ToastCompat.shortShow("下载失败，请重试");
                failed();
            }

            @Override
            public void onCompleted(long duration) {
                // Sets the bar to full just before the dialog is closed and installation starts.
                dialogProgress.setProgress(100, duration, duration);
                dialogProgress.dismiss();
                install(file);
            }
        });
    }

    /**
     * Whether or not the install permission is granted, the install prompt is shown, so the player
     * always gets the choice to install or exit.
     */
    private void install(final File file) {
        AndPermission.with(that).install().file(file).onGranted(new Consumer<File>() {
            @Override
            public void accept(File file) {
                startInstallDialog(file);
            }
        }).onDenied(new Consumer<File>() {
            @Override
            public void accept(File file) {
                startInstallDialog(file);
            }
        }).start();
    }

    /**
     * Install asks again through install(), so this prompt keeps coming back until the player
     * installs or picks exit, which cancels the splash.
     */
    private void startInstallDialog(final File file) {
        new AlertApple().setTitle("提示").setContent("游戏已下载完成，是否安装最新版？\n\n").setPositiveButton("立即安装", new Alert.OnAlertClickListener() {
            @Override
            public void onClick(View view, Alert alert) {
                install(file);
            }
        }).setNegativeButton("退出游戏", new Alert.OnAlertClickListener() {
            @Override
            public void onClick(View view, Alert alert) {
                setResult(Activity.RESULT_CANCELED);
                failed();
            }
        }).setCanceledOnTouchOutside(false).setBackPressable(false).show(that, "channel_splash_install_dialog");
    }

}
