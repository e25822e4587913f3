package com.brabevel.yysdk.api;

import android.app.Activity;

import com.fenlelio.gamesdk.common.interfaces.YwLifeCycle;
import com.brabevel.yysdk.ad.RewardAdCallback;
import com.brabevel.yysdk.callback.ExitCallBack;
import com.brabevel.yysdk.callback.InitCallBack;
import com.brabevel.yysdk.callback.LoginCallBack;
import com.brabevel.yysdk.callback.PayStatusCallBack;

/**
 * The lifecycle forwarding methods come from YwLifeCycle. Implementations must pass each Activity
 * callback on, so the channel sees the host Activity's lifecycle.
 */
public interface SDKApi extends YwLifeCycle {
    //创建角色日志
    void creatingRole(String uuid, String serverCode, String serverName, String roleId, int roleLevel, String roleName);

    //初始化
    void init(Activity activity, String yiAppId, String yiAppKey, String channelAppId);

    //支持回调的初始化
    void init(Activity activity, String yiAppId, String yiAppKey, String channelAppId, InitCallBack initCallBack);

    //登录
    void login(Activity activity, LoginCallBack loginCallBack);

    //进入游戏上报角色信息
    void reportLoginRoleInfo(String uuid, String serverCode, String serverName, String roleId, int roleLevel);

    /**
     * 支付
     */
    void pay(String goodsId, String goodsName, String serverCode, String roleId, String roleName,
             String extraValue, String gameOrderNo, String productName, int moneyAmount, String payType, PayStatusCallBack payStatusCallBack);


    /**
     * Load before calling showVideoAd. showVideoAd has no callback parameter, so every ad event,
     * including show and close, is reported through the callback given here.
     */
    void loadVideoAd(RewardAdCallback rewardAdCallback);

    /**
     * @param uuid
     * @param gameUserId                  游戏用户id
     * @param gameUserIdGenreAuthSign
     */
    void showVideoAd(String uuid, String gameUserId, String gameUserIdGenreAuthSign);

    //退出接口
    void exit(ExitCallBack exitCallBack);

    //等级日志
    void levelLog(String uuid, String serverCode, String serverName, String roleId, int roleLevel, String roleName);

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
    void thirdPartyLogin(String type, String uid);

    /**
     * 问卷接口
     */
    void showQuestionnaire(String activityId, String userId);

}
