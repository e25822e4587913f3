/*
 * Routes each game SDK call and each activity lifecycle event to a SelfPublishGame channel
 * instance. Each channel call runs inside UiThreadCompat.runNow. The channel answers through a
 * success Consumer or a failure Consumer. Each answer is reported twice: as a numbered event
 * through EventPublisher, and as a result callback on SDKLifecycle's listener. The current
 * Activity is kept in Constants by init, onCreate and onResume, and the post-init notice dialog is
 * shown on it. Registered event receivers live in a synchronized list that onDestroy empties.
 */
package com.cytelix.game.core.union;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cytelix.game.Constants;
import com.cytelix.game.app.Alert;
import com.cytelix.game.app.AlertApple;
import com.cytelix.game.bus.EventPublisher;
import com.cytelix.game.bus.SDKEventReceiver;
import com.cytelix.game.channel.json.CJInit;
import com.cytelix.game.channel.selfgame.SelfPublishGame;
import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.compat.ProxyCompat;
import com.cytelix.game.compat.UiThreadCompat;
import com.cytelix.game.core.interfaces.GameSdk;
import com.cytelix.game.core.param.PayParam;
import com.cytelix.game.core.param.RoleParam;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.jackson.JacksonManager;
import com.cytelix.game.analysis.Analysis;
import com.cytelix.game.lifecycle.SDKLifecycle;
import com.cytelix.union.common.CHParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnionGame implements GameSdk {

    /**
     * Eager singleton built when the class loads, so the constructor's channel setup and analytics
     * registration happen then; create() always returns this instance.
     */
    private static final UnionGame holder = new UnionGame();

    public static UnionGame create() {
        return holder;
    }

    /**
     * Wrapped in Collections.synchronizedList so single add, remove, contains and clear calls from
     * different threads don't corrupt the list.
     */
    private List<SDKEventReceiver> mReceivers;
    /**
     * Receives every request and lifecycle event this class forwards; assigned once in the
     * constructor.
     */
    private SelfPublishGame mChannelSdk;

    public UnionGame() {
        Log.d("UnionGame", "mChannelSdk ==" + mChannelSdk);

        mReceivers = Collections.synchronizedList(new ArrayList<SDKEventReceiver>());
        // Analytics registration runs after the channel object exists, once per UnionGame
        // constructed.
        mChannelSdk = new SelfPublishGame();
        // 统计插件随 SDK 创建时登记
        Analysis.analysis();
    }

    @Override
    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        LogCompat.printMethod();

        // Null and already-registered receivers are ignored, so attach() runs once per distinct
        // receiver until it is unregistered.
        if (receiver != null && !mReceivers.contains(receiver)) {
            mReceivers.add(receiver);
            receiver.attach();
        }
    }

    @Override
    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        LogCompat.printMethod();

        // detach() is called even if the receiver was never in the list; remove simply returns
        // false in that case.
        if (receiver != null) {
            mReceivers.remove(receiver);
            receiver.detach();
        }
    }


    @Override
    public void init(final Activity activity, final SDKParam param) {
        LogCompat.printMethod();

        // Parameter setup runs before the Activity is stored and before the channel is asked to
        // initialize.
        CHParams.init();

        // Stored here because showNotice later reads the Activity back from Constants rather than
        // taking it as an argument.
        Constants.setActivity(activity);
        UiThreadCompat.runNow(new Runnable() {
            @Override
            public void run() {
                mChannelSdk.init(activity, param, new Consumer<SDKParam>() {
                    @Override
                    public void accept(SDKParam sdkParam) {

                        // On success, event 1 is published, then the listener gets the caller's
                        // original param (not the channel's sdkParam), then the notice is queued.
                        // On failure, event 2 is published and the channel's message is dropped.
                        EventPublisher.instance().publish(1);
                        SDKLifecycle.manager().lifecycle().onInitResult(true, param);

                        showNotice();
                    }
                }, new Consumer<String>() {
                    @Override
                    public void accept(String msg) {
                        EventPublisher.instance().publish(2);
                        SDKLifecycle.manager().lifecycle().onInitResult(false, param);
                    }
                });

            }
        });


    }

    /**
     * Posts to the main looper, so the dialog is built on the UI thread whichever thread the init
     * callback ran on. The text comes from the CJInit object held by JacksonManager, and nothing
     * is shown when that text is empty or null.
     */
    private void showNotice() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CJInit cjInit = JacksonManager.manager().get(CJInit.class);
                if (!TextUtils.isEmpty(cjInit.getNotify())) {
                    // Title and close button use fixed labels, and the content is drawn in opaque
                    // black (ARGB 0xFF000000). The empty negative label and the no-op listeners
                    // leave closing, or Back, as the only ways out. Touches outside the dialog
                    // don't dismiss it.
                    new AlertApple()
                            .setTitle("游戏公告")
                            .setContent(cjInit.getNotify(), 0xFF000000, true)
                            .setPositiveButton("关闭", new Alert.OnAlertClickListener() {
                                @Override
                                public void onClick(View v, Alert alert) {

                                }
                            })
                            .setNegativeButton("", new Alert.OnAlertClickListener() {
                                @Override
                                public void onClick(View v, Alert alert) {
                                }
                            })
                            .setCanceledOnTouchOutside(false)
                            .setBackPressable(true)
                            .setOnAlertDismissListener(new Alert.OnAlertDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog, Alert alert) {

                                }
                            }).show(Constants.getActivity(), "channel_splash_notify_dialog");
                }
            }
        });
    }

    @Override
    public void login(final Activity activity, final SDKParam param) {
        LogCompat.printMethod();


        UiThreadCompat.runNow(new Runnable() {
            @Override
            public void run() {
                mChannelSdk.login(activity, param, new Consumer<SDKParam>() {
                    @Override
                    public void accept(SDKParam sdkParam) {
                        // Copies the channel's result into a UserParam so the user id and token
                        // can be read through typed getters.
                        UserParam userParam = (UserParam) new UserParam().putAll(sdkParam);

                        userParam.isRegister();

                        // A channel success still counts as a failure unless both id and token are
                        // non-empty. For example, id 1001 with an empty token publishes event 5
                        // and reports false. Only a full pair publishes event 4 with both values.
                        if (TextUtils.isEmpty(userParam.getUserId()) || TextUtils.isEmpty(userParam.getUserToken())) {
                            // 无效 err
                            EventPublisher.instance().publish(5, "UID或TOKEN为空");
                            SDKLifecycle.manager().lifecycle().onLoginResult(false, userParam);
                        } else {
                            // 有效 suc
                            EventPublisher.instance().publish(4, userParam.getUserId(), userParam.getUserToken());
                            SDKLifecycle.manager().lifecycle().onLoginResult(true, userParam);
                        }

                    }
                }, new Consumer<String>() {
                    @Override
                    public void accept(String msg) {
                        // Channel failure publishes event 5 with the channel's message, or a fixed
                        // login-failed text when it is empty. The listener gets the caller's
                        // param, not a UserParam.
                        EventPublisher.instance().publish(5, TextUtils.isEmpty(msg) ? "登录失败" : msg);
                        SDKLifecycle.manager().lifecycle().onLoginResult(false, param);
                    }
                });

            }
        });


    }

    @Override
    public void logout(final Activity activity, final SDKParam param) {
        LogCompat.printMethod();


        UiThreadCompat.runNow(new Runnable() {
            @Override
            public void run() {
                mChannelSdk.logout(activity, param, new Consumer<SDKParam>() {
                    @Override
                    public void accept(SDKParam sdkParam) {
                        // Success publishes event 13. Failure publishes 14 with the message or a
                        // fixed fallback. Either way the listener gets the caller's param.
                        EventPublisher.instance().publish(13);
                        SDKLifecycle.manager().lifecycle().onLogoutResult(true, param);
                    }
                }, new Consumer<String>() {
                    @Override
                    public void accept(String msg) {
                        EventPublisher.instance().publish(14, TextUtils.isEmpty(msg) ? "登出失败" : msg);
                        SDKLifecycle.manager().lifecycle().onLogoutResult(false, param);
                    }
                });

            }
        });


    }

    @Override
    public void role(final Activity activity, final SDKParam param) {
        LogCompat.printMethod();


        UiThreadCompat.runNow(new Runnable() {

            @Override
            public void run() {
                mChannelSdk.role(activity, param, new Consumer<SDKParam>() {
                    @Override
                    public void accept(SDKParam sdkParam) {
                        // Event 26 is published before the result is converted into a RoleParam.
                        // The listener is passed the caller's original param rather than the
                        // RoleParam.
                        EventPublisher.instance().publish(26);

                        RoleParam roleParam = (RoleParam) new RoleParam().putAll(sdkParam);
                        roleParam.getRoleSubmitType();
                        roleParam.getRoleSubmitType();
                        roleParam.getRoleSubmitType();
                        roleParam.getRoleSubmitType();

                        SDKLifecycle.manager().lifecycle().onRoleResult(true, param);
                    }
                }, new Consumer<String>() {
                    @Override
                    public void accept(String msg) {
                        // Failure publishes event 27 with the channel's message, or a fixed
                        // role-submit-failed text when it is empty.
                        EventPublisher.instance().publish(27, TextUtils.isEmpty(msg) ? "提交角色信息失败" : msg);
                        SDKLifecycle.manager().lifecycle().onRoleResult(false, param);
                    }
                });
            }
        });

    }

    @Override
    public void pay(final Activity activity, final SDKParam param) {
        LogCompat.printMethod();

        UiThreadCompat.runNow(new Runnable() {

            @Override
            public void run() {
                // The listener hears that payment is starting before the channel is asked to pay,
                // so it always sees onPayStart ahead of any onPayResult.
                SDKLifecycle.manager().lifecycle().onPayStart(activity, param);
                mChannelSdk.pay(activity, param, new Consumer<SDKParam>() {
                    @Override
                    public void accept(SDKParam sdkParam) {

                        // The order id is read from the caller's request param, not from the
                        // channel's sdkParam, then published with event 7.
                        PayParam payParam = (PayParam) new PayParam().putAll(param);

                        EventPublisher.instance().publish(7, payParam.getOrderId());

                        SDKLifecycle.manager().lifecycle().onPayResult(true, param);

                    }
                }, new Consumer<String>() {
                    @Override
                    public void accept(String msg) {
                        // Failure publishes event 8 with the channel's message, or a fixed
                        // payment-error text when it is empty.
                        EventPublisher.instance().publish(8, TextUtils.isEmpty(msg) ? "支付失败(error)" : msg);

                        SDKLifecycle.manager().lifecycle().onPayResult(false, param);
                    }
                });

            }
        });

    }

    @Override
    public void exit(final Activity activity, final SDKParam param) {
        LogCompat.printMethod();


        UiThreadCompat.runNow(new Runnable() {
            @Override
            public void run() {
                mChannelSdk.exit(activity, param, new Consumer<SDKParam>() {
                    @Override
                    public void accept(SDKParam sdkParam) {

                        // Unlike the other calls, exit tells the listener first and publishes the
                        // event second: 15 on success, 16 on failure.
                        SDKLifecycle.manager().lifecycle().onExitResult(true, param);
                        EventPublisher.instance().publish(15);

                    }
                }, new Consumer<String>() {
                    @Override
                    public void accept(String msg) {
                        SDKLifecycle.manager().lifecycle().onExitResult(false, param);
                        EventPublisher.instance().publish(16);
                    }
                });
            }
        });


    }

    @Override
    public void execute(final Activity activity, final SDKParam param) {
        LogCompat.printMethod();


        UiThreadCompat.runNow(new Runnable() {
            @Override
            public void run() {
                mChannelSdk.execute(activity, param, new Consumer<SDKParam>() {
                    @Override
                    public void accept(SDKParam sdkParam) {


                        // The request param itself is the event payload: event 20 on success, 21
                        // on failure. The channel's sdkParam and message are not forwarded.
                        EventPublisher.instance().publish(20, param);

                        SDKLifecycle.manager().lifecycle().onExecuteResult(true, param);
                    }
                }, new Consumer<String>() {
                    @Override
                    public void accept(String msg) {
                        EventPublisher.instance().publish(21, param);

                        SDKLifecycle.manager().lifecycle().onExecuteResult(false, param);
                    }
                });

            }
        });


    }

    @Override
    public void onCreate(final Activity activity) {
        LogCompat.printMethod();

        // Refreshes the Activity in Constants before forwarding. Lifecycle calls forward to the
        // channel first and to the listener second.
        Constants.setActivity(activity);
        UiThreadCompat.runNow(new Runnable() {
            @Override
            public void run() {
                mChannelSdk.onCreate(activity);
                SDKLifecycle.manager().lifecycle().onCreate(activity);
            }
        });

    }

    @Override
    public void onResume(final Activity activity) {
        LogCompat.printMethod();
        // Resuming re-stores the Activity, so later dialogs target the one now in the foreground.
        Constants.setActivity(activity);

        UiThreadCompat.runNow(new Runnable() {
            @Override
            public void run() {
                mChannelSdk.onResume(activity);
                SDKLifecycle.manager().lifecycle().onResume(activity);
            }
        });

    }

    @Override
    public void onRestart(final Activity activity) {
        Log.e("UnionGame", "onRestart");
        LogCompat.printMethod();

        UiThreadCompat.runNow(new Runnable() {
            @Override
            public void run() {
                mChannelSdk.onRestart(activity);
                SDKLifecycle.manager().lifecycle().onRestart(activity);
            }
        });

    }

    @Override
    public void onStart(final Activity activity) {
        Log.e("UnionGame", "onStart");
        LogCompat.printMethod();

        UiThreadCompat.runNow(new Runnable() {
            @Override
            public void run() {

                mChannelSdk.onStart(activity);
                SDKLifecycle.manager().lifecycle().onStart(activity);
            }
        });

    }

    @Override
    public void onPause(final Activity activity) {
        LogCompat.printMethod();

        UiThreadCompat.runNow(new Runnable() {
            @Override
            public void run() {
                mChannelSdk.onPause(activity);
                SDKLifecycle.manager().lifecycle().onPause(activity);
            }
        });

    }

    @Override
    public void onStop(final Activity activity) {
        LogCompat.printMethod();

        UiThreadCompat.runNow(new Runnable() {
            @Override
            public void run() {
                mChannelSdk.onStop(activity);
                SDKLifecycle.manager().lifecycle().onStop(activity);
            }
        });

    }

    @Override
    public void onDestroy(final Activity activity) {
        LogCompat.printMethod();

        UiThreadCompat.runNow(new Runnable() {
            @Override
            public void run() {

                try {
                    // Every receiver is dropped without detach() being called, unlike
                    // unregisterSDKEventReceiver. Anything thrown here is printed so the destroy
                    // calls below still run.
                    mReceivers.clear();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // The order is reversed for teardown: the listener is told before the channel is
                // destroyed.
                SDKLifecycle.manager().lifecycle().onDestroy(activity);
                mChannelSdk.onDestroy(activity);
            }
        });

    }

    @Override
    public void onNewIntent(final Activity activity, final Intent intent) {
        LogCompat.printMethod();

        UiThreadCompat.runNow(new Runnable() {
            @Override
            public void run() {
                // The new Intent goes to the channel first, then to the listener.
                mChannelSdk.onNewIntent(activity, intent);
                SDKLifecycle.manager().lifecycle().onNewIntent(activity, intent);
            }
        });

    }

    @Override
    public void onConfigurationChanged(final Activity activity, final Configuration newConfig) {
        LogCompat.printMethod();

        UiThreadCompat.runNow(new Runnable() {
            @Override
            public void run() {
                // The configuration change goes to the channel first, then to the listener.
                mChannelSdk.onConfigurationChanged(activity, newConfig);
                SDKLifecycle.manager().lifecycle().onConfigurationChanged(activity, newConfig);
            }
        });

    }

    @Override
    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        LogCompat.printMethod();

        UiThreadCompat.runNow(new Runnable() {
            @Override
            public void run() {
                // Activity results go to the channel before the listener, so the channel can
                // finish its own request flow first.
                mChannelSdk.onActivityResult(activity, requestCode, resultCode, data);
                SDKLifecycle.manager().lifecycle().onActivityResult(activity, requestCode, resultCode, data);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
        LogCompat.printMethod();

        UiThreadCompat.runNow(new Runnable() {
            @Override
            public void run() {
                // Permission results go to both, including the request-code-1 result from
                // requestReadPhoneState.
                mChannelSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                SDKLifecycle.manager().lifecycle().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
        });

    }

    /**
     * Relies on Activity.checkSelfPermission and requestPermissions, which exist only from API 23.
     * The request is made only when the permission is not yet granted, and the user's answer comes
     * back to the Activity with request code 1.
     */
    public static void requestReadPhoneState(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }

    }

    private static class Holder {
        /**
         * Builds a GameSdk through ProxyCompat from this class's name and the GameSdk interface;
         * the object is only created when this Holder class is first loaded.
         */
        private static final GameSdk holder = (GameSdk) ProxyCompat.proxy(UnionGame.class.getName(), new Class[]{GameSdk.class}, true, false);
    }
}
