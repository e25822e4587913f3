/*
 * Contract for a channel implementation. Seven operations take an Activity and SDKParam and answer
 * through succ with an SDKParam or failed with a string. The remaining methods mirror the Activity
 * lifecycle, intent, configuration, result and permission callbacks.
 */
package com.cytelix.game.core.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.function.Consumer;

/**
 * 渠道 SDK：每个调用以 succ 或 failed 回调结果
 */
public interface ChannelSdk {
    /**
     * The signature fixes neither the thread the callbacks run on nor that exactly one of them
     * fires, so callers should not rely on either.
     */
    void init(Activity activity, SDKParam params, Consumer<SDKParam> succ, Consumer<String> failed);

    void login(Activity activity, SDKParam params, Consumer<SDKParam> succ, Consumer<String> failed);

    void logout(Activity activity, SDKParam params, Consumer<SDKParam> succ, Consumer<String> failed);

    void role(Activity activity, SDKParam params, Consumer<SDKParam> succ, Consumer<String> failed);

    void pay(Activity activity, SDKParam params, Consumer<SDKParam> succ, Consumer<String> failed);

    void execute(Activity activity, SDKParam params, Consumer<SDKParam> succ, Consumer<String> failed);

    void exit(Activity activity, SDKParam params, Consumer<SDKParam> succ, Consumer<String> failed);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onRestart(Activity activity);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * permissions[i] pairs with grantResults[i], as in the Activity callback this mirrors.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
