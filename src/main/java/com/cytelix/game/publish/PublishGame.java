/*
 * Sits between the game and a channel SDK proxy and adds publisher-server steps around init,
 * login, role reporting and payment. init shows a splash activity first and starts the channel
 * init only when the splash returns OK. login exchanges the channel's user id with the publisher
 * server for a user id and token and keeps the result in mUserParam. role and pay send that token
 * as a header, so they fail before login and after logout clears it. Server calls run on the io
 * scheduler, deliver on the main thread and show a modal loading dialog for login and pay.
 */
package com.cytelix.game.publish;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.cytelix.game.Constants;
import com.cytelix.game.app.AlertLoading;
import com.cytelix.game.app.Rctivity;
import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.compat.ProxyCompat;
import com.cytelix.game.core.interfaces.ChannelSdk;
import com.cytelix.game.core.interfaces.PublishSdk;
import com.cytelix.game.core.param.PayParam;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.function.Action;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.publish.http.PublishHttpClient;
import com.cytelix.game.publish.json.PJPay;
import com.cytelix.game.publish.json.PJRole;
import com.cytelix.game.publish.json.PJUser;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class PublishGame implements PublishSdk {
    /**
     * The channel proxy is built once per instance, and every channel call goes through it.
     */
    private final ChannelSdk mChannelSdk = (ChannelSdk) ProxyCompat.proxy("com.cytelix.game.hard.ChannelGame", new Class[]{ChannelSdk.class}, true, false);
    /**
     * Created on the first showLoading and reused by later calls.
     */
    private AlertLoading mAlertLoading;
    /**
     * Set only by a successful server login and cleared by a confirmed logout; while null, role
     * and pay report an expired login.
     */
    private UserParam mUserParam;

    @Override
    public void init(final Activity activity, final SDKParam param, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        // The channel init is held here so it can run later from the splash result callback, and
        // only when that result is OK.
        final Action channelInitAction = new Action() {
            @Override
            public void run() {
                mChannelSdk.init(activity, param, succ, failed);
            }
        };
        // Starts the splash activity through Rctivity and waits for its result. The first consumer
        // gets the result; the second gets a launch or result error and passes its message to
        // failed.
        Rctivity.Builder.waitForResult(new Consumer<Rctivity.ActivityResult>() {
                    @Override
                    public void accept(Rctivity.ActivityResult result) {
                        if (result.isOk()) {
                            channelInitAction.run();
                        } else {
                            // A non-OK splash result reports failure, finishes the activity and
                            // ends the process with status 0. The try only stops an exception from
                            // these calls escaping.
                            failed.accept("SDK初始化失败");
                            try {
                                activity.finish();
                                System.exit(0);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        failed.accept(e.getMessage());
                    }
                }).startActivityForResult(activity, PublishSplash.splashIntent(activity),
                        4097
        );
    }

    @Override
    public void login(Activity activity, SDKParam param, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        mChannelSdk.login(activity, param, new Consumer<SDKParam>() {
            @Override
            public void accept(SDKParam sdkParam) {
                UserParam userParam = (UserParam) new UserParam().putAll(sdkParam);
                // A missing or empty user id from the channel ends login with the -10001 message
                // before any server call.
                if (userParam == null || TextUtils.isEmpty(userParam.getUserId())) {
                    failed.accept("登录失败(-10001)");
                    return;
                }
                // The dialog stays up until the completion action below hides it.
                showLoading("正在获取用户信息");
                Map<String, String> param = new HashMap<>();
                // The channel user id is sent as openId, and the channel token as sessionId only
                // when it is non-empty.
                param.put("openId", userParam.getUserId());
                if (!TextUtils.isEmpty(userParam.getUserToken())) {
                    param.put("sessionId", userParam.getUserToken());
                }
                Map<String, String> userExtension = userParam.toMap();
                if (userExtension != null) {
                    // Before merging, isRegister, userId and userToken are removed so those values
                    // travel only under the server names. For example, {userId:u1, userToken:t1,
                    // zone:3} is sent as {openId:u1, sessionId:t1, zone:3}.
                    userExtension.remove("isRegister");
                    userExtension.remove("userId");
                    userExtension.remove("userToken");
                    param.putAll(userExtension);
                }
                // Login sends no headers. The request runs on the io scheduler and its callbacks
                // run on the main thread.
                PublishHttpClient.httpClient()
                        .login(null, param)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Consumer<PJUser>() {
                                    @Override
                                    public void accept(PJUser pjUser) {
                                        // A login counts only when the server reports success and
                                        // returns both a user id and a token; otherwise the
                                        // server's message goes to failed.
                                        if (pjUser.success() && !TextUtils.isEmpty(pjUser.getUserId()) && !TextUtils.isEmpty(pjUser.getToken())) {
                                            // The caller gets a new UserParam built from the
                                            // server reply, not from the channel result, with the
                                            // server's container fields merged in.
                                            SDKParam param = new UserParam()
                                                    .setUserId(pjUser.getUserId())
                                                    .setUserToken(pjUser.getToken())
                                                    .setRegister(pjUser.isRegister())
                                                    .putAll(pjUser.getContainer());
                                            // This is stored before succ runs, so role or pay
                                            // called from inside succ already see the token.
                                            mUserParam = (UserParam) param;
                                            succ.accept(param);
                                        } else {
                                            failed.accept(pjUser.message());
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    // A transport error is logged and reported as a failed login.
                                    @Override
                                    public void accept(Throwable throwable) {
                                        LogCompat.e("", throwable);
                                        failed.accept("获取用户信息失败");
                                    }
                                }, new Action() {
                                    @Override
                                    public void run() {
                                        // The completion action closes the loading dialog opened
                                        // above.
                                        hideLoading();
                                    }
                                }
                        );
            }
        }, failed);
    }

    @Override
    public void logout(final Activity activity, final SDKParam param, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        mChannelSdk.logout(activity, param, new Consumer<SDKParam>() {
            @Override
            public void accept(SDKParam sdkParam) {
                // The server session is cleared only after the channel confirms logout; a channel
                // failure leaves mUserParam in place.
                mUserParam = null;
                succ.accept(sdkParam);
            }
        }, failed);
    }

    @Override
    public void role(Activity activity, SDKParam param, Consumer<SDKParam> succ, final Consumer<String> failed) {
        // The channel is told about the role with empty callbacks, so its outcome never affects
        // the result; the server report below decides success or failure.
        mChannelSdk.role(activity, param, new Consumer<SDKParam>() {
            @Override
            public void accept(SDKParam sdkParam) {
            }
        }, new Consumer<String>() {
            @Override
            public void accept(String msg) {

            }
        });

        // Validation runs after the channel call, so an invalid param still reaches the channel
        // before failed is called.
        if (!param.check()) {
            failed.accept(param.getError());
            return;
        }
        Map<String, String> headers = new HashMap<>();
        try {
            // Before login, or after logout, mUserParam is null. The resulting exception is caught
            // here and reported as an expired login.
            headers.put("token", mUserParam.getUserToken());
        } catch (Throwable e) {
            failed.accept("用户登录状态失效");
            return;
        }
        PublishHttpClient.httpClient()
                .role(headers, param.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<PJRole>() {
                            @Override
                            public void accept(PJRole pjRole) {
                                if (pjRole.success()) {
                                    // Success hands back the caller's own param, not the server
                                    // reply.
                                    succ.accept(param);
                                } else {
                                    failed.accept(pjRole.message());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // A transport error is reported with a fixed message and is not
                                // logged; role shows no loading dialog.
                                failed.accept("提交角色信息失败");
                            }
                        }
                );
    }

    @Override
    public void pay(final Activity activity, final SDKParam param, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        Map<String, String> headers = new HashMap<>();
        try {
            // This is the same login check as in role: with no stored token, pay stops before
            // showing the dialog or calling the server.
            headers.put("token", mUserParam.getUserToken());
        } catch (Throwable e) {
            failed.accept("用户登录状态失效");
            return;
        }
        // Shown before the order request and hidden by the completion action at the end of the
        // chain.
        showLoading("正在生成订单");
        PublishHttpClient.httpClient()
                .pay(headers, param.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<PJPay>() {
                            @Override
                            public void accept(final PJPay pjPay) {
                                if (!pjPay.success()) {
                                    // A server refusal ends payment here, and the channel is never
                                    // called.
                                    failed.accept(pjPay.message());
                                } else {
                                    // The channel gets a copy of the caller's param in which
                                    // cpOid, cpNotifyUrl and cpExtension are replaced by the
                                    // server's order id and, when non-empty, its notify URL and
                                    // extension. An empty server value leaves that key absent
                                    // rather than keeping the caller's value.
                                    PayParam payParam = (PayParam) new PayParam().putAll(param);
                                    payParam.remove("cpOid");
                                    payParam.remove("cpNotifyUrl");
                                    payParam.remove("cpExtension");
                                    // For example, a param with cpOid A1 and cpNotifyUrl n1, with
                                    // a reply holding order id S9 and an empty notify URL, gives
                                    // cpOid S9 and no cpNotifyUrl.
                                    payParam.put("cpOid", pjPay.getOrderId());
                                    if (!TextUtils.isEmpty(pjPay.getNotifyUrl())) {
                                        payParam.put("cpNotifyUrl", pjPay.getNotifyUrl());
                                    }
                                    if (!TextUtils.isEmpty(pjPay.getExtension())) {
                                        payParam.put("cpExtension", pjPay.getExtension());
                                    }
                                    // The channel payment starts only after the order succeeds.
                                    // Its success returns the caller's original param, and its
                                    // failure goes straight to failed.
                                    mChannelSdk.pay(activity, payParam, new Consumer<SDKParam>() {
                                        @Override
                                        public void accept(SDKParam sdkParam) {
                                            succ.accept(param);
                                        }
                                    }, failed);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                LogCompat.e("", throwable);
                                // A transport error is logged and then reported as a failed order.
                                failed.accept("生成订单失败");
                            }
                        },
                        new Action() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });
    }

    @Override
    public void execute(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        // execute, exit and the lifecycle callbacks below forward straight to the channel with no
        // server step.
        mChannelSdk.execute(activity, param, succ, failed);
    }

    @Override
    public void exit(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        mChannelSdk.exit(activity, param, succ, failed);
    }

    @Override
    public void onCreate(Activity activity) {
        mChannelSdk.onCreate(activity);
    }

    @Override
    public void onResume(Activity activity) {
        mChannelSdk.onResume(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        mChannelSdk.onRestart(activity);
    }

    @Override
    public void onStart(Activity activity) {
        mChannelSdk.onStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mChannelSdk.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mChannelSdk.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        mChannelSdk.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        mChannelSdk.onNewIntent(activity, intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        mChannelSdk.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Activity results go to the channel unchanged and are not checked against the splash
        // request code used in init.
        mChannelSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mChannelSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Builds the dialog once so that outside touches and the back key cannot dismiss it, then sets
     * the title, using a default message when the title is empty. It shows the dialog on
     * Constants.getActivity under a fixed tag and prints any error, so a dialog failure does not
     * stop the request.
     */
    private void showLoading(String s) {
        try {
            if (mAlertLoading == null) {
                mAlertLoading = (AlertLoading) new AlertLoading()
                        .setCanceledOnTouchOutside(false)
                        .setBackPressable(false);
            }
            mAlertLoading.setTitle(TextUtils.isEmpty(s) ? "与服务器通讯中" : s);
            mAlertLoading.show(Constants.getActivity(), "alert_droid_loading_dialog");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void hideLoading() {
        try {
            // If showLoading never built the dialog, the field is null; the resulting exception is
            // caught and printed.
            mAlertLoading.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
