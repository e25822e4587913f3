package com.cytelix.game.channel.hardgame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.cytelix.game.app.AlertLoading;
import com.cytelix.game.app.Rctivity;
import com.cytelix.game.channel.hardgame.http.HardGameHttpClient;
import com.cytelix.game.channel.hardgame.http.HardGameRequest;
import com.cytelix.game.channel.hardgame.json.HJPay;
import com.cytelix.game.channel.json.CJInit;
import com.cytelix.game.channel.json.CJOrder;
import com.cytelix.game.compat.ProxyCompat;
import com.cytelix.game.core.interfaces.ChannelSdk;
import com.cytelix.game.core.param.PayParam;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.function.Action;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.jackson.JacksonManager;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;

/**
 * Routes ChannelSdk calls to one of two proxied SDKs, chosen on each call by the CJInit
 * switchLogin flag. Apart from init and onCreate, calls are dropped until channel init succeeds.
 */
public class HardChannelGame implements ChannelSdk {

    static final String GET_CHANNEL_PAY_EXTENSION_INFOS = "getChannelPayExtensionInfos";
    static final String START_SELF_GAME_RECHARGE = "startSelfGameRecharge";

    /**
     * Set only by the init success callback. Guarded methods return without calling succ or failed
     * while this is false.
     */
    private boolean mInit = false;
    private ChannelSdk mSelfSdk = null;
    private ChannelSdk mHardSdk = null;
    private UserParam mUserParam;
    private AlertLoading mDialog;

    public HardChannelGame() {
        mSelfSdk = (ChannelSdk) ProxyCompat.proxy("com.cytelix.game.plugin.channel.selfgame.DelegateGame",
                new Class[]{ChannelSdk.class}, true, true);
        mHardSdk = (ChannelSdk) ProxyCompat.proxy("com.cytelix.game.hard.ChannelGame",
                new Class[]{ChannelSdk.class}, true, false);
    }

