/*
 * Runs a game's startup sequence behind a splash screen and reports the outcome as the activity
 * result: RESULT_OK once every step has passed, RESULT_CANCELED when the user quits or a step
 * fails for good. setup() chains the steps through Concat in a fixed order: init request, version
 * update, notice, runtime permissions, plugin loading, activation report, then success(). Each
 * step must call concat.next() to advance. A step that ends in failed() finishes the activity
 * instead, and steps that retry keep calling themselves. The static mInitSuccess flag lets a later
 * launch in the same process return OK at once, and mStartTime makes success() hold the splash for
 * the configured duration.
 */
package com.cytelix.game.channel.selfgame;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cytelix.game.Constants;
import com.cytelix.game.Constants.Channel;
import com.cytelix.game.app.Alert;
import com.cytelix.game.app.AlertAndroid;
import com.cytelix.game.app.AlertApple;
import com.cytelix.game.app.AlertProgress;
import com.cytelix.game.app.Dctivity;
import com.cytelix.game.app.AlertLoading;
import com.cytelix.game.channel.http.ChannelHttpClient;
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
import java.util.Date;
import java.util.List;

/**
 * Reports its result through setResult and finish. OK means the whole chain completed; CANCELED
 * comes from failed() or the update and install exit buttons.
 */
public class SelfPublishSplash extends Dctivity.Dynamic {

    /**
     * Set when setup() starts. testDuration logs elapsed milliseconds against it, so the step
     * timings are cumulative from the start of the chain.
     */
    private long mStartDuration;
    /**
     * Guards config() so the backup host lookup is attempted at most once per instance. It is set
     * before the request is sent, so a failed lookup is not repeated either.
     */
    private boolean mConfigUsed = false;
    /**
     * 初始化语句当前应用仅执行一次
     */
    private static boolean mInitSuccess;
    /**
     * Start of the splash display. success() subtracts it from the current time to work out how
     * much of Channel.getDuration() is still left to wait.
     */
    private long mStartTime;

