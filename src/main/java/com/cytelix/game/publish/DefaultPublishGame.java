/*
 * Implements the publisher SDK interface by handing every call straight to a proxy for the channel
 * game class. It adds no server step and keeps no state of its own. The proxy is built when the
 * object is constructed, so each instance owns one channel proxy. The caller's success and failure
 * consumers reach the channel unchanged, so results come back however the channel implementation
 * delivers them.
 */
package com.cytelix.game.publish;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.cytelix.game.compat.ProxyCompat;
import com.cytelix.game.core.interfaces.ChannelSdk;
import com.cytelix.game.core.interfaces.PublishSdk;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.function.Action;
import com.cytelix.game.function.Consumer;

public class DefaultPublishGame implements PublishSdk {
    /**
     * ProxyCompat.proxy gets the class name, the interface to expose and two flags; the cast
     * assumes the returned object implements ChannelSdk.
     */
    private final ChannelSdk mChannelSdk = (ChannelSdk) ProxyCompat.proxy("com.cytelix.game.hard.ChannelGame", new Class[]{ChannelSdk.class}, true, false);

    @Override
    public void init(final Activity activity, final SDKParam param, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        // The Action is created and run at once on the calling thread, so init behaves like a
        // direct call to the channel's init.
        new Action() {
            @Override
            public void run() {
                mChannelSdk.init(activity, param, succ, failed);
            }
        }.run();
    }

    @Override
    public void login(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        // login, logout, role, pay, execute and exit all pass the caller's consumers through
        // untouched; PublishGame wraps them with server calls instead.
        mChannelSdk.login(activity, param, succ, failed);
    }

    @Override
    public void logout(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        mChannelSdk.logout(activity, param, succ, failed);
    }

    @Override
    public void role(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        mChannelSdk.role(activity, param, succ, failed);
    }

    @Override
    public void pay(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        mChannelSdk.pay(activity, param, succ, failed);
    }

    @Override
    public void execute(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        mChannelSdk.execute(activity, param, succ, failed);
    }

    @Override
    public void exit(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        mChannelSdk.exit(activity, param, succ, failed);
    }

    @Override
    public void onCreate(Activity activity) {
        // The activity lifecycle callbacks below are forwarded one-to-one with the same arguments.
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
        // Request code, result code and data reach the channel as received, with no filtering by
        // request code.
        mChannelSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Permission arrays are passed by reference, so the channel sees the caller's own arrays.
        mChannelSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
