/*
 * Facade implementing SDKApi that hands most calls to one ChannelProject, created along with the
 * singleton. Caller callbacks are wrapped in ChannelProject's listener types and the outcomes
 * translated: init success or failure becomes onInitSuccess or onFail, and login success and
 * account switches reach LoginCallBack. Pay and reward-ad events are relayed one to one, and exit
 * reports only success. Lifecycle, role and level calls pass through unchanged, while getWXId
 * reads MemoryCache instead of ChannelProject.
 */
package com.brabevel.yysdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fenlelio.gamesdk.common.cache.MemoryCache;
import com.fenlelio.gamesdk.common.interfaces.AccountListener;
import com.fenlelio.gamesdk.common.interfaces.CallBackListener;
import com.fenlelio.gamesdk.project.ChannelProject;
import com.brabevel.yysdk.ad.RewardAdCallback;
import com.brabevel.yysdk.api.SDKApi;
import com.brabevel.yysdk.bean.YwAdError;
import com.brabevel.yysdk.callback.ExitCallBack;
import com.brabevel.yysdk.callback.InitCallBack;
import com.brabevel.yysdk.callback.LoginCallBack;
import com.brabevel.yysdk.callback.PayStatusCallBack;

public class BrabeVel implements SDKApi {
    private ChannelProject mChannelProject;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile BrabeVel INSTANCE;

    private BrabeVel() {
        // The single ChannelProject that the SDKApi calls are forwarded to; it lives as long as
        // the singleton.
        mChannelProject = new ChannelProject();
    }

    public static BrabeVel getInstance() {
        // The first, unlocked check avoids locking once the instance exists. The second check,
        // inside the lock, stops two threads that both saw null from creating two instances.
        if (INSTANCE == null) {
            synchronized (BrabeVel.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BrabeVel();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void init(Activity activity, String gameId, String key, String gameVersion) {
        // Both listener methods are empty, so callers of this overload get no signal of success or
        // failure.
        mChannelProject.init(activity, gameId, key, gameVersion, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }

    @Override
    public void init(Activity activity, String gameId, String key, String gameVersion, InitCallBack initCallBack) {
        mChannelProject.init(activity, gameId, key, gameVersion, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                initCallBack.onInitSuccess();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // errorCode and msg are dropped; InitCallBack only learns that initialization
                // failed.
                initCallBack.onFail();

            }
        });
    }

    @Override
    public void login(Activity activity, LoginCallBack loginCallBack) {
        // Only success, with its result string, and account switches reach loginCallBack. quit and
        // onFailure are ignored, so a failed login produces no callback at all.
        mChannelProject.login(activity, new AccountListener<String>() {
            @Override
            public void onSuccess(String result) {
                loginCallBack.login(result);
            }

            @Override
            public void onSwitchAccount() {
                loginCallBack.switchAccount();
            }

            @Override
            public void quit() {

            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    @Override
    public void reportLoginRoleInfo(String roleId, String roleName, String serverId, String serverName, int roleLevel) {
        mChannelProject.reportLoginRoleInfo(roleId, roleName, serverId, serverName, roleLevel);
    }

    @Override
    public void pay(String cpOrderId, String amount, String productId, String productName, String roleId, String roleName, String serverId, String serverName, int roleLevel, String extra, PayStatusCallBack payStatusCallBack) {
        // A fresh PayStatusCallBack wraps the caller's, so paySuccessful, payFailed and closePay
        // are each passed through unchanged.
        mChannelProject.pay(cpOrderId, amount, productId, productName, roleId, roleName, serverId, serverName, roleLevel, extra, new PayStatusCallBack() {
            @Override
            public void paySuccessful() {
                payStatusCallBack.paySuccessful();
            }

            @Override
            public void payFailed() {
                payStatusCallBack.payFailed();

            }

            @Override
            public void closePay() {
                payStatusCallBack.closePay();
            }
        });
    }

    @Override
    public void exit(ExitCallBack exitCallBack) {
        // Only onSuccess is overridden here, so exitCallBack.exit() runs only when ChannelProject
        // reports success.
        mChannelProject.exit(new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                exitCallBack.exit();
            }
        });
    }

    @Override
    public void loadVideoAd(RewardAdCallback rewardAdCallback) {
        // Each of the seven reward-video events, including the load and show failures with their
        // YwAdError, is relayed to the caller's callback without change.
        mChannelProject.loadVideoAd(new RewardAdCallback() {
            @Override
            public void onRewardVideoLoad() {
                rewardAdCallback.onRewardVideoLoad();
            }

            @Override
            public void onRewardVideoLoadFail(YwAdError ywAdError) {
                rewardAdCallback.onRewardVideoLoadFail(ywAdError);
            }

            @Override
            public void onRewardVideoVerify(Boolean rewardVerify) {
                rewardAdCallback.onRewardVideoVerify(rewardVerify);
            }

            @Override
            public void onRewardVideoLoadComplete() {
                rewardAdCallback.onRewardVideoLoadComplete();
            }

            @Override
            public void onRewardVideoShow() {
                rewardAdCallback.onRewardVideoShow();
            }

            @Override
            public void onRewardVideoShowFail(YwAdError ywAdError) {
                rewardAdCallback.onRewardVideoShowFail(ywAdError);
            }

            @Override
            public void onRewardVideoClosed() {
                rewardAdCallback.onRewardVideoClosed();
            }
        });
    }


    /**
     * The arguments go to the ad order update as its user id, reward name and amount.
     */
    @Override
    public void showVideoAd(String userId,String rewardName,String amount) {
        mChannelProject.showVideoAd(userId,rewardName,amount);
    }


    @Override
    public void levelLog(String roleId, String roleName, String serverId, String serverName, int roleLevel, String extra) {
        mChannelProject.levelLog(roleId, roleName, serverId, serverName, roleLevel, extra);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // From here down, the lifecycle hooks carry their arguments straight to ChannelProject,
        // which sees only the events the host forwards through these calls.
        mChannelProject.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        mChannelProject.onNewIntent(intent);
    }

    @Override
    public void onRestart(Activity activity) {
        mChannelProject.onRestart(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mChannelProject.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart(Activity activity) {
        mChannelProject.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        mChannelProject.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mChannelProject.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mChannelProject.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        mChannelProject.onDestroy(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mChannelProject.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        mChannelProject.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mChannelProject.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mChannelProject.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        mChannelProject.onWindowFocusChanged(hasFocus);
    }

    @Override
    public String getWXId() {
        // Taken from MemoryCache, so it returns whatever value was cached there; ChannelProject is
        // not consulted.
        return MemoryCache.getInstance().getWxAppId();
    }

    @Override
    public void setShowSwitchAccountLogin(boolean show) {
        mChannelProject.setShowSwitchAccountLogin(show);
    }

    /**
     * 问卷接口
     */
    @Override
    public void showQuestionnaire(String questionnaireId, String serverId) {
        mChannelProject.showQuestionnaire(questionnaireId, serverId);
    }

    /**
     * 切换账号
     */
    @Override
    public void switchAccountLogin() {
        mChannelProject.switchAccountLogin();
    }

    /**
     * 第三方登录
     */
    @Override
    public void thirdPartyLogin(String type, String token) {
        mChannelProject.thirdPartyLogin(type, token);
    }


    @Override
    public void creatingRole(String roleId, String roleName, String serverId, String serverName, int roleLevel, String extra) {
        // Forwarded as is, like levelLog and reportLoginRoleInfo; no argument is checked here.
        mChannelProject.creatingRole(roleId, roleName, serverId, serverName, roleLevel, extra);
    }
}
