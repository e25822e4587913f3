/*
 * Game-facing API layer that a concrete project implements, handing each call to the channel. Its
 * signatures differ from Channel's: role and level reporting take role fields before server
 * fields. pay starts with the order id and amount and adds a server name and level, and exit takes
 * a callback. The implementation must reorder and map arguments when it forwards them.
 */
package com.fenlelio.gamesdk.common.project;

import android.app.Activity;

import com.brabevel.yysdk.ad.RewardAdCallback;
import com.brabevel.yysdk.callback.PayStatusCallBack;
import com.fenlelio.gamesdk.common.interfaces.AccountListener;
import com.fenlelio.gamesdk.common.interfaces.CallBackListener;
import com.fenlelio.gamesdk.common.interfaces.YwLifeCycle;

/**
 * 项目层：面向游戏的接口，转给渠道
 */
public abstract class Project implements YwLifeCycle {

    public abstract void init(Activity activity, String gameId, String key, String gameVersion, CallBackListener callBackListener);

    public abstract void login(Activity activity, AccountListener<String> callBackListener);

    public abstract void reportLoginRoleInfo(String roleId, String roleName, String serverId, String serverName, int level);

    public abstract void levelLog(String roleId, String roleName, String serverId, String serverName, int levelAfterUp, String ex);

    public abstract void creatingRole(String roleId, String roleName, String serverId, String serverName, int level, String ex);

    /**
     * amount is a String here; Channel.pay names the equivalent field price and also takes
     * productDesc and currencyType, which this signature does not carry.
     */
    public abstract void pay(String cpOrderId, String amount, String productId, String productName, String roleId, String roleName, String serverId, String serverName, int level, String ex, PayStatusCallBack payStatusCallBack);

    public abstract void showVideoAd(String userId, String rewardName, String amount);

    public abstract void loadVideoAd(RewardAdCallback rewardAdCallback);

    public abstract void exit(CallBackListener callBackListener);

    public abstract void showQuestionnaire(String questionnaireId, String serverId);

    public abstract void setShowSwitchAccountLogin(boolean isShow);

    public abstract void switchAccountLogin();

    public abstract void thirdPartyLogin(String type, String token);
}
