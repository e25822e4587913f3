/*
 * Implements the channel SDK interface by handing each call to one DelegateGame instance.
 * Initialization runs in two stages: InitManager's singleton init must report success before the
 * delegate's own init is called, and the caller's success callback fires only after both succeed.
 * Every other operation, and each lifecycle, activity-result and permission callback, is passed
 * straight through with the same arguments.
 */
package com.cytelix.game.channel.selfgame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.cytelix.game.core.interfaces.ChannelSdk;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.DelegateGame;
import com.cytelix.union.common.AELog;

public class SelfPublishGame implements ChannelSdk {
    /**
     * One delegate exists per instance and every method below forwards to it, so its state carries
     * across init, login, pay and lifecycle calls.
     */
    private DelegateGame delegateGame = new DelegateGame();

    @Override
    public void init(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        // InitManager is a shared singleton, and its listener decides whether the delegate is
        // initialized at all.
        InitManager.getInstance().init(activity, new InitManager.InitListener() {
            @Override
            public void success() {
                // The caller's failed consumer is passed to the delegate unchanged, so delegate
                // init failures reach it directly rather than through this listener.
                delegateGame.init(activity,sdkParam, new Consumer<SDKParam>() {
                    @Override
                    public void accept(SDKParam message) {
                        // Forwards the SDKParam that the delegate reports, not the sdkParam given
                        // to init, after logging.
                        AELog.e("海兔初始化成功");

                        succ.accept(message);
                    }
                }, failed);
            }

            @Override
            public void fail() {
                // An InitManager failure reports the fixed message and skips delegate init, so
                // succ is not called on this path.
                failed.accept("SDK初始化失败");
            }
        });
    }

    @Override
    public void login(Activity activity, SDKParam params, Consumer<SDKParam> success, Consumer<String> failed) {
        // Nothing here checks that init succeeded, so login and the other operations reach the
        // delegate whatever the init outcome was.
        delegateGame.login(activity, params, success, failed);
    }

    @Override
    public void logout(Activity activity, SDKParam params, Consumer<SDKParam> success, Consumer<String> failed) {
        delegateGame.logout(activity, params, success, failed);
    }

    @Override
    public void role(Activity activity,  SDKParam params, Consumer<SDKParam> success, Consumer<String> failed) {
        delegateGame.role(activity,params, success, failed);
    }

    @Override
    public void pay(Activity activity, SDKParam params, Consumer<SDKParam> success, Consumer<String> failed) {
        delegateGame.pay(activity, params, success, failed);
    }

    @Override
    public void execute(Activity activity, SDKParam params, Consumer<SDKParam> success, Consumer<String> failed) {
        delegateGame.execute(activity, params, success, failed);
    }

    @Override
    public void exit(Activity activity, SDKParam params, Consumer<SDKParam> success, Consumer<String> failed) {
        delegateGame.exit(activity, params, success, failed);
    }

    @Override
    public void onCreate(Activity activity) {
        delegateGame.onCreate(activity);
    }

    @Override
    public void onResume(Activity activity) {
        delegateGame.onResume(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        delegateGame.onRestart(activity);
    }

    @Override
    public void onStart(Activity activity) {
        delegateGame.onStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        delegateGame.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        delegateGame.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        delegateGame.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        delegateGame.onNewIntent(activity,intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        delegateGame.onConfigurationChanged(activity, newConfig);

    }

    /**
     * Request and result codes are forwarded untouched, which leaves matching them to the
     * delegate.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        delegateGame.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        delegateGame.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
