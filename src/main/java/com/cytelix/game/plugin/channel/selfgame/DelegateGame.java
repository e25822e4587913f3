/*
 * Implements ChannelSdk for the self-run channel. It covers init, login through LoginActivity or
 * local quick, guest and union-id routes, role submission, payment, queries, exit and Activity
 * lifecycle hooks. Each local login stores the user with saveUserWithRoleInfo and then calls
 * sOnLoginSucc. That wrapper forwards to the caller, then runs the real-name and mobile prompts,
 * the under-age notice, a one-minute heartbeat and the update check. mUserParam is the shared
 * session: pay, role, heartbeat ticks and isLogined read it, and logout clears it. The update path
 * compares versions, finds or downloads an APK named by its MD5, verifies it and offers to install
 * it.
 */
package com.cytelix.game.plugin.channel.selfgame;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cytelix.game.app.Alert;
import com.cytelix.game.app.AlertAndroid;
import com.cytelix.game.app.AlertApple;
import com.cytelix.game.app.Dctivity;
import com.cytelix.game.bus.BaseReceiver;
import com.cytelix.game.channel.json.CJInit;
import com.cytelix.game.compat.ApkCompat;
import com.cytelix.game.compat.DateCompat;
import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.compat.ToastCompat;
import com.cytelix.game.core.interfaces.ChannelSdk;
import com.cytelix.game.core.param.RoleParam;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.function.Action;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.jackson.JacksonManager;
import com.cytelix.game.permission.AndPermission;
import com.cytelix.game.plugin.channel.selfgame.alert.AlertUpdate;
import com.cytelix.game.plugin.channel.selfgame.app.LoginActivity;
import com.cytelix.game.plugin.channel.selfgame.app.PayActivity;
import com.cytelix.game.plugin.channel.selfgame.app.RealNameActivity;
import com.cytelix.game.plugin.channel.selfgame.db.DBGame;
import com.cytelix.game.plugin.channel.selfgame.dialog.AlertLoad;
import com.cytelix.game.plugin.channel.selfgame.dialog.AlertMsg;
import com.cytelix.game.plugin.channel.selfgame.floater.FloaterIcon;
import com.cytelix.game.plugin.channel.selfgame.http.HttpClient;
import com.cytelix.game.plugin.channel.selfgame.json.JsonBind;
import com.cytelix.game.plugin.channel.selfgame.json.JsonCode;
import com.cytelix.game.plugin.channel.selfgame.json.JsonHeartBeat;
import com.cytelix.game.plugin.channel.selfgame.json.JsonUser;
import com.cytelix.game.plugin.channel.selfgame.notify.Notify;
import com.cytelix.game.plugin.channel.selfgame.reward.RewardManager;
import com.cytelix.game.plugin.channel.selfgame.update.Update;
import com.cytelix.game.plugin.channel.selfgame.update.UpdateDialog;
import com.cytelix.game.preference.Preferences;
import org.joor.Reflect;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;
import com.cytelix.union.common.AESession;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The constructor publishes each new instance as the static default, so defaultSdk returns the
 * most recently constructed DelegateGame, or null before any exists.
 */
public class DelegateGame implements ChannelSdk {

    /**
     * Written only by the constructor; a later construction replaces the earlier instance for
     * every defaultSdk caller.
     */
    private static DelegateGame selfChannelGame;

    public static DelegateGame defaultSdk() {
        return selfChannelGame;
    }

    public DelegateGame() {
        selfChannelGame = this;
    }

    private Object mWxApi;
    /**
     * Session user. It is set only by saveUserWithRoleInfo and cleared by logout; role, pay,
     * isLogined and the heartbeat timer read it.
     */
    private UserParam mUserParam;
    /**
     * Parameters of the latest login call, kept before any routing decision.
     */
    public SDKParam mSdkParam;
    /**
     * Package-private so DownloadCheckConsumer and UpdateRunnable can restart the download;
     * assigned in startCheckUpdate.
     */
    Update mUpdate;

    /**
     * Built on the first startInstallDialog call and reused afterwards, so its button listeners
     * keep the activity and file of that first call.
     */
    private Alert installDialog;
    /**
     * Remembered so checkUnderAgeLimit can skip building a second notice while one is on screen.
     */
    private AlertMsg mAlertMsg;

    /**
     * Heartbeat timer owned by startHeartBeat; stopHeartBeat cancels it and sets it to null.
     */
    private CountDownTimer countDownTimer;

    /**
     * Set to 1 by init and to 2 by showIdentity; HeartBeatConsumer re-opens the identity prompt
     * only while it is 1 or 3, so after the first showIdentity call heartbeats stop re-prompting.
     */
    public static int heartbeat = 0;

    /**
     * Public static hand-off points for the login and pay flows. login and pay store callbacks
     * here before starting their screens, and the local login paths overwrite sOnLoginSucc and
     * then call it themselves.
     */
    public static Consumer<SDKParam> sOnLoginSucc;
    public static Consumer<String> sOnLoginFailed;
    public static Consumer<SDKParam> sOnPaySucc;
    public static Consumer<String> sOnPayFailed;

