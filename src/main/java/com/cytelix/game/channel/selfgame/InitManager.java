/*
 * Runs the game's startup as four Concat steps in order: an init request, a runtime permission
 * check, an active request, then the listener's success. Each step advances only by calling
 * concat.next(), so a step that never calls it stalls the chain. Both network steps retry after
 * 3000 ms on failure or error, with no retry limit. The singleton keeps the activity and listener
 * from the latest init call, and fail is reported only when the user refuses the permission
 * dialog.
 */
package com.cytelix.game.channel.selfgame;

import android.app.Activity;
import android.view.View;

import com.cytelix.game.Constants;
import com.cytelix.game.app.Alert;
import com.cytelix.game.app.AlertApple;
import com.cytelix.game.channel.http.ChannelHttpClient;
import com.cytelix.game.channel.json.CJActive;
import com.cytelix.game.channel.json.CJInit;
import com.cytelix.game.compat.ListCompat;
import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.compat.ToastCompat;
import com.cytelix.game.compat.UiThreadCompat;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;
import com.cytelix.game.serial.Concat;
import com.cytelix.union.common.CHParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InitManager {
    /**
     * Created eagerly. Because init stores the activity and listener on this shared instance, a
     * second init call replaces them for any callbacks still pending.
     */
    private static InitManager initManager = new InitManager();

    private InitManager() {
    }

    public static InitManager getInstance() {
        return initManager;
    }

    InitListener mInitListener;

    public Activity gameActivity;

    public void init(Activity activity, InitListener l) {
        mInitListener = l;
        gameActivity = activity;
        Concat.create().concat(new Concat.Function() {
            @Override
            public void run(Concat concat) {
                init(concat);
            }
        }, new Concat.Function() {
            @Override
            public void run(Concat concat) {
                permission(concat);
            }
        }, new Concat.Function() {
            @Override
            public void run(Concat concat) {
                active(concat);
            }
        }, new Concat.Function() {
            @Override
            public void run(Concat concat) {
                // The last step doesn't call next. It is reached only after active succeeds.
                mInitListener.success();
            }
        }).next();
    }

    /**
     * Static, so it uses only concat and no instance fields. A failed response shows its message
     * and schedules another attempt. A thrown error retries without any message.
     */
    private static void init(final Concat concat) {
        long st = new Date().getTime();
        // The request is scheduled on the io scheduler, and results are observed on the
        // main-thread scheduler.
        ChannelHttpClient.httpClient().init(CHParams.getParams("com.cytelix.game.package.id"), false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CJInit>() {
                    @Override
                    public void accept(CJInit init) {
                        if (init.success()) {
                            concat.next();
                        } else {
                            ToastCompat.shortShow(init.message());
                            UiThreadCompat.runDelay(new Runnable() {
                                @Override
                                public void run() {
                                    init(concat);
                                }
                            }, 3000);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        UiThreadCompat.runDelay(new Runnable() {
                            @Override
                            public void run() {
                                init(concat);
                            }
                        }, 3000);
                    }
                });
        // st is taken before the request is built, so only the synchronous setup of the
        // subscription is timed here. The division is integer, so 15900 ms gives 15 and passes,
        // while 16000 ms gives 16 and kills the process.
        if ((new Date().getTime()-st)/1000>15) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Denial doesn't end the step. Only the denied permissions that also appear in
     * Constants.permission() lead to the dialog.
     */
    private void permission(final Concat concat) {
        LogCompat.printMethod();
        AndPermission.with(gameActivity)
                .runtime()
                .permission(Constants.permission())
                .onGranted(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> permissions) {
                        concat.next();
                    }
                }).onDenied(new Consumer<List<String>>() {
            @Override
            public void accept(List<String> permissions) {

                List<String> newPermissions = new ArrayList<>();

                for (String permission : permissions) {
                    // For example, denied [A, B] with configured [A] keeps [A]. If nothing is
                    // kept, the step completes as though granted.
                    if (Constants.permission().contains(permission)) {
                        newPermissions.add(permission);
                    }
                }

                if (newPermissions.size() > 0) {
                    requestNecessaryPermissions(concat, newPermissions);
                } else {
                    concat.next();
                }
            }
        }).start();
    }

    /**
     * Loops until the permissions are held or the user taps the negative button. Each further
     * denial or failed settings check calls this again with a fresh dialog.
     */
    private void requestNecessaryPermissions(final Concat concat, final List<String> permissions) {
        LogCompat.printMethod();
        AndPermission.hasAlwaysDeniedPermission(gameActivity, new String[]{"android.permission.READ_PHONE_STATE"});
        // alwaysDenied starts true and becomes false as soon as hasAlwaysDeniedPermission returns
        // false. The result picks between sending the user to the settings screen and asking again
        // in place.
        boolean alwaysDenied = true;
        for (String permissionSingle : permissions) {
            if (!AndPermission.hasAlwaysDeniedPermission(gameActivity, permissions)) {
                alwaysDenied = false;
                break;
            }
        }
        final boolean always = alwaysDenied;
        List<String> permissionNames = Permission.transformText(gameActivity, permissions);

        StringBuilder bodyBuilder = new StringBuilder();
        for (String name : permissionNames) {
            // Each readable permission name becomes a bold red line inside the dialog's HTML body.
            bodyBuilder.append(String.format("<br><font color=\"#ff0000\"><b>%s</b></font></br>", name));
        }
        String html = String.format("<p>进入游戏需要以下%s<br>权限，否则您将无法登陆游戏</br></p>", bodyBuilder.toString());

        new AlertApple()
                .setTitle("温馨提示")
                .setContent(html, 0xff333333, true)
                .setPositiveButton(always ? "开通权限" : "继续授权", new Alert.OnAlertClickListener() {
                    @Override
                    public void onClick(View view, Alert alert) {

                        // When always is true, the settings screen is opened and the permissions
                        // are checked directly afterwards. The dialog reopens if any is still
                        // missing.
                        if (always) {
                            AndPermission.with(gameActivity)
                                    .runtime()
                                    .setting()
                                    .onGranted(new Consumer() {
                                        @Override
                                        public void accept(Object o) {
                                            if (AndPermission.hasPermissions(gameActivity, ListCompat.toStringArray(permissions))) {
                                                concat.next();
                                            } else {
                                                requestNecessaryPermissions(concat, permissions);
                                            }
                                        }
                                    })
                                    .start(4097);
                        } else {
                            AndPermission.with(gameActivity)
                                    .runtime()
                                    .permission(ListCompat.toStringArray(permissions))
                                    .onGranted(new Consumer<List<String>>() {
                                        @Override
                                        public void accept(List<String> permissions) {
                                            concat.next();
                                        }
                                    }).onDenied(new Consumer<List<String>>() {
                                @Override
                                public void accept(List<String> permissions) {
                                    // Re-prompts with just the list this denial callback received,
                                    // not the original list.
                                    requestNecessaryPermissions(concat, permissions);
                                }
                            }).start();
                        }

                    }
                })
                .setNegativeButton("狠心拒绝", new Alert.OnAlertClickListener() {
                    @Override
                    public void onClick(View view, Alert alert) {
                        // The chain is not advanced, so active and the listener's success never
                        // run after this.
                        mInitListener.fail();
                    }
                })
                .setCanceledOnTouchOutside(false)
                .setBackPressable(false)
                .show(gameActivity, "necessary_permission_dialog");
    }


    /**
     * Same retry pattern as init, but a failed response is only logged, not shown to the user, and
     * there is no timing check.
     */
    private void active(final Concat concat) {
        LogCompat.printMethod();
        ChannelHttpClient.httpClient().active(CHParams.getParams("com.cytelix.game.package.id"), false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CJActive>() {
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
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogCompat.e("", throwable);
                        UiThreadCompat.runDelay(new Runnable() {
                            @Override
                            public void run() {
                                active(concat);
                            }
                        }, 3000);
                    }
                });
    }

    /**
     * success arrives after all four steps. fail is called only from the permission dialog's
     * negative button.
     */
    public interface InitListener {
        void success();

        void fail();
    }
}
