/*
 * Reports the player's role to a remote endpoint, but only for one fixed package id, using the
 * token captured at login. onLoginResult stores the login parameters in mUserParam. onRoleResult
 * later sends the role parameters with that token through HardGameHttpClient, so a report only
 * goes out after a successful login on this same instance. The other callbacks are empty.
 */
package com.cytelix.game.analysis.plugin.role;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.cytelix.game.channel.hardgame.http.HardGameHttpClient;
import com.cytelix.game.channel.hardgame.http.HardGameRequest;
import com.cytelix.game.channel.hardgame.json.HJRole;
import com.cytelix.game.compat.MetaCompat;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.lifecycle.SDKLifecycle;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;

public class RoleLifecycler implements SDKLifecycle.Lifecycle {
    /**
     * Holds the parameters of the last successful login. It stays null until then, is overwritten
     * by each later successful login, and is not cleared on logout.
     */
    private UserParam mUserParam;

    /**
     * Compares the package id from MetaCompat with one fixed value. Any exception, including one
     * from a null lookup result, gives false.
     */
    private boolean needReport() {
        try {
            if (MetaCompat.get("com.cytelix.game.package.id").equals("pkg-ac3a344fc2d3b7f5")) {
                return true;
            }
            return false;
        } catch (Throwable th) {
            return false;
        }
    }

    public void onCreate(Activity activity) {

    }

    public void onInitResult(boolean success, SDKParam param) {

    }

    public void onLoginResult(boolean success, SDKParam param) {
        if (success && needReport()) {
            mUserParam = (UserParam) new UserParam().putAll(param);
        }
    }

    public void onLogoutResult(boolean success, SDKParam param) {

    }

    public void onRoleResult(boolean success, SDKParam param) {
        // Without a prior successful login that left a non-empty token, the role result is
        // dropped, not queued for later.
        if (needReport() && mUserParam != null && !TextUtils.isEmpty(mUserParam.getUserToken())) {
            HardGameRequest gameRequest = HardGameRequest.createHardGame();
            // The role parameters form the request body, and the stored token travels as a header
            // on the same request object.
            gameRequest.put(param.toMap());
            gameRequest.putHeader("token", mUserParam.getUserToken());

            // The call runs on the io scheduler and delivers on the main thread. Both consumers
            // are empty, so the response and any failure are discarded.
            HardGameHttpClient.httpClient()
                    .role(gameRequest.buildHeader(), gameRequest.buildBody())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<HJRole>() {
                        @Override
                        public void accept(HJRole hjRole) {

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {

                        }
                    });
        }
    }

    public void onPayStart(Activity activity, SDKParam param) {

    }

    public void onPayResult(boolean success, SDKParam param) {

    }

    public void onExitResult(boolean success, SDKParam param) {

    }

    public void onExecuteResult(boolean success, SDKParam param) {

    }

    public void onStart(Activity activity) {

    }

    public void onRestart(Activity activity) {

    }

    public void onResume(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void onStop(Activity activity) {

    }

    public void onDestroy(Activity activity) {

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public void onNewIntent(Activity activity, Intent intent) {

    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
}
