/*
 * Defines the calls a game makes into the SDK. Each action method takes the current Activity and
 * an SDKParam and returns nothing, so its outcome can reach the game only through receivers added
 * with registerSDKEventReceiver. The remaining methods copy the Activity lifecycle, result and
 * permission callbacks one for one. The hosting Activity is therefore expected to forward each of
 * its own callbacks here, passing itself as the first argument.
 */
package com.cytelix.game.core.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.cytelix.game.bus.SDKEventReceiver;
import com.cytelix.game.core.param.SDKParam;

/**
 * 游戏调用的 SDK：结果以事件发给注册的 SDKEventReceiver
 */
public interface GameSdk {
    void registerSDKEventReceiver(SDKEventReceiver receiver);

    void unregisterSDKEventReceiver(SDKEventReceiver receiver);

    void init(Activity activity, SDKParam param);

    void login(Activity activity, SDKParam param);

    void logout(Activity activity, SDKParam param);

    void role(Activity activity, SDKParam param);

    void pay(Activity activity, SDKParam param);

    void exit(Activity activity, SDKParam param);

    void execute(Activity activity, SDKParam param);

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

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