    @Override
    public void init(final Activity activity, SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        LogCompat.printMethod();
        // Each init resets the start timestamp and the heartbeat prompt mode to 1.
        mDuration = System.currentTimeMillis();
        heartbeat = 1;
        // Reports an event through HttpClient.listen before any setup; a matching "active" event
        // is sent only after succ has run.
        HttpClient.manager().listen("active_start", "1", "");
        // Wraps succ so the reward player is set up first. A throw from RewardManager is printed
        // and does not stop succ.
        Consumer<SDKParam> initSucc = new Consumer<SDKParam>() {
            @Override
            public void accept(SDKParam sdkParam) {
                try {
                    RewardManager.player().init(activity);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                succ.accept(sdkParam);
                HttpClient.manager().listen("active", "1", "");
            }
        };
        // Database creation and floater binding are best-effort; a throw from either is printed
        // and init still reports success.
        try {
            DBGame.createDataBase();
            FloaterIcon.bind(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // init reports success synchronously and never calls failed, whatever happened above.
        initSucc.accept(sdkParam);


        // Reads BaseReceiver's mContainer through reflection. A null or empty list only triggers a
        // long toast about the failed start; succ has already been called by then.
        try {
            List list = (List) Reflect.on(BaseReceiver.class).get("mContainer");
            if (list == null || list.size() == 0) {
                ToastCompat.longShow("内存不足，游戏初始化失败!");
            } else {
                Log.e("TAG", "Receiver Count:" + list.size());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(final Activity activity, SDKParam sdkParam, final Consumer<SDKParam> succ, Consumer<String> failed) {
        LogCompat.printMethod();
        // Stored before routing, so it also reflects single-player logins.
        mSdkParam = sdkParam;
        HttpClient.manager().listen("click_game_login", "1", "");

        // A singlePlayGame function is handled locally and LoginActivity is not started. A null
        // function makes equals throw, and the empty catch falls through to the LoginActivity
        // path.
        if (sdkParam != null) {
            try {
                String fun = sdkParam.getSdkFunction();
                if (fun.equals("singlePlayGame")) {
                    doDanJiLogin(activity, sdkParam, succ, failed);
                    return;
                }
            } catch (Throwable e) {
            }
        }

        try {
            {
                // The wrapper forwards first to the caller's succ and then runs, in order:
                // identity and mobile prompts, the under-age check from the cached JsonUser, the
                // heartbeat and the update check. Each check's throw is printed so the later ones
                // still run.
                sOnLoginSucc = succ;
                sOnLoginSucc = new Consumer<SDKParam>() {
                    @Override
                    public void accept(SDKParam sdkParam) {
                        succ.accept(sdkParam);
                        try {
                            checkUserInfo(activity);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        try {
                            checkUnderAgeLimit(activity, JacksonManager.manager().get(JsonUser.class), null);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        startHeartBeat(activity);
                        startCheckUpdate(activity);
                    }
                };
                sOnLoginFailed = failed;

                // Only starts the screen; outcomes arrive later through sOnLoginSucc or
                // sOnLoginFailed. If building or starting the intent throws, failed gets the
                // exception's message.
                activity.startActivity(Dctivity.dynamicIntent(activity, LoginActivity.class));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            failed.accept(e.getMessage());
        }
    }

    /**
     * Dispatches on singlePlayGame.way. For any other value, including the empty default, neither
     * callback fires; the wechat branch only checks that an appId is configured and fires no
     * callback either.
     */
    private void doDanJiLogin(Activity activity, SDKParam sdkParam, Consumer<SDKParam> succ, Consumer<String> failed) {
        try {
            String value = sdkParam.get("singlePlayGame.way", "");
            switch (value) {
                case "wechat":
                    registerToWechat();
                    break;
                case "guest":
                    loginGuest(activity, sdkParam, succ, failed);
                    break;
                case "quick":
                    loginQuick(activity, sdkParam, succ, failed);
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The loader cannot be closed by back or by an outside touch, so every path that shows it must
     * reach hideLoading.
     */
    private AlertLoad showLoading(Activity activity, String text) {
        return (AlertLoad) new AlertLoad(activity)
                .setTitle(text)
                .setBackPressedOnTouchOutside(false)
                .setBackPressable(false)
                .showAlert();
    }

    /**
     * Any throw from dismissing is printed and ignored, so callers can call it on every path
     * without guarding.
     */
    final void hideLoading(AlertLoad loading) {
        try {
            loading.dismissAlert();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Guest account name: "HT" followed by epoch milliseconds, so a clock reading of 1234 ms gives
     * "HT1234". Two calls within the same millisecond return the same name.
     */
    public String makeAccount() {
        return "HT" + System.currentTimeMillis();
    }

    /**
     * Six decimal digits from SecureRandom. Each digit is the absolute value of nextInt modulo 10;
     * for example, nextInt returning -37 gives the digit 7.
     */
    public String makePassword() {
        Random random = new SecureRandom();
        String string = "";
        for (int index = 0; index < 6; index++) {
            string += (Math.abs(random.nextInt()) % 10);
        }
        return string;
    }

    /**
     * Logs in with stored data. A saved union id takes precedence and uses unionIdLogin; otherwise
     * the saved username and password go to login. It fails at once only when there is no union id
     * and either credential is missing.
     */
    private void loginQuick(Activity activity, SDKParam sdkParam, Consumer<SDKParam> succ, Consumer<String> failed) {
        // Preferences.getString takes the default first and the key second, so a missing entry
        // reads as "".
        String username = Preferences.system().getString("", "danji.game.user");
        String password = Preferences.system().getString("", "danji.game.pawd");
        String unionId = Preferences.system().getString("", "danji.game.union.id");
        if (TextUtils.isEmpty(unionId) && (TextUtils.isEmpty(username) || TextUtils.isEmpty(password))) {
            failed.accept("快速进入游戏失败");
        } else {
            final AlertLoad alertLoading = showLoading(activity, "正在获取用户信息");
            // The loader is hidden by the success or error consumer of whichever request runs.
            if (TextUtils.isEmpty(unionId)) {
                HttpClient.manager().login(username, password)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new LoginUserConsumer(activity, succ, failed, alertLoading),
                                new LoginErrorConsumer(failed, alertLoading)
                        );
            } else {
                HttpClient.manager().unionIdLogin(unionId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Consumer<JsonUser>() {
                                    @Override
                                    public void accept(final JsonUser jsonUser) {
                                        hideLoading(alertLoading);
                                        if (jsonUser.success()) {
                                            // Same post-login wrapper as in login, but without
                                            // saving a union id, because this path already logged
                                            // in by it.
                                            sOnLoginSucc = new Consumer<SDKParam>() {
                                                @Override
                                                public void accept(SDKParam sdkParam) {
                                                    succ.accept(sdkParam);
                                                    try {
                                                        checkUserInfo(activity);
                                                    } catch (Throwable e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        checkUnderAgeLimit(activity, JacksonManager.manager().get(JsonUser.class), null);
                                                    } catch (Throwable e) {
                                                        e.printStackTrace();
                                                    }
                                                    startHeartBeat(activity);
                                                    startCheckUpdate(activity);
                                                }
                                            };
                                            // The server's id and token become the session user
                                            // before sOnLoginSucc runs. That way isLogined is
                                            // already true for the floater and the heartbeat
                                            // ticks.
                                            UserParam userParam = new UserParam();
                                            userParam
                                                    .setUserId(jsonUser.getUserId())
                                                    .setUserToken(jsonUser.getToken());
                                            saveUserWithRoleInfo(userParam, null);
                                            try {
                                                FloaterIcon.show(activity);
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                            // Called with the new UserParam rather than the
                                            // caller's sdkParam, so succ receives the server's
                                            // user id and token.
                                            sOnLoginSucc.accept(userParam);
                                        } else {
                                            failed.accept(jsonUser.message());
                                        }
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        hideLoading(alertLoading);
                                        failed.accept(throwable.getMessage());
                                    }
                                }
                        );
            }
        }
    }

    /**
     * Success handler for username and password login. It matches the union-id branch but also
     * saves the WeChat union id the server returns, so the next quick login takes the unionIdLogin
     * route.
     */
    private class LoginUserConsumer implements Consumer<JsonUser> {
        final Activity activity;
        final Consumer<SDKParam> succ;
        final Consumer<String> failed;
        final AlertLoad load;

        LoginUserConsumer(Activity activity, Consumer<SDKParam> succ, Consumer<String> failed, AlertLoad load) {
            this.activity = activity;
            this.succ = succ;
            this.failed = failed;
            this.load = load;
        }

        @Override
        public void accept(final JsonUser jsonUser) {
            // Hidden first so the loader goes away whether the server accepted or rejected the
            // login.
            hideLoading(load);
            if (jsonUser.success()) {
                sOnLoginSucc = new Consumer<SDKParam>() {
                    @Override
                    public void accept(SDKParam sdkParam1) {
                        try {
                            String wx = jsonUser.getWechatUnionId();
                            if (!TextUtils.isEmpty(wx)) {
                                Preferences.system().setString(wx, "danji.game.union.id");
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        succ.accept(sdkParam1);
                        try {
                            checkUserInfo(activity);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        try {
                            checkUnderAgeLimit(activity, JacksonManager.manager().get(JsonUser.class), null);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        startHeartBeat(activity);
                        startCheckUpdate(activity);
                    }
                };
                UserParam userParam = new UserParam();
                userParam
                        .setUserId(jsonUser.getUserId())
                        .setUserToken(jsonUser.getToken());
                saveUserWithRoleInfo(userParam, null);
                try {
                    FloaterIcon.show(activity);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                sOnLoginSucc.accept(userParam);
            } else {
                failed.accept(jsonUser.message());
            }
        }
    }

    /**
     * Transport failure for a login request: hides the loader and passes the throwable's message,
     * which can be null, to failed.
     */
    private class LoginErrorConsumer implements Consumer<Throwable> {
        final Consumer<String> failed;
        final AlertLoad load;

        LoginErrorConsumer(Consumer<String> failed, AlertLoad load) {
            this.failed = failed;
            this.load = load;
        }

        @Override
        public void accept(Throwable throwable) {
            hideLoading(load);
            failed.accept(throwable.getMessage());
        }
    }

    /**
     * With saved credentials it clears the stored union id and calls loginQuick, forcing the
     * username and password route. Without them it registers a new "HT" account with a random
     * six-digit password.
     */
    private void loginGuest(Activity activity, SDKParam sdkParam, Consumer<SDKParam> succ, Consumer<String> failed) {
        String username = Preferences.system().getString("", "danji.game.user");
        String password = Preferences.system().getString("", "danji.game.pawd");
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            username = makeAccount();
            password = makePassword();
        } else {
            // An empty value makes loginQuick's TextUtils.isEmpty(unionId) true, so it calls
            // login(username, password) instead of unionIdLogin.
            Preferences.system().setString("", "danji.game.union.id");
            loginQuick(activity, sdkParam, succ, failed);
            return;
        }
        final String user = username;
        final String pawd = password;
        final AlertLoad alertLoading = showLoading(activity, "正在获取用户信息");
        // Registration doubles as login; the returned JsonUser carries the id and token used
        // below.
        HttpClient.manager().nameRegister(user, pawd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonUser>() {
                    @Override
                    public void accept(final JsonUser jsonUser) {
                        hideLoading(alertLoading);
                        if (jsonUser.success()) {
                            sOnLoginSucc = new Consumer<SDKParam>() {
                                @Override
                                public void accept(SDKParam sdkParam1) {
                                    try {
                                        String wx = jsonUser.getWechatUnionId();
                                        if (!TextUtils.isEmpty(wx)) {
                                            Preferences.system().setString(wx, "danji.game.union.id");
                                        }
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                    // Credentials are stored only inside the success wrapper. A
                                    // rejected or failed registration therefore leaves nothing
                                    // saved, and the next guest login registers again with a new
                                    // name and password.
                                    Preferences.system().setString(user, "danji.game.user");
                                    Preferences.system().setString(pawd, "danji.game.pawd");
                                    succ.accept(sdkParam1);
                                    try {
                                        checkUserInfo(activity);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        checkUnderAgeLimit(activity, JacksonManager.manager().get(JsonUser.class), null);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                    startHeartBeat(activity);
                                    startCheckUpdate(activity);
                                }
                            };
                            UserParam userParam = new UserParam();
                            userParam
                                    .setUserId(jsonUser.getUserId())
                                    .setUserToken(jsonUser.getToken());
                            saveUserWithRoleInfo(userParam, null);
                            try {
                                FloaterIcon.show(activity);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            sOnLoginSucc.accept(userParam);
                        } else {
                            failed.accept(jsonUser.message());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        hideLoading(alertLoading);
                        failed.accept(throwable.getMessage());
                    }
                });
    }

    /**
     * Reads data.package.appId from the cached CJInit; the first argument to get is the default.
     * Any throw, including from a null CJInit, yields "".
     */
    public static String getWxAppId() {
        try {
            CJInit init = JacksonManager.manager().get(CJInit.class);
            return init.get("", "data", "package", "appId");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns "" when no JsonUser is cached or reading it throws.
     */
    public static String getWxNickName() {
        try {
            JsonUser user = JacksonManager.manager().get(JsonUser.class);
            if (user != null) {
                return user.getWxNickName();
            }
        } catch (Throwable throwable) {
        }
        return "";
    }

    /**
     * Unlike the nickname getter, this has no try block, so a throw from JacksonManager or
     * JsonUser reaches the caller.
     */
    public static String getWxHeadImageUrl() {
        JsonUser user = JacksonManager.manager().get(JsonUser.class);
        if (user != null) {
            return user.getWxHeadImageUrl();
        }
        return "";
    }

    public static String getWxShareUrl() {
        try {
            CJInit init = JacksonManager.manager().get(CJInit.class);
            return init.get("", "data", "package", "shareUrl");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True only when the configured appId is a non-empty string. A missing config, a null value or
     * a non-string value throws inside the try and gives false.
     */
    public static boolean isDanJiGame() {
        try {
            CJInit init = JacksonManager.manager().get(CJInit.class);
            Object obj = init.get("", "data", "package", "appId");
            if (((String) obj).length() > 0) return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true when a WeChat appId is configured, false otherwise.
     */
    private boolean registerToWechat() {
        try {
            String appId = getWxAppId();
            if (!TextUtils.isEmpty(appId)) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Changes the cached JsonUser in place: the nickname and head image URL go under
     * data.wechatUserInfo in its backing map. A missing data map throws, and the throw is only
     * printed.
     */
    private void insertWxUserInfoToJsonUser(JsonBind bind) {
        try {
            Map map = new HashMap();
            map.put("nickname", bind.getWxNickName());
            map.put("headimgurl", bind.getWxHeadImageUrl());
            JsonUser user = JacksonManager.manager().get(JsonUser.class);
            Map container = user.getContainer();
            Map data = (Map) container.get("data");
            data.put("wechatUserInfo", map);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void bindWechat(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
    }

    private void processWechatResp(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
    }

    /**
     * Once-per-day gate. The first call on a given DateCompat.today() value records that day and
     * returns true; later calls that day return false. Calling it uses up the day's prompt even if
     * nothing is shown.
     */
    public boolean needShowIdentityCardActivity() {
        try {
            long time = Preferences.system().getLong(0L, "show_identity_tip_time");
            if (time != DateCompat.today()) {
                Preferences.system().setLong(DateCompat.today(), "show_identity_tip_time");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same daily gate as the identity check, with its own key, so the two prompts are counted
     * separately.
     */
    public boolean needShowBindMobileActivity() {
        try {
            long time = Preferences.system().getLong(0L, "show_mobile_tip_time");
            if (time != DateCompat.today()) {
                Preferences.system().setLong(DateCompat.today(), "show_mobile_tip_time");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs the check at once on the caller's thread. showIdentity always goes first and may open
     * RealNameActivity by itself. If an ID card is stored or real-name is not required, the
     * mobile-binding check follows; otherwise RealNameActivity opens when forced or when the daily
     * gate allows, and the mobile check is skipped.
     */
    final void checkUserInfo(final Activity activity) {
        final Action action = new MobileCheckAction(this, activity);
        new Action() {
            @Override
            public void run() {
                try {
                    CJInit init = JacksonManager.manager().get(CJInit.class);
                    boolean hasId = !TextUtils.isEmpty(UserConfig.getIdentityCard());
                    boolean needId = init.needRealName();
                    boolean forceId = init.forceRealName();
                    try {
                        showIdentity(activity);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    // When real-name is required, not forced, and today's gate was already used,
                    // nothing is shown.
                    if (hasId || !needId) {
                        action.run();
                    } else if (forceId || needShowIdentityCardActivity()) {
                        try {
                            Intent intent = Dctivity.dynamicIntent(activity, RealNameActivity.class);
                            intent.putExtra(RealNameActivity.FORCE, forceId);
                            activity.startActivity(intent);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }.run();
    }

    /**
     * Sets heartbeat to 2 before any check, so even a user with an ID on file stops getting
     * heartbeat-triggered identity prompts after this call.
     */
    public void showIdentity(Activity activity) {
        try {
            heartbeat = 2;
            String identityCard = UserConfig.getIdentityCard();
            if (!TextUtils.isEmpty(identityCard)) {
                return;
            }
            JsonUser user = JacksonManager.manager().get(JsonUser.class);
            // Reads showIdentify from data.user with default 0. A value of 0 shows nothing, 2
            // opens RealNameActivity with FORCE true, and any other non-zero value opens it
            // unforced.
            Integer showIdentify = user.get(Integer.valueOf(0), "data", "user", "showIdentify");
            if (showIdentify != 0) {
                Intent intent = Dctivity.dynamicIntent(activity, RealNameActivity.class);
                intent.putExtra(RealNameActivity.FORCE, showIdentify == 2);
                activity.startActivity(intent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes values from the login JsonUser when one is given, otherwise from the heartbeat; with
     * both null, nothing is shown. The minor notice's text wins when both flags are set. limitTime
     * 3 gives an accumulated-3-hours text, and forbiddenStart 22 with forbiddenEnd 8 gives
     * "22:00至8:00".
     */
    public void checkUnderAgeLimit(Activity activity, JsonUser user, JsonHeartBeat jsonHeartBeat) {
        try {
            // Shows at most one notice at a time: it returns while the previous AlertMsg is still
            // showing, even if the new values differ.
            if (null != mAlertMsg && mAlertMsg.isShowing()) return;
            boolean showMinorNotice = false;
            boolean showForbiddenNotice = false;
            int limitTime = 0;
            int forbiddenStart = 0;
            int forbiddenEnd = 0;
            if (user != null) {
                showMinorNotice = user.showMinorNotice();
                showForbiddenNotice = user.showForbiddenNotice();
                limitTime = user.getLimitTime();
                forbiddenStart = user.getForbiddenStart();
                forbiddenEnd = user.getForbiddenEnd();
            } else if (jsonHeartBeat != null) {
                showMinorNotice = jsonHeartBeat.showMinorNotice();
                showForbiddenNotice = jsonHeartBeat.showForbiddenNotice();
                limitTime = jsonHeartBeat.getLimitTime();
                forbiddenStart = jsonHeartBeat.getForbiddenStart();
                forbiddenEnd = jsonHeartBeat.getForbiddenEnd();
            }
            if (showMinorNotice || showForbiddenNotice) {
                mAlertMsg = (AlertMsg) new AlertMsg(activity)
                        .setTitle("温馨提示")
                        .setContent(showMinorNotice ? "您已经累计登陆" + limitTime + "小时" : forbiddenStart + ":00至" + forbiddenEnd + ":00时间段禁止登陆游戏")
                        .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    dialog.dismiss();
                                    activity.finish();
                                    System.exit(0);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setBackPressable(false)
                        .setBackPressedOnTouchOutside(false)
                        .showAlert();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, Consumer<String> failed) {
        LogCompat.printMethod();
        // Clearing the session user makes isLogined false, so onResume and onPause stop toggling
        // the floater and any pending heartbeat tick returns early. succ is optional and failed is
        // never called.
        stopHeartBeat();
        mUserParam = null;
        FloaterIcon.hide(activity);
        if (null != succ) succ.accept(sdkParam);
    }

    /**
     * Validates with RoleParam.check. On failure it only shows a toast and calls neither succ nor
     * failed. The user id and token come from mUserParam, the user that saveUserWithRoleInfo keeps
     * (null before a login).
     */
    @Override
    public void role(Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        LogCompat.printMethod();

        // Copies every sdkParam entry into a RoleParam, so check and toMap see the caller's keys.
        RoleParam params = (RoleParam) new RoleParam().putAll(sdkParam);
        if (params.check()) {
            String token = null == mUserParam ? null : mUserParam.getUserToken();
            String userId = null == mUserParam ? null : mUserParam.getUserId();
            // The response is handled on the main thread by SubmitDoneConsumer when the request
            // completes and by SubmitErrorConsumer when it errors.
            HttpClient.manager().submitRole(userId, token, params.toMap())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new SubmitDoneConsumer(sdkParam, succ, failed),
                            new SubmitErrorConsumer(sdkParam, succ, failed)
                    );
        } else {
            ToastCompat.shortShow(params.getError());
        }
    }

    /**
     * Reports a transport error only through failed, passing the throwable's message.
     */
    private class SubmitErrorConsumer implements Consumer<Throwable> {
        private final SDKParam sdkParam;
        private final Consumer<SDKParam> succ;
        private final Consumer<String> failed;

        SubmitErrorConsumer(SDKParam sdkParam, Consumer<SDKParam> succ, Consumer<String> failed) {
            this.sdkParam = sdkParam;
            this.succ = succ;
            this.failed = failed;
        }

        @Override
        public void accept(Throwable throwable) {
            failed.accept(throwable.getMessage());
        }
    }

    /**
     * succ is optional and is null-checked; failed is called without a check when the server's
     * code is not a success.
     */
    private class SubmitDoneConsumer implements Consumer<JsonCode> {
        private final SDKParam sdkParam;
        private final Consumer<SDKParam> succ;
        private final Consumer<String> failed;

        SubmitDoneConsumer(SDKParam sdkParam, Consumer<SDKParam> succ, Consumer<String> failed) {
            this.sdkParam = sdkParam;
            this.succ = succ;
            this.failed = failed;
        }

        @Override
        public void accept(JsonCode code) {
            if (code.success()) {
                if (null != succ) succ.accept(sdkParam);
            } else {
                failed.accept(code.message());
            }
        }
    }

    @Override
    public void pay(Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        LogCompat.printMethod();
        // The order goes to PayActivity as extras along with the session's id and token.
        // mUserParam is dereferenced outside the try, so pay requires a prior login that set it
        // through saveUserWithRoleInfo.
        Intent intent = Dctivity.dynamicIntent(activity, PayActivity.class);
        intent.putExtra("paymentBundle", sdkParam);
        intent.putExtra("uidBundle", mUserParam.getUserId());
        intent.putExtra("tokenBundle", mUserParam.getUserToken());
        try {
            // The wrapper ignores the parameter passed to it and hands the original order sdkParam
            // to succ.
            sOnPaySucc = new Consumer<SDKParam>() {
                @Override
                public void accept(SDKParam sdkParam1) {
                    succ.accept(sdkParam);
                }
            };
            sOnPayFailed = failed;
            activity.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void execute(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        LogCompat.printMethod();
        try {
            LogCompat.e(sdkParam.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            LogCompat.e(sdkParam.getSdkFunction());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Handles local WeChat queries for singlePlayGame, writing results into sdkParam before
        // calling succ. WXEntryActivity returns before RewardManager; every other path, including
        // the handled queries, continues to RewardManager.exec with the same callbacks.
        try {
            if (sdkParam != null) {
                String function = sdkParam.getSdkFunction();
                if (function != null) {
                    if (function.equals("WXEntryActivity")) {
                        return;
                    } else if (function.equals("singlePlayGame")) {
                        // A null way makes the string switch throw NullPointerException. The outer
                        // catch prints it and RewardManager still runs.
                        String way = (String) sdkParam.get("singlePlayGame.way");
                        switch (way) {
                            case "wechat.bind":
                                JsonUser user = JacksonManager.manager().get(JsonUser.class);
                                boolean isBind = user.isWechatUser();
                                // The bind flag comes from the cached JsonUser; a missing JsonUser
                                // throws and skips succ.
                                sdkParam.put("wechat.isBind", isBind);
                                succ.accept(sdkParam);
                                break;
                            case "getWxUserInfo":
                                sdkParam.put("wechat.icon", getWxHeadImageUrl());
                                sdkParam.put("wechat.nickname", getWxNickName());
                                succ.accept(sdkParam);
                                break;
                            case "getWxShareUrl":
                                sdkParam.put("wechat.shareUrl", getWxShareUrl());
                                succ.accept(sdkParam);
                                break;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        RewardManager.player().exec(activity, sdkParam, succ, failed);
    }

    @Override
    public void exit(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        LogCompat.printMethod();
        // Confirming stops the heartbeat and calls the exit endpoint with UserConfig's token. Both
        // the success and error consumers call succ, so the game may quit whether or not the
        // request succeeds. The cancel button and a dialog cancel both report failed.
        new AlertApple()
                .setTitle("退出游戏")
                .setAlpha(0.5F)
                .setContent("确定要离开我吗?")
                .setPositiveButton("确定", new Alert.OnAlertClickListener() {
                    @Override
                    public void onClick(View v, Alert alert) {
                        stopHeartBeat();
                        String token = UserConfig.getToken();
                        HttpClient.manager().exit(token)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        new Consumer<JsonCode>() {
                                            @Override
                                            public void accept(JsonCode jsonCode) {
                                                succ.accept(sdkParam);
                                            }
                                        },
                                        new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) {
                                                succ.accept(sdkParam);
                                            }
                                        }
                                );
                    }
                })
                .setNegativeButton("取消", new Alert.OnAlertClickListener() {
                    @Override
                    public void onClick(View v, Alert alert) {
                        failed.accept("用户取消");
                    }
                })
                .setOnAlertCancelListener(new Alert.OnAlertCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog, Alert alert) {
                        failed.accept("用户取消");
                    }
                })
                .setCanceledOnTouchOutside(false)
                .setBackPressable(false)
                .show(activity, "game_activity_exit_dialog_fragment");
    }

    @Override
    public void onCreate(Activity activity) {
        LogCompat.printMethod();
    }

    @Override
    public void onResume(Activity activity) {
        LogCompat.printMethod();
        // The floater is shown on resume and hidden on pause only while a session user with id and
        // token exists.
        if (isLogined()) {
            FloaterIcon.show(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        LogCompat.printMethod();
    }

    @Override
    public void onStart(Activity activity) {
        LogCompat.printMethod();
    }

    @Override
    public void onPause(Activity activity) {
        LogCompat.printMethod();
        if (isLogined()) {
            FloaterIcon.hide(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        LogCompat.printMethod();
    }

    @Override
    public void onDestroy(Activity activity) {
        LogCompat.printMethod();
        // Cancels the heartbeat timer so it does not keep ticking after the activity is destroyed.
        stopHeartBeat();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        LogCompat.printMethod();
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration config) {
        LogCompat.printMethod();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogCompat.printMethod();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogCompat.printMethod();
    }

    /**
     * Sets the session user both in AESession and in mUserParam; passing null clears both. A
     * DBGame row is written only when both a user id and an "openId" entry are present. With a
     * null role, the role and server names are written as "".
     */
    public void saveUserWithRoleInfo(UserParam userParam, RoleParam role) {
        AESession.setUserParam(userParam);
        mUserParam = userParam;
        // The login paths in this class set only the id and token on the UserParam before calling
        // here.
        if (null != mUserParam) try {
            if (!TextUtils.isEmpty(mUserParam.getUserId()) && !TextUtils.isEmpty((String) mUserParam.get("openId"))) {
                DBGame.writeChannelUserInfoToDataBase(
                        mUserParam.getUserId(),
                        (String) mUserParam.get("openId"),
                        "",
                        mUserParam.getUserId(),
                        mUserParam.getUserToken(),
                        (String) mUserParam.get("userName"),
                        (String) mUserParam.get("password"),
                        role == null ? "" : role.getRoleName(),
                        role != null ? role.getServerName() : "",
                        mUserParam.getUserType(),
                        "",
                        "",
                        "",
                        ""
                );
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Logged in means a session user with both a non-empty id and a non-empty token.
     */
    public boolean isLogined() {
        try {
            return mUserParam != null
                    && !TextUtils.isEmpty(mUserParam.getUserId())
                    && !TextUtils.isEmpty(mUserParam.getUserToken());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Cancels any running timer first, so only one heartbeat runs at a time.
     */
    final void startHeartBeat(final Activity activity) {
        try {
            if (countDownTimer != null) countDownTimer.cancel();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // The timer runs for 7*24*60*60*1000 = 604,800,000 ms, which fits in an int, and ticks
            // every 60,000 ms. onFinish does nothing, so ticks stop after seven days unless
            // startHeartBeat runs again.
            countDownTimer = new CountDownTimer(7 * 24 * 60 * 60 * 1000, 1 * 60 * 1000) {
                boolean first = true;

                @Override
                public void onTick(long millisUntilFinished) {
                    // CountDownTimer fires a tick right after start; skipping it puts the first
                    // request about one minute after login.
                    if (first) {
                        first = false;
                        return;
                    }
                    // The user is read on every tick, so a logout or a new login takes effect on
                    // the next tick without restarting the timer.
                    if (mUserParam == null) return;
                    if (TextUtils.isEmpty(mUserParam.getUserId()) ||
                            TextUtils.isEmpty(mUserParam.getUserToken())) return;
                    String uid = mUserParam.getUserId();
                    String token = mUserParam.getUserToken();
                    if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) return;
                    HttpClient.manager().heartBeat(uid, token)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    new HeartBeatConsumer(activity),
                                    new HeartBeatErrorConsumer()
                            );
                }

                @Override
                public void onFinish() {
                }
            }.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * On success it shows the notification and reruns the under-age check with heartbeat data. A
     * non-zero showIdentify is also written into the cached JsonUser. A 401 code offers a restart
     * of the app.
     */
    private class HeartBeatConsumer implements Consumer<JsonHeartBeat> {
        final Activity activity;

        HeartBeatConsumer(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void accept(JsonHeartBeat jsonHeartBeat) {
            if (jsonHeartBeat.success()) {
                Notify.show(activity, jsonHeartBeat);
                try {
                    checkUnderAgeLimit(activity, null, jsonHeartBeat);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                int showIdentity = jsonHeartBeat.showIdentify();
                if (showIdentity != 0) {
                    try {
                        JsonUser user = JacksonManager.manager().get(JsonUser.class);
                        Map container = user.getContainer();
                        Map data = (Map) container.get("data");
                        Map userMap = (Map) data.get("user");
                        // showIdentity reads data.user.showIdentify from the cached JsonUser, so
                        // writing the server's value here first makes the prompt use it.
                        userMap.put("showIdentify", jsonHeartBeat.showIdentify());
                        // The prompt opens again only while heartbeat is 1 or 3; showIdentity sets
                        // it to 2.
                        if (heartbeat == 1 || heartbeat == 3) {
                            showIdentity(activity);
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            } else if (jsonHeartBeat.code() == 401) {
                new AlertApple()
                        .setTitle("登录失效")
                        .setAlpha(0.5F)
                        .setContent("您的账号已经过期或失效!")
                        .setPositiveButton("重启游戏", new Alert.OnAlertClickListener() {
                            @Override
                            public void onClick(View v, Alert alert) {
                                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                                // FLAG_ONE_SHOT lets the launch PendingIntent be used once, for
                                // the alarm set below.
                                PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                                AlarmManager manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                                // RTC uses wall-clock time and does not wake the device; the app's
                                // launch intent fires 1000 ms later, after this process has
                                // exited.
                                manager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
                                activity.finish();
                                System.exit(0);
                            }
                        })
                        .setNegativeButton("取消", new Alert.OnAlertClickListener() {
                            @Override
                            public void onClick(View v, Alert alert) {
                                activity.finish();
                            }
                        })
                        .setCanceledOnTouchOutside(false)
                        .setBackPressable(false)
                        .show(activity, "game_activity_exit_heart_beat_dialog_fragment");
            }
        }
    }

    /**
     * Heartbeat transport errors are only logged; a throw while logging is ignored, and the timer
     * keeps ticking.
     */
    private class HeartBeatErrorConsumer implements Consumer<Throwable> {
        HeartBeatErrorConsumer() {
        }

        @Override
        public void accept(Throwable throwable) {
            try {
                Log.e("TAG", throwable.getMessage());
            } catch (Throwable throwable1) {

            }
        }
    }

    /**
     * With no timer, cancel throws NullPointerException. It is caught and printed, so repeated
     * stops, as from exit followed by onDestroy, do not fail.
     */
    private void stopHeartBeat() {
        try {
            countDownTimer.cancel();
            countDownTimer = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Epoch milliseconds recorded at each init.
     */
    public static long mDuration;

    final void startCheckUpdate(Activity activity) {
        try {
            // 服务器上的版本比安装的新时才更新：已下载的安装包直接校验，否则提示后下载
            if (getVersionCode() <= ApkCompat.getVersionCode(activity) || TextUtils.isEmpty(getUrl())) return;
            // The uid is read from UserConfig rather than mUserParam and is used for the
            // download-state reports.
            String uid = UserConfig.getUserId();
            // The APK is named after the expected hash, so an md5 of "abc" gives
            // externalCacheDir/abc.f.apk, and an earlier download is found again by that name.
            File file = new File(activity.getExternalCacheDir(), getMd5() + ".f.apk");
            // The same DownloadCheckConsumer is passed to Update and also called directly for a
            // file already on disk. Its Boolean argument is ignored.
            DownloadCheckConsumer check = new DownloadCheckConsumer(this, activity, uid, file);
            mUpdate = new Update(getUrl(), file, new DownloadStateConsumer(this, uid), check, new DownloadFailedConsumer(this));
            if (isDownloadExists(activity)) check.accept(true);
            else showTip(activity, new StartDownloadAction(this));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when an md5 and a URL are configured, a non-empty file exists under the md5 name,
     * and the installed versionCode is at most 10000. Any throw gives false.
     */
    private boolean isDownloadExists(Activity activity) {
        try {
            if (TextUtils.isEmpty(getMd5()) || TextUtils.isEmpty(getUrl())) return false;
            String name = getMd5() + ".f.apk";
            File file = new File(activity.getExternalCacheDir(), name);
            if (file.exists() && file.length() > 0 && ApkCompat.getVersionCode(activity) <= 10000) {
                return true;
            }
        } catch (Throwable throwable) {
        }
        return false;
    }

    /**
     * Prefers CJInit's target version. With no CJInit cached, it loads PJInit by class name and
     * reads data.package.versionCode, defaulting to 1. Any failure returns 1, so any installed
     * versionCode of 1 or more makes startCheckUpdate return early.
     */
    private int getVersionCode() {
        try {
            CJInit init = JacksonManager.manager().get(CJInit.class);
            if (init != null) return init.getTargetVersionCode();
            Class clazz = Class.forName("com.cytelix.game.publish.json.PJInit");
            Integer vc = JacksonManager.manager().get(clazz).get(1, "data", "package", "versionCode");
            return vc;
        } catch (Throwable e) {
            return 1;
        }
    }

    /**
     * Same lookup order as getVersionCode; any failure leaves "", which makes startCheckUpdate and
     * isDownloadExists bail out.
     */
    private String getUrl() {
        String url = "";
        try {
            CJInit init = JacksonManager.manager().get(CJInit.class);
            if (init != null) {
                url = init.getTargetVersionDownload();
            } else {
                Class clazz = Class.forName("com.cytelix.game.publish.json.PJInit");
                url = JacksonManager.manager().get(clazz).get("", "data", "package", "url");
            }
        } catch (Throwable e) {
        }
        Log.e("TAG", url);
        return url;
    }

    /**
     * Expected APK hash from CJInit, or from PJInit's data.package.md5 when no CJInit is cached;
     * "" on any failure.
     */
    final String getMd5() {
        try {
            CJInit init = JacksonManager.manager().get(CJInit.class);
            if (init != null) return init.get("", "data", "package", "md5");
            Class clazz = Class.forName("com.cytelix.game.publish.json.PJInit");
            return JacksonManager.manager().get(clazz).get("", "data", "package", "md5");
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Hashes on an AsyncTask background thread and passes the result to listener on the main
     * thread in onPostExecute. A missing file or a read error makes getFileMD5 return null;
     * res.equals then throws, and the catch turns that into false.
     */
    final void checkMd5(final File file, final String md5, final Consumer<Boolean> listener) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    String res = getFileMD5(file);
                    Log.e("TAG", res);
                    Log.e("TAG", md5);
                    // getFileMD5 produces lowercase hex and equals is case-sensitive, so the
                    // configured md5 must be lowercase to match.
                    if (res.equals(md5)) return true;
                    return false;
                } catch (Throwable e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                listener.accept(aBoolean);
            }

            // Reads the file in 1024-byte chunks into an MD5 digest. A path that is not a regular
            // file returns null without opening it.
            public String getFileMD5(File file) {
                if (!file.isFile()) {
                    return null;
                }
                MessageDigest digest = null;
                FileInputStream in;
                byte buffer[] = new byte[1024];
                int len;
                try {
                    digest = MessageDigest.getInstance("MD5");
                    in = new FileInputStream(file);
                    while ((len = in.read(buffer, 0, 1024)) != -1) {
                        digest.update(buffer, 0, len);
                    }
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                return bytesToHexString(digest.digest());
            }

            // Each byte is masked to 0..255 and padded to two digits: 0x0A gives "a", padded to
            // "0a", and -1 gives 255, written "ff". A 16-byte MD5 therefore becomes 32 characters.
            public String bytesToHexString(byte[] src) {
                StringBuilder stringBuilder = new StringBuilder("");
                if (src == null || src.length <= 0) {
                    return null;
                }
                for (int i = 0; i < src.length; i++) {
                    int v = src[i] & 0xFF;
                    String hv = Integer.toHexString(v);
                    if (hv.length() < 2) {
                        stringBuilder.append(0);
                    }
                    stringBuilder.append(hv);
                }
                return stringBuilder.toString();
            }
        }.execute();
    }


    /**
     * Requests install permission through AndPermission. When granted, the install prompt is
     * shown; when denied, it is shown only if close is true. With close true it is also shown
     * right after start. The callers in these files pass false.
     */
    final void install(final Activity activity, final File file, final boolean close) {
        AndPermission.with(activity)
                .install()
                .file(file)
                .onGranted(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        startInstallDialog(activity, file, close);
                    }
                })
                .onDenied(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        if (close) startInstallDialog(activity, file, close);
                    }
                })
                .start();
        if (close) startInstallDialog(activity, file, close);
    }

    private void startInstallDialog(final Activity activity, final File file, final boolean close) {
        // Built once; later calls only show the existing dialog again under the same fragment tag.
        if (null == installDialog) {
            installDialog = new AlertUpdate()
                    .setTitle("提示")
                    .setContent("游戏已下载完成，是否安装最新版？\n\n")
                    .setPositiveButton("立即安装", new Alert.OnAlertClickListener() {
                        @Override
                        public void onClick(View v, Alert alert) {
                            // Installing from the prompt goes through install again with
                            // close=false, so a further prompt appears only once permission is
                            // granted.
                            DelegateGame.this.install(activity, file, false);
                        }
                    })
                    .setNegativeButton("退出游戏", new Alert.OnAlertClickListener() {
                        @Override
                        public void onClick(View v, Alert alert) {
                            activity.finish();
                        }
                    })
                    .setCanceledOnTouchOutside(false)
                    .setBackPressable(false);
        }
        installDialog.show(activity, "user_splash_install_dialog");
    }

    /**
     * With no active network, getActiveNetworkInfo returns null and the dereference throws; the
     * catch returns false, so offline counts as not Wi-Fi.
     */
    private boolean isWifi(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) return false;
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The download action runs once the UpdateDialog is dismissed, however it is dismissed. On
     * Wi-Fi it runs at once; otherwise a mobile-data warning must be confirmed first. The
     * empty-label negative button does nothing, and back and outside touches are disabled.
     */
    private void showTip(final Activity activity, final Action action) {
        UpdateDialog dialog = new UpdateDialog(activity);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isWifi(activity)) {
                    action.run();
                } else {
                    new AlertAndroid()
                            .setTitle("温馨提示")
                            .setContent("当前检测为4G网络，建议切换Wifi，4G下载请\"确认\"")
                            .setPositiveButton("确认", new Alert.OnAlertClickListener() {
                                @Override
                                public void onClick(View v, Alert alert) {
                                    action.run();
                                }
                            })
                            .setNegativeButton("", new Alert.OnAlertClickListener() {
                                @Override
                                public void onClick(View v, Alert alert) {
                                }
                            })
                            .setBackPressable(false)
                            .setCanceledOnTouchOutside(false)
                            .show(activity, "4g_tip_update");
                }
            }
        });
        dialog.show();
    }
}
