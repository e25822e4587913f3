/*
 * Contract the game calls into: initialization, login and account switching, role and level
 * reporting, payment, reward-video ads, exit, questionnaires and getWXId. It also carries the
 * lifecycle hooks inherited from YwLifeCycle. BrabeVel implements it by forwarding to
 * ChannelProject, and the two init overloads differ only in whether the caller is told the
 * outcome.
 */
package com.brabevel.yysdk.api;

import android.app.Activity;

import com.fenlelio.gamesdk.common.interfaces.YwLifeCycle;
import com.brabevel.yysdk.ad.RewardAdCallback;
import com.brabevel.yysdk.callback.ExitCallBack;
import com.brabevel.yysdk.callback.InitCallBack;
import com.brabevel.yysdk.callback.LoginCallBack;
import com.brabevel.yysdk.callback.PayStatusCallBack;

/**
 * Extends YwLifeCycle, so implementers also supply the activity lifecycle hooks that BrabeVel
 * forwards.
 */
public interface SDKApi extends YwLifeCycle {
    //创建角色日志
    void creatingRole(String roleId, String roleName, String serverId, String serverName, int roleLevel, String extra);

    //初始化
    void init(Activity activity, String gameId, String key, String gameVersion);

    //支持回调的初始化
    void init(Activity activity, String gameId, String key, String gameVersion, InitCallBack initCallBack);

    //登录
    void login(Activity activity, LoginCallBack loginCallBack);

    //进入游戏上报角色信息
    void reportLoginRoleInfo(String roleId, String roleName, String serverId, String serverName, int roleLevel);

    /**
     * 支付
     */
    void pay(String cpOrderId, String amount, String productId, String productName, String roleId,
             String roleName, String serverId, String serverName, int roleLevel, String extra, PayStatusCallBack payStatusCallBack);


    /**
     * Load and show results both arrive on this one callback; BrabeVel relays each event, and
     * failures carry a YwAdError.
     */
    void loadVideoAd(RewardAdCallback rewardAdCallback);

    /**
     * @param userId
     * @param rewardName
     * @param amount
     */
    void showVideoAd(String userId, String rewardName, String amount);

    //退出接口
    void exit(ExitCallBack exitCallBack);

    //等级日志
    void levelLog(String roleId, String roleName, String serverId, String serverName, int roleLevel, String extra);

    //获取微信id
    String getWXId();

    /**
     * Controls whether the switch-account option is offered in the login flow. BrabeVel forwards the
     * flag unchanged to ChannelProject.
     */
    void setShowSwitchAccountLogin(boolean show);

    /**
     * 切换账号
     */
    void switchAccountLogin();

    /**
     * 第三方登录
     */
    void thirdPartyLogin(String type, String token);

    /**
     * 问卷接口
     */
    void showQuestionnaire(String questionnaireId, String serverId);

}