    @Override
    public void init(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        final Action channelInitAction = new Action() {
            @Override
            public void run() {
                // Created before channel init, on every OK splash result.
                HardDataBase.createDataBase();
                getChannelSdk().init(activity, sdkParam, new Consumer<SDKParam>() {
                    @Override
                    public void accept(SDKParam sdkParam) {
                        mInit = true;
                        succ.accept(sdkParam);
                    }
                }, failed);
            }
        };
        Rctivity.Builder
            .waitForResult(new Consumer<Rctivity.ActivityResult>() {
                @Override
                public void accept(Rctivity.ActivityResult data) {
                    if (data.isOk()) {
                        channelInitAction.run();
                    } else {
                        failed.accept("SDK初始化失败");
                        // failed has already been called, so shutdown errors are only printed.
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
                public void accept(Throwable throwable) {
                    failed.accept(throwable.getMessage());
                }
            }).startActivityForResult(activity, HardChannelSplash.splashIntent(activity), 0x1001);
    }

    @Override
    public void login(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        if (!mInit) {
            return;
        }
        getChannelSdk().login(activity, sdkParam, new Consumer<SDKParam>() {
            @Override
            public void accept(SDKParam sdkParam) {
                // Keeps the login result. payController reads userId and userToken from it, so pay
                // needs a prior successful login through this class.
                mUserParam = (UserParam) new UserParam().putAll(sdkParam);
                succ.accept(sdkParam);
            }
        }, failed);
    }

    @Override
    public void logout(Activity activity, SDKParam sdkParam, Consumer<SDKParam> succ, Consumer<String> failed) {
        if (!mInit) {
            return;
        }
        getChannelSdk().logout(activity, sdkParam, succ, failed);
    }

    @Override
    public void role(Activity activity, SDKParam sdkParam, Consumer<SDKParam> succ, Consumer<String> failed) {
        if (!mInit) {
            return;
        }
        getChannelSdk().role(activity, sdkParam, succ, failed);
    }

    @Override
    public void pay(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> error) {
        if (!mInit) {
            return;
        }
        // When switchLogin is true, the self SDK handles pay directly. Otherwise payController
        // asks the server which recharge path to take.
        if (switchLogin()) {
            // 走自身的登录模式
            getChannelSdk().pay(activity, sdkParam, succ, error);
        } else {
            // 走自身的充值模式
            payController(activity, sdkParam, succ, error);
        }
    }

    @Override
    public void execute(Activity activity, SDKParam sdkParam, Consumer<SDKParam> succ, Consumer<String> failed) {
        if (!mInit) {
            return;
        }
        getChannelSdk().execute(activity, sdkParam, succ, failed);
    }

    @Override
    public void exit(Activity activity, SDKParam sdkParam, Consumer<SDKParam> succ, Consumer<String> failed) {
        if (!mInit) {
            return;
        }
        getChannelSdk().exit(activity, sdkParam, succ, failed);
    }

    @Override
    public void onCreate(Activity activity) {
        // Forwarded even before init, unlike the other lifecycle calls.
        Log.e("hardonCreate" , activity.toString());

        getChannelSdk().onCreate(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (!mInit) {
            return;
        }
        getChannelSdk().onResume(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        if (!mInit) {
            return;
        }
        getChannelSdk().onRestart(activity);
    }

    @Override
    public void onStart(Activity activity) {
        if (!mInit) {
            return;
        }
        getChannelSdk().onStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (!mInit) {
            return;
        }
        getChannelSdk().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        if (!mInit) {
            return;
        }
        getChannelSdk().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (!mInit) {
            return;
        }
        getChannelSdk().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (!mInit) {
            return;
        }
        getChannelSdk().onNewIntent(activity, intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (!mInit) {
            return;
        }
        getChannelSdk().onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (!mInit) {
            return;
        }
        getChannelSdk().onActivityResult(activity, requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (!mInit) {
            return;
        }
        getChannelSdk().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Uses the self game module when login is switched, otherwise the hard channel.
     */
    private ChannelSdk getChannelSdk() {
        // Evaluated on every call rather than cached, so later calls follow the current CJInit
        // value.
        return switchLogin() ? mSelfSdk : mHardSdk;
    }

    private ChannelSdk getPaySdk() {
        return switchLogin() || switchPay() ? mSelfSdk : mHardSdk;
    }

    /**
     * Fetches the channel extension, merges it with the request, and posts a payment request.
     * hjPay.switchPay() then picks either self game recharge or the channel's pay.
     */
    private void payController(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> error) {
        PayParam payParam = new PayParam();
        payParam.putAll(sdkParam);
        payParam.setFunction(GET_CHANNEL_PAY_EXTENSION_INFOS);
        getChannelSdk().execute(activity, payParam, new Consumer<SDKParam>() {
            @Override
            public void accept(SDKParam extension) {
                // 查询Payment
                PayParam payParam = new PayParam();
                // Order matters: entries from extension overwrite same-named entries from the
                // original request.
                payParam.putAll(sdkParam);
                payParam.putAll(extension);
                payParam.put("price", payParam.getProductAmount());
                // Sent as a string; a buy count of 3 becomes "3".
                payParam.put("quantity", payParam.getBuyCount() + "");
                HardGameRequest hardGameRequest = HardGameRequest.createHardGame();
                hardGameRequest.put(payParam.toMap());
                // mUserParam is null unless login succeeded, so this line needs a prior login.
                hardGameRequest.putHeader("token", HardChannelGame.this.mUserParam.getUserToken());
                HardGameHttpClient.httpClient().payment(hardGameRequest.buildHeader(), hardGameRequest.buildBody())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<HJPay>() {
                        @Override
                        public void accept(HJPay hjPay) {
                            if (hjPay.success()) {
                                if (hjPay.switchPay()) {
                                    // 模式true接管充值
                                    sdkParam.setFunction(START_SELF_GAME_RECHARGE);
                                    sdkParam.put("userId", mUserParam.getUserId());
                                    sdkParam.put("userToken", mUserParam.getUserToken());
                                    getChannelSdk().execute(activity, sdkParam, succ, error);
                                } else {
                                    // 走自己的充值
                                    getChannelSdk().pay(activity, sdkParam, succ, error);
                                }
                            } else {
                                // A server-side failure reports its message, and no pay is
                                // attempted.
                                error.accept(hjPay.message());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            hideLoading();
                            error.accept(throwable.getMessage());
                        }
                    });
            }
        }, error);

    }

    private boolean switchLogin() {
        try {
            // Any error reading CJInit counts as false, which selects the hard channel.
            return JacksonManager.manager().get(CJInit.class).switchLogin();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean switchPay() {
        try {
            // Any error reading CJOrder counts as false.
            return JacksonManager.manager().get(CJOrder.class).switchPay();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public void showLoading(Activity activity, String message) {
        try {
            // Built once and reused; only the title changes between calls.
            if (mDialog == null) {
                mDialog = (AlertLoading) new AlertLoading().setAlpha(0.5f)
                    .setBackPressable(false)
                    .setCanceledOnTouchOutside(false);
            }
            mDialog.setTitle(message);
            mDialog.show(activity, "game_activity_recharge_loading_dialog");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void hideLoading() {
        try {
            // Does nothing if showLoading never ran, and dismiss errors are only printed.
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
