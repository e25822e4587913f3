/*
 * Base class that each distribution channel extends to implement the SDK operations: init, login,
 * pay, role logging, ads, questionnaires and account switching. It also implements the lifecycle
 * interface, tracking the game's current Activity and lifecycle stage in two public fields that
 * channel code can read. Create, start, restart and resume update both fields. Pause, stop and
 * destroy update only the stage, so mActivity keeps pointing at the last Activity that reached one
 * of the earlier stages. The other lifecycle callbacks are empty hooks for subclasses.
 */
package com.fenlelio.gamesdk.common.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.brabevel.yysdk.ad.RewardAdCallback;
import com.brabevel.yysdk.callback.PayStatusCallBack;
import com.fenlelio.gamesdk.common.config.LifeCycle;
import com.fenlelio.gamesdk.common.interfaces.AccountListener;
import com.fenlelio.gamesdk.common.interfaces.CallBackListener;
import com.fenlelio.gamesdk.common.interfaces.YwLifeCycle;

/**
 * 渠道基类：记录当前Activity和生命周期，渠道实现SDK的各个接口
 */
public abstract class Channel implements YwLifeCycle {

    /**
     * Last Activity passed to onCreate, onStart, onRestart or onResume; it is never cleared, even
     * after onDestroy.
     */
    public Activity mActivity;
    /**
     * Most recent stage, written by each of the seven stage callbacks.
     */
    public LifeCycle mLifeCycle;

    public abstract void init(Activity activity, String gameId, String key, String gameVersion, CallBackListener callBackListener);

    public abstract void login(Activity activity, AccountListener<String> accountListener);

    /**
     * Role, server and product fields come before price and cpOrderId here, while Project.pay
     * starts with cpOrderId, so any forwarding between the two must map arguments by name.
     */
    public abstract void pay(String roleId, String serverId, String roleName, String productId, String productName, String productDesc, String price, String cpOrderId, int currencyType, String callbackInfo, PayStatusCallBack payStatusCallBack);

    public abstract void exit();

    public abstract void switchAccountLogin();

    public abstract void thirdPartyLogin(String typeId, String token);

    public abstract void setShowSwitchAccountLogin(boolean isShow);

    /**
     * creatingRole and levelLog take server fields before role fields, unlike Project's
     * equivalents, which start with roleId.
     */
    public abstract void creatingRole(String serverId, String serverName, String roleId, String roleName, int roleLevel, String extra);

    public abstract void levelLog(String serverId, String serverName, String roleId, String roleName, int roleLevel, String extra);

    public abstract void showQuestionnaire(String questionnaireId, String serverId);

    public abstract void loadVideoAd(RewardAdCallback rewardAdCallback);

    public abstract void showVideoAd(String userId, String rewardName, String amount);

    /**
     * 进入游戏上报角色信息，按等级日志上报
     */
    public void reportLoginRoleInfo(String roleId, String roleName, String serverId, String serverName, int roleLevel) {
        // Entering the game is reported through the same channel call as a level-up, with an empty
        // extra; the arguments are reordered from role-first to server-first.
        levelLog(serverId, serverName, roleId, roleName, roleLevel, "");
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
        mLifeCycle = LifeCycle.onCreate;
    }

    @Override
    public void onStart(Activity activity) {
        mActivity = activity;
        mLifeCycle = LifeCycle.onStart;
    }

    @Override
    public void onRestart(Activity activity) {
        mActivity = activity;
        mLifeCycle = LifeCycle.onRestart;
    }

    @Override
    public void onResume(Activity activity) {
        mActivity = activity;
        mLifeCycle = LifeCycle.onResume;
    }

    @Override
    public void onPause(Activity activity) {
        // mActivity is left unchanged here and in onStop and onDestroy, so it still refers to this
        // Activity afterwards.
        mLifeCycle = LifeCycle.onPause;
    }

    @Override
    public void onStop(Activity activity) {
        mLifeCycle = LifeCycle.onStop;
    }

    @Override
    public void onDestroy(Activity activity) {
        mLifeCycle = LifeCycle.onDestroy;
    }

    /**
     * The callbacks from here on do nothing. Subclasses that override the stage callbacks above
     * should call super, or mActivity and mLifeCycle stop being updated.
     */
    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