    /**
     * Builds the launch intent through Dctivity.dynamicIntent, naming this class as the dynamic
     * component to host.
     */
    public static Intent splashIntent(Context context) {
        return Dctivity.dynamicIntent(context, SelfPublishSplash.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogCompat.printMethod();

        mStartTime = System.currentTimeMillis();

        // A previous run in this process already completed the chain, so it returns OK without
        // showing any UI or repeating any network or permission step.
        if (mInitSuccess) {
            //已经初始化成功
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            // Reset right before the loading dialog and chain start, so the minimum splash wait is
            // measured from this point.
            mStartTime = System.currentTimeMillis();

            //显示初始化加载框
            loading();

            //执行初始化过程
            setup();

            // The image view is added only when the channel configures images. Otherwise no
            // content view is set, and at most the loading dialog is visible.
            if(Channel.getImage() != null && Channel.getImage().size() > 0) {
                //显示图片
                content();
            }
        }
    }

    /**
     * The dialog appears only when the channel enables it. Touch-outside and back are both
     * disabled, so it stays up until the activity finishes.
     */
    private void loading() {
        if(Constants.Channel.getDialog()) {
            new AlertLoading()
                    .setAlpha(Channel.getAlpha())
                    .setTitle("游戏初始化中", Channel.getLoadColor())
                    .setLoadingColor(Channel.getLoadColor())
                    .setBackgroundColor(Color.TRANSPARENT)
                    .setCanceledOnTouchOutside(false)
                    .setBackPressable(false)
                    .show(getActivity(), "alert-loading");
        }
    }

    /**
     * Fills the screen with the channel color and plays the channel images for
     * Channel.getDuration(), the same value success() uses as the minimum time before finishing.
     */
    private void content() {
        FrameLayout layout = new FrameLayout(getActivity());
        layout.setBackgroundColor(Channel.getColor());

        setContentView(layout);
        SplashView view = new SplashView(getActivity());

        layout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        view.setImages(Channel.getImage())
                .setDuration(Channel.getDuration())
                .start();
    }

    /**
     * Steps run strictly one after another, because each function is started only by the previous
     * one's concat.next(). The steps that read CJInit from JacksonManager (update, notice, plugin)
     * all come after init has reported success.
     */
    private void setup() {
        LogCompat.printMethod();
        this.mStartDuration = System.currentTimeMillis();

        Concat.create().concat(new Concat.Function() {
            @Override
            public void run(final Concat concat) {
                // 初始化
                init(concat);
            }
        }, new Concat.Function() {
            @Override
            public void run(final Concat concat) {
                // 版本更新
                update(concat);
            }
        }, new Concat.Function() {
            @Override
            public void run(final Concat concat) {
                // 公告
                if (!Constants.Channel.isHardGame()) {
                    // Hard games skip the notice step, but next() must still be called or the
                    // chain would stop here.
                    message(concat);
                } else {
                    concat.next();
                }
            }
        }, new Concat.Function() {
            @Override
            public void run(final Concat concat) {
                // 权限
                permission(concat);
            }
        }, new Concat.Function() {
            @Override
            public void run(final Concat concat) {
                // Plugin
                plugin(concat);
            }
        }, new Concat.Function() {
            @Override
            public void run(final Concat concat) {
                // 上报
                active(concat);
            }
        }, new Concat.Function() {
            @Override
            public void run(Concat concat) {
                // The last step calls no next(); success() ends the chain by finishing the
                // activity after the remaining splash time.
                success();
            }
        }).next();
    }

    /**
     * Logs at error level as message plus elapsed ms since setup started, e.g. "init-850" when
     * init succeeded 850 ms in.
     */
    private void testDuration(String message) {
        LogCompat.e(message + "-" + (System.currentTimeMillis() - this.mStartDuration));
    }

    /**
     * Sends the init request on the io scheduler and handles the result on the main thread, so
     * toasts, delayed retries and concat.next() all run on the UI thread. It keeps retrying every
     * 3000 ms until the request succeeds, detouring once through config() for a backup host on a
     * network error.
     */
    private void init(final Concat concat) {
        LogCompat.printMethod();
        final Date start = new Date();
        ChannelHttpClient.httpClient()
                .init(MetaCompat.get("com.cytelix.game.package.id"), false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(init -> {
                    // Only a successful response advances the chain. Any other response shows the
                    // server message and schedules another init with the same Concat.
                    if (init.success()) {
                        testDuration("init");
                        concat.next();
                    } else {
                        ToastCompat.shortShow(init.message());

                        // 3秒时间再次初始化
                        UiThreadCompat.runDelay(() -> init(concat), 3000);
                    }
                }, throwable -> {
                    // With the network up and the backup host still unused, the next attempt goes
                    // through config(). Otherwise the toast adds a connect-to-network hint when
                    // offline, and init is retried directly.
                    boolean available = NetworkCompat.isNetworkAvailable(that);
                    LogCompat.e("", throwable);
                    if (available && !mConfigUsed) {
                        // 3秒后改用备用域名
                        UiThreadCompat.runDelay(() -> config(concat), 3000);
                    } else {
                        ToastCompat.shortShow("初始化失败" + (available ? "" : "(请连接网络)"));

                        // 3秒时间再次初始化
                        UiThreadCompat.runDelay(() -> init(concat), 3000);
                    }

                });

        // Whole seconds from start to this point, using integer division before the float
        // conversion, so 15999 ms counts as 15 and does not pass the check. Only more than 15
        // seconds finishes the activity and kills the process.
        float duration = (new Date().getTime() - start.getTime()) / 1000L;
        if (duration > 15L) {
            // 超过15秒，退出
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Asks the backup host for a replacement host. Whatever the outcome, including an error, it
     * calls init(concat) again, so the retry loop continues in every case.
     */
    private void config(final Concat concat) {
        LogCompat.printMethod();
        if (!mConfigUsed && !TextUtils.isEmpty(Channel.getBakHost())) {
            mConfigUsed = true;
            ChannelHttpClient.httpClient()
                    .host(Channel.getBakHost())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(host -> {
                        // Only a successful response with a non-empty URL switches hosts. Clearing
                        // the backup host and rebuilding the HTTP client makes later requests use
                        // the new URL.
                        if (host.success() && !TextUtils.isEmpty(host.getUrl())) {
                            Channel.setBakHost("");
                            Channel.setHost(host.getUrl());

                            // 更换域名
                            ChannelHttpClient.httpClient().initOkHttpClientAndRetrofit2(host.getUrl());
                        }

                        init(concat);
                    }, throwable -> {
                        init(concat);
                    });
        } else {
            // No backup host is configured, or it was already tried, so it falls straight back to
            // a plain init retry.
            init(concat);
        }
    }

    /**
     * Compares the installed version code with the target in CJInit. With no CJInit it continues,
     * and a target that matches the version the user chose to ignore is skipped. A forced update
     * turns off outside-touch and back, so only the buttons can close the dialog: browser download
     * or quit ends the activity, ignore records the version and continues, and update starts the
     * in-app download.
     */
    private void update(final Concat concat) {
        LogCompat.printMethod();
        CJInit initJson = JacksonManager.manager().get(CJInit.class);
        if (initJson != null) {
            try {
                int localVersionCode = ApkCompat.getVersionCode(getActivity());
                int targetVersionCode = initJson.getTargetVersionCode();

                LogCompat.e("检测游戏更新:本地游戏版本" + localVersionCode + "---最新游戏版本" + targetVersionCode);

                // Matches the version saved by the ignore button, so a skipped release does not
                // prompt again on later launches.
                if (Preferences.system().getInteger(0, "publish-ignore-version") == targetVersionCode) {
                    testDuration("update");
                    concat.next();
                    return;
                }

                // Prompts only for a strictly newer target. For example, local 12 and target 13
                // shows the dialog, while target 12 continues silently.
                if (targetVersionCode > localVersionCode) {
                    //显示警告
                    new AlertAndroid()
                            .setTitle("更新提示")
                            .setContent("发现有新的安装包，请立即更新", Color.DKGRAY, true)
                            .setIgnoreButton("去浏览器下载", new Alert.OnAlertClickListener() {
                                @Override
                                public void onClick(View view, Alert alert) {
                                    Uri uri = Uri.parse(initJson.getTargetVersionDownload());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    // Opens the download URL in an external viewer, then cancels
                                    // this splash, so the game does not continue on the old
                                    // version.
                                    startActivity(intent);

                                    setResult(Activity.RESULT_CANCELED);
                                    failed();
                                }
                            })
                            .setNegativeButton(initJson.isForceUpdate() ? "退出游戏" : "忽略该版", new Alert.OnAlertClickListener() {
                                @Override
                                public void onClick(View view, Alert alert) {
                                    if (initJson.isForceUpdate()) {
                                        setResult(Activity.RESULT_CANCELED);
                                        failed();
                                    } else {
                                        // Saving the target version lets the next launch pass
                                        // straight through, while a later, higher target prompts
                                        // again.
                                        Preferences.system().setInteger(initJson.getTargetVersionCode(),"publish-ignore-version");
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
                            .setOnAlertCancelListener(new Alert.OnAlertCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog, Alert alert) {
                                    // Dismissing the dialog counts as ignoring only for an
                                    // optional update. For a forced one, cancelling does not
                                    // advance the chain.
                                    if (!initJson.isForceUpdate()) {
                                        concat.next();
                                    }
                                }
                            })
                            .setBackPressable(!initJson.isForceUpdate())
                            .show(getActivity(), "game_update_dialog");
                } else {
                    concat.next();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            testDuration("update");
            concat.next();
        }
    }

    /**
     * Shows the CJInit notice when it is non-empty. Both buttons have empty handlers because the
     * dismiss listener is what calls next(), so closing by button or by back continues the chain
     * either way.
     */
    private void message(final Concat concat) {
        LogCompat.printMethod();
        CJInit info = JacksonManager.manager().get(CJInit.class);
        if (!TextUtils.isEmpty(info.getNotify())) {
            new AlertApple()
                    .setTitle("游戏公告")
                    .setContent(info.getNotify(), Color.argb(255, 51, 51, 51), true)
                    .setPositiveButton("关闭", new Alert.OnAlertClickListener() {
                        @Override
                        public void onClick(View view, Alert alert) {
                        }
                    })
                    .setNegativeButton("", new Alert.OnAlertClickListener() {
                        @Override
                        public void onClick(View view, Alert alert) {

                        }
                    })
                    .setCanceledOnTouchOutside(false)
                    .setBackPressable(true)
                    .setOnAlertDismissListener(new Alert.OnAlertDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog, Alert alert) {
                            concat.next();
                        }
                    })
                    .show(that, "channel_splash_notify_dialog");
        } else {
            testDuration("message");
            concat.next();
        }
    }

    /**
     * Requests the channel's permission list. If all are granted, the chain continues. Denied
     * permissions that belong to that list go to requestNecessaryPermissions. If none of the
     * denied ones are in the list, the chain continues anyway.
     */
    private void permission(final Concat concat) {
        LogCompat.printMethod();
        AndPermission.with(getActivity())
                .runtime()
                .permission(Constants.Channel.permission())
                .onGranted(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> permissions) {
                        // 权限都同意，通过
                        concat.next();
                    }
                })
                .onDenied(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> permissions) {
                        // 权限被拒绝
                        List<String> necessary = new ArrayList<>();
                        for (String permission : permissions) {
                            if (Constants.Channel.permission().contains(permission)) {
                                necessary.add(permission);
                            }
                        }
                        if (necessary.size() > 0) {
                            // 必要权限被拒绝
                            requestNecessaryPermissions(concat, necessary);
                        } else {
                            testDuration("permission");
                            concat.next();
                        }
                    }
                })
                .start();
    }

    /**
     * Shows a non-dismissable dialog listing the required denied permissions. Depending on
     * alwaysDenied, its positive button either opens system settings or asks again. Both paths
     * call this method again on failure, so it loops until everything is granted or the user taps
     * the reject button, which ends the activity through failed().
     */
    private void requestNecessaryPermissions(final Concat concat, final List<String> permissions) {
        LogCompat.printMethod();
        AndPermission.hasAlwaysDeniedPermission(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE});

        // Stays true only if no check reports a permission as not always-denied. One negative
        // result switches the dialog to the plain re-request path.
        boolean always = true;
        for (String permission : permissions) {
            if (!AndPermission.hasAlwaysDeniedPermission(getActivity(), permissions)) {
                always = false;
                break;
            }
        }
        final boolean alwaysDenied = always;
        String messages = "";
        // Each readable permission name from transformText is wrapped in red bold HTML and
        // inserted into the message template.
        for (String message : Permission.transformText(getActivity(), permissions)) {
            messages += String.format("<br><font color=\"#ff0000\"><b>%s</b></font></br>", message);
        }
        String content = String.format("<p>进入游戏需要以下%s<br>权限，否则您将无法登陆游戏</br></p>", messages);
        new AlertApple()
                .setTitle("温馨提示")
                .setContent(content, Color.argb(255, 51, 51, 51), true)
                .setPositiveButton(alwaysDenied ? "开通权限" : "继续授权", new Alert.OnAlertClickListener() {
                    @Override
                    public void onClick(View view, Alert alert) {
                        if (alwaysDenied) {
                            // 已被永久拒绝，前往设置
                            AndPermission
                                    .with(getActivity())
                                    .runtime()
                                    .setting()
                                    .onGranted(new Consumer<Void>() {
                                        @Override
                                        public void accept(Void aVoid) {
                                            // After returning from settings, the full list is
                                            // checked again: all granted continues the chain,
                                            // otherwise the dialog is shown again with the same
                                            // list.
                                            if (AndPermission.hasPermissions(getActivity(), ListCompat.toStringArray(permissions))) {
                                                // 同意了
                                                concat.next();
                                            } else {
                                                // 再次请求
                                                requestNecessaryPermissions(concat, permissions);
                                            }
                                        }
                                    })
                                    .start(4097);
                        } else {
                            // 未永久拒绝
                            AndPermission
                                    .with(getActivity())
                                    .runtime()
                                    .permission(ListCompat.toStringArray(permissions))
                                    .onGranted(new Consumer<List<String>>() {
                                        @Override
                                        public void accept(List<String> permissions) {
                                            concat.next();
                                        }
                                    })
                                    .onDenied(new Consumer<List<String>>() {
                                        @Override
                                        public void accept(List<String> permissions) {
                                            // 继续请求
                                            requestNecessaryPermissions(concat, permissions);
                                        }
                                    })
                                    .start();
                        }
                    }
                })
                .setNegativeButton("狠心拒绝", new Alert.OnAlertClickListener() {
                    @Override
                    public void onClick(View view, Alert alert) {
                        failed();
                    }
                })
                .setCanceledOnTouchOutside(false)
                .setBackPressable(false)
                .show(getActivity(), "necessary_permission_dialog");
    }

    /**
     * Runs the plugin work on an AsyncTask so copying, downloading and loading stay off the main
     * thread. onPostExecute runs back on the main thread to call next(). Each plugin's errors are
     * caught separately, so one failing plugin neither blocks the others nor stops the chain.
     */
    private void plugin(final Concat concat) {
        LogCompat.printMethod();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                for (CJInit.Plugin plugin : JacksonManager.manager().get(CJInit.class).getPlugins()) {
                    try {
                        // Copies the bundled asset from "com.cytelix.game/libs/" into the assets
                        // directory first, so the version check below sees a local copy when one
                        // ships with the app.
                        AssetsCompat.release(that, "com.cytelix.game/libs/", plugin.getName());

                        File pluginDir = new File(AssetsCompat.getDir(that), plugin.getName());
                        // Downloads when the file is missing, is not a regular file, or has an
                        // older version code, e.g. bundled version 3 with required version 5
                        // triggers a download. It then loads whichever file is present.
                        if (!pluginDir.exists() || !pluginDir.isFile() || ApkCompat.getVersionCode(that, pluginDir) < plugin.getVersion()) {
                            DownloadCompat.downloadManager().download(pluginDir, plugin.getUrl());
                        }
                        AppPlugin.loadPlugin(pluginDir);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                testDuration("plugin");
                concat.next();
            }
        }.execute();
    }

    /**
     * Sends the activation report and advances only on success. Both failed responses and errors
     * retry after 3000 ms with no limit, so this step never ends the activity.
     */
    private void active(final Concat concat) {
        LogCompat.printMethod();
        ChannelHttpClient.httpClient()
                .active(MetaCompat.get("com.cytelix.game.package.id"), false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(active -> {
                    if (active.success()) {
                        testDuration("active");
                        concat.next();
                    } else {
                        LogCompat.e(active.message());

                        // 3秒后再次上报
                        UiThreadCompat.runDelay(() -> active(concat), 3000);
                    }
                }, throwable -> {
                    LogCompat.e("", throwable);

                    // 3秒后再次上报
                    UiThreadCompat.runDelay(() -> active(concat), 3000);
                });
    }

    /**
     * Finishes only after the splash has been visible for Channel.getDuration(). For example, with
     * a duration of 3000 ms and 1200 ms elapsed it waits 1800 ms; with 3500 ms elapsed it waits 10
     * ms, the minimum delay.
     */
    private void success() {
        LogCompat.printMethod();
        Action action = new Action() {
            @Override
            public void run() {
                mInitSuccess = true;
                setResult(Activity.RESULT_OK);
                finish();
                // Passing 0, 0 suppresses the exit animation, so the caller's screen appears
                // without a transition.
                overridePendingTransition(0, 0);
            }
        };

        long duration = System.currentTimeMillis() - this.mStartTime;
        // 还剩的时间
        if (duration > Channel.getDuration()) {
            duration = 10L;
        } else {
            duration = Channel.getDuration() - duration;
        }

        LogCompat.e(duration + "");
        // 还剩的时间
        UiThreadCompat.runDelay(action, duration <= 10L ? 10L : duration);
    }

    /**
     * Clears the static flag so the next launch in this process runs the full chain again, then
     * cancels and finishes without animation.
     */
    private void failed() {
        LogCompat.printMethod();
        mInitSuccess = false;
        setResult(Activity.RESULT_CANCELED);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Shows a progress dialog that cannot be cancelled, downloads the target APK and hands it to
     * install() when complete. A download error shows a toast and ends the activity through
     * failed().
     */
    private void download() {
        final AlertProgress dialogProgress = (AlertProgress) new AlertProgress()
                .setTitle("游戏更新")
                .setContent("游戏更新中")
                .setCanceledOnTouchOutside(false)
                .setBackPressable(false)
                .show(getActivity(), "download_dialog");

        final CJInit info = JacksonManager.manager().get(CJInit.class);
        // The target version is part of the file name, e.g. "update.channel.13.apk", and the file
        // lives in the external cache directory.
        final File apk = new File(that.getExternalCacheDir(), "update.channel." + info.getTargetVersionCode() + ".apk");
        DownloadCompat.downloadManager().download(apk, info.getTargetVersionDownload(), new DownloadCompat.DownloadListener() {
            @Override
            public void onStart(long length) {
                dialogProgress.setProgress(0, 0, length);
            }

            @Override
            public void onProgressChanged(long length, long current) {
                // Percent is current over length times 100, e.g. 5 MB of 20 MB gives 25.
                dialogProgress.setProgress(current / (float) length * 100.0f, current, length);
            }

            @Override
            public void onError(Throwable throwable) {
                ToastCompat.shortShow("下载失败，请重试");
                failed();
            }

            @Override
            public void onCompleted(long length) {
                dialogProgress.setProgress(100.0f, length, length);
                dialogProgress.dismiss();
                install(apk);
            }
        });
    }

    /**
     * Asks for install permission for the downloaded APK. Whether it is granted or denied, the
     * confirm dialog appears next, and its install button comes back here, so the two alternate
     * until the user installs or quits.
     */
    private void install(final File apk) {
        AndPermission.with(that)
                .install()
                .file(apk)
                .onGranted(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        startInstallDialog(file);
                    }
                })
                .onDenied(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        startInstallDialog(file);
                    }
                })
                .start();
    }

    /**
     * Neither back nor outside touch closes this dialog, so the user must choose either to install
     * or to quit, and quitting cancels the splash.
     */
    private void startInstallDialog(final File apk) {
        new AlertApple()
                .setTitle("提示")
                .setContent("游戏已下载完成，是否安装最新版？\n\n")
                .setPositiveButton("立即安装", new Alert.OnAlertClickListener() {
                    @Override
                    public void onClick(View view, Alert alert) {
                        install(apk);
                    }
                })
                .setNegativeButton("退出游戏", new Alert.OnAlertClickListener() {
                    @Override
                    public void onClick(View view, Alert alert) {
                        setResult(Activity.RESULT_CANCELED);
                        failed();
                    }
                })
                .setCanceledOnTouchOutside(false)
                .setBackPressable(false)
                .show(that, "channel_splash_install_dialog");
    }

    @Override
    public void onBackPressed() {
        // 禁用返回键
    }
}
