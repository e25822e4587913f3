/*
 * Adapts the game-facing Project calls onto the Channel that ChannelManager returns. Each call is
 * logged, and many are first checked against the init flag in InitModule and the login flag in
 * AccountModule, then forwarded. Calls that return results keep the caller's listener in a field
 * and give the channel a fixed relay listener of this class instead. When the channel calls a
 * relay, the relay updates the module flags and then forwards the result to whatever listener is
 * stored at that moment. Init must succeed before the checked calls run, and most of them also
 * need a successful login first.
 */
package com.fenlelio.gamesdk.project;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenlelio.gamesdk.common.channel.Channel;
import com.fenlelio.gamesdk.common.channel.ChannelManager;
import com.fenlelio.gamesdk.common.interfaces.AccountListener;
import com.fenlelio.gamesdk.common.interfaces.CallBackListener;
import com.fenlelio.gamesdk.common.project.Project;
import com.fenlelio.gamesdk.common.utils.DialogManagePool;
import com.fenlelio.gamesdk.common.utils.LogUtil;
import com.fenlelio.gamesdk.module.account.AccountModule;
import com.fenlelio.gamesdk.module.init.InitModule;
import com.brabevel.yysdk.ad.RewardAdCallback;
import com.brabevel.yysdk.bean.YwAdError;
import com.brabevel.yysdk.callback.PayStatusCallBack;

/**
 * 功能:渠道包工程
 * 描述:调用渠道包,处理SDK回调接口
 */
public class ChannelProject extends Project {

    /**
     * The caller's init listener. It is set only after the argument check passes, so until then
     * the init relay updates the flag but reports to no one.
     */
    private CallBackListener mSDKInitListener;
    /**
     * The caller's login listener, read by the login relay's success, failure and switch-account
     * paths. Each login call replaces it.
     */
    private AccountListener<String> mSDKLoginListener;
    /**
     * The caller's payment callback. It is replaced on every pay that passes its checks, so
     * results from an earlier payment go to the newest callback.
     */
    private PayStatusCallBack mSDKPayCallbackListener;
    /**
     * The caller's rewarded-ad callback, replaced by each loadVideoAd that passes its checks.
     */
    private RewardAdCallback mSDKRewardAdCallbackListener;
    /**
     * Set by exit and read only by the login relay's quit. The game hears about quitting only if
     * the channel calls quit on the listener it was given at login.
     */
    private CallBackListener mSDKExitCallbackListener;

    /**
     * May be null when ChannelManager has no channel. Every call on it then throws
     * NullPointerException inside its try block; the exception is logged, and only init tells its
     * caller listener.
     */
    private Channel mChannel;

    /**
     * The channel is looked up once, here. A missing channel is shown as a toast only when
     * InitModule already holds an application context; otherwise nothing is shown.
     */
    public ChannelProject() {
        mChannel = ChannelManager.getInstance().getChannel();
        if (mChannel == null && InitModule.getInstance().getApplicationContext() != null) {
            Toast.makeText(InitModule.getInstance().getApplicationContext(), "Channel null", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void init(Activity activity, String gameId, String key, String gameVersion, CallBackListener callBackListener) {
        try {
            LogUtil.d("调用SDK   >>>   init (初始化 gameId = %s key = %s gameVersion = %s)", gameId, key, gameVersion);
            // Error 100001 can reach the caller only when the listener itself is present. With a
            // null listener the call returns silently, and the init flag stays as it was.
            if (activity == null || callBackListener == null) {
                if (callBackListener != null) {
                    callBackListener.onFailure(100001, "activity or callBackListener 为空");
                }
                // Returning here leaves mSDKInitListener holding the listener from any earlier
                // init call.
                return;
            }
            //保存SDK回调
            this.mSDKInitListener = callBackListener;
            //初始化渠道包
            mChannel.init(activity, gameId, key, gameVersion, mProjectInitListener);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   init 异常:" + e.getMessage());
            e.printStackTrace();
            // The exception is reported through the relay rather than straight to the caller, so
            // the init flag is set to false as well. With a null channel, for example, the
            // NullPointerException reaches the caller as onFailure(-1, "init 异常:" + message).
            mProjectInitListener.onFailure(-1, "init 异常:" + e.getMessage());
        }
    }

    /**
     * 项目 -->初始化回调SDK接口
     */
    private final CallBackListener mProjectInitListener = new CallBackListener() {

        // The init flag is set before the caller is told, so the caller's onSuccess can already
        // make calls that check init.
        @Override
        public void onSuccess(Object data) {
            InitModule.getInstance().setInitState(true);
            if (mSDKInitListener != null) {
                LogUtil.d("SDK回调 游戏初始化成功");
                mSDKInitListener.onSuccess(data);
            }
        }

        // Failure clears the init flag even if an earlier init had succeeded, so checked calls
        // return early afterwards.
        @Override
        public void onFailure(int errorCode, String msg) {
            InitModule.getInstance().setInitState(false);
            if (mSDKInitListener != null) {
                LogUtil.e("SDK回调 游戏初始化失败");
                mSDKInitListener.onFailure(errorCode, msg);
            }
        }
    };

    /**
     * Unlike init, an exception here is only logged and the caller's listener gets no failure.
     */
    @Override
    public void login(Activity activity, AccountListener<String> callBackListener) {
        try {
            LogUtil.d("调用SDK   >>>   login (登录)");
            if (activity == null || callBackListener == null) {
                if (callBackListener != null) {
                    callBackListener.onFailure(100001, "activity or callBackListener 为空");
                }
                return;
            }
            //保存SDK回调
            this.mSDKLoginListener = callBackListener;
            // The channel gets the shared login relay, not the caller's listener. Later quit and
            // switch-account events also arrive through it.
            mChannel.login(activity, mProjectLoginListener);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   login (登录)异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 项目 -->登录回调SDK接口
     */
    private final AccountListener<String> mProjectLoginListener = new AccountListener<String>() {

        // Clears the login flag before reporting, then calls the exit listener's onSuccess with
        // null data. The login listener is not told.
        @Override
        public void quit() {
            AccountModule.getInstance().setLogin(false);
            if (mSDKExitCallbackListener != null) {
                LogUtil.d("SDK回调 游戏退出");
                mSDKExitCallbackListener.onSuccess(null);
            }
        }

        // The login flag is set to true whatever the data is, but the caller is told only when the
        // data is non-empty. For example, onSuccess("") marks the player as logged in and the
        // caller gets no callback.
        @Override
        public void onSuccess(String data) {
            AccountModule.getInstance().setLogin(true);
            if (mSDKLoginListener != null && !TextUtils.isEmpty(data)) {
                LogUtil.d("SDK回调 游戏登录成功: " + data);
                mSDKLoginListener.onSuccess(data);
            }
        }

        // A failed login leaves the login flag unchanged, so an earlier successful session still
        // counts as logged in.
        @Override
        public void onFailure(int errorCode, String msg) {
            if (mSDKLoginListener != null) {
                LogUtil.e("SDK回调 游戏登录失败:" + msg);
                mSDKLoginListener.onFailure(errorCode, msg);
            }
        }

        // Clearing the login flag makes pay, reports, ads and the questionnaire return early until
        // the channel reports a new login success.
        @Override
        public void onSwitchAccount() {
            AccountModule.getInstance().setLogin(false);
            if (mSDKLoginListener != null) {
                LogUtil.d("SDK回调 游戏切换账号");
                mSDKLoginListener.onSwitchAccount();
            }
        }
    };

    /**
     * Lifecycle calls from here to onActivityResult are passed straight to the channel. They are
     * not checked against the init or login flags.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            LogUtil.d("调用SDK   >>>   onConfigurationChanged");
            mChannel.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onConfigurationChanged 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Forwarded even before init, so the channel sees onCreate whatever the init state is.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        try {
            LogUtil.d("调用SDK   >>>   onCreate");
            mChannel.onCreate(activity, savedInstanceState);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onCreate 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        try {
            LogUtil.d("调用SDK   >>>   onRequestPermissionResult (requestCode = %d)", requestCode);
            mChannel.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onRequestPermissionResult 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        try {
            LogUtil.d("调用SDK   >>>   onWindowFocusChanged");
            mChannel.onWindowFocusChanged(hasFocus);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onWindowFocusChanged 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(Activity activity) {
        try {
            LogUtil.d("调用SDK   >>>   onResume");
            mChannel.onResume(activity);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onResume 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(Activity activity) {
        try {
            LogUtil.d("调用SDK   >>>   onStart");
            mChannel.onStart(activity);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onStart 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onRestart(Activity activity) {
        try {
            LogUtil.d("调用SDK   >>>   onRestart");
            mChannel.onRestart(activity);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onRestart 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(Activity activity) {
        try {
            LogUtil.d("调用SDK   >>>   onPause");
            mChannel.onPause(activity);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onPause 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onStop(Activity activity) {
        try {
            LogUtil.d("调用SDK   >>>   onStop");
            mChannel.onStop(activity);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onStop 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * DialogManagePool is destroyed only after the channel's onDestroy returns normally. If the
     * channel throws, the pool destroy is skipped and the exception is only logged.
     */
    @Override
    public void onDestroy(Activity activity) {
        try {
            LogUtil.d("调用SDK   >>>   onDestroy");
            mChannel.onDestroy(activity);
            DialogManagePool.getInstance().destroy();
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onDestroy 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        try {
            LogUtil.d("调用SDK   >>>   onNewIntent");
            mChannel.onNewIntent(intent);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onNewIntent 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        try {
            LogUtil.d("调用SDK   >>>   onSaveInstanceState");
            mChannel.onSaveInstanceState(savedInstanceState);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onSaveInstanceState 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            LogUtil.d("调用SDK   >>>   onBackPressed");
            mChannel.onBackPressed();
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onBackPressed 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Request and result codes go to the channel unchanged. Only the two codes are logged, not the
     * intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            LogUtil.d("调用SDK   >>>   onActivityResult (requestCode = %d resultCode = %d)", requestCode, resultCode);
            mChannel.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   onActivityResult 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Like the other checked calls, a missing init or login makes this return after an error log.
     * Nothing tells the caller.
     */
    @Override
    public void reportLoginRoleInfo(String roleId, String roleName, String serverId, String serverName, int level) {
        try {
            LogUtil.d("调用SDK   >>>   reportLoginRoleInfo (登录角色上报 \nroleId = %s \nroleName = %s \nserverId = %s \nserverName = %s \nlevel = %d)", roleId, roleName, serverId, serverName, level);
            if (!InitModule.getInstance().isInitState()) {
                LogUtil.e("调用SDK   >>>   reportLoginRoleInfo (登录角色上报) 未初始化");
                return;
            }
            if (!AccountModule.getInstance().isLogin()) {
                LogUtil.e("调用SDK   >>>   reportLoginRoleInfo (登录角色上报) 未登录");
                return;
            }
            // The argument order here matches this method's own parameter order.
            mChannel.reportLoginRoleInfo(roleId, roleName, serverId, serverName, level);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   reportLoginRoleInfo (登录角色上报) 异常:" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void levelLog(String roleId, String roleName, String serverId, String serverName, int levelAfterUp, String ex) {
        try {
            LogUtil.d("调用SDK   >>>   levelLog (等级上报 \nroleId = %s \nroleName = %s \nserverId = %s \nserverName = %s \nspare = %s)", roleId, roleName, serverId, serverName, levelAfterUp, ex);
            if (!InitModule.getInstance().isInitState()) {
                LogUtil.e("调用SDK   >>>   levelLog (等级上报) 未初始化");
                return;
            }
            if (!AccountModule.getInstance().isLogin()) {
                LogUtil.e("调用SDK   >>>   levelLog (等级上报) 未登录");
                return;
            }
            // The channel's levelLog takes the server id and name before the role id and name, so
            // the arguments are reordered here.
            mChannel.levelLog(serverId, serverName, roleId, roleName, levelAfterUp, ex);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   levelLog (等级上报) 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void creatingRole(String roleId, String roleName, String serverId, String serverName, int level, String ex) {
        try {
            LogUtil.d("调用SDK   >>>   creatingRole (创建角色 \nroleId = %s \nroleName = %s \nserverId = %s \nserverName = %s \nlevel = %d \nspare = %s)", roleId, roleName, serverId, serverName, level, ex);
            if (!InitModule.getInstance().isInitState()) {
                LogUtil.e("调用SDK   >>>   creatingRole (创建角色) 未初始化");
                return;
            }
            if (!AccountModule.getInstance().isLogin()) {
                LogUtil.e("调用SDK   >>>   creatingRole (创建角色) 未登录");
                return;
            }
            // As in levelLog, the server fields go first. The extra string ex is passed through
            // unchanged.
            mChannel.creatingRole(serverId, serverName, roleId, roleName, level, ex);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   creatingRole (创建角色) 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The caller's payment callback is stored only after both checks pass. If init or login is
     * missing, the caller gets no payStatusCallBack call at all.
     */
    @Override
    public void pay(String cpOrderId, String amount, String productId, String productName, String roleId, String roleName, String serverId, String serverName, int level, String ex, PayStatusCallBack payStatusCallBack) {
        try {
            LogUtil.d("调用SDK   >>>   pay (支付 \ncpOrderId = %s \namount = %s \ngoodsId = %s \ngoodsName = %s \nroleId = %s \nroleName = %s \nserverId = %s \nserverName = %s \nlevel = %d \nex = %s)",
                    cpOrderId, amount, productId, productName, roleId, roleName, serverId, serverName, level, ex);
            if (!InitModule.getInstance().isInitState()) {
                LogUtil.e("调用SDK   >>>   pay(支付) 未初始化");
                return;
            }
            if (!AccountModule.getInstance().isLogin()) {
                LogUtil.e("调用SDK   >>>   pay(支付) 未登录");
                return;
            }
            // Stored before the channel is called so the relay already has a target if the channel
            // reports synchronously.
            this.mSDKPayCallbackListener = payStatusCallBack;
            // The channel receives the relay callback in place of the caller's. The caller's
            // cpOrderId and amount appear in this parameter list in the channel's order, not the
            // caller's.
            mChannel.pay(roleId, serverId, roleName, productId, productName, productName, amount, cpOrderId, 0, ex, mProjectPayStatusCallBack);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   pay (支付) 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 项目 -->支付回调SDK接口
     */
    private PayStatusCallBack mProjectPayStatusCallBack = new PayStatusCallBack() {
        // Each relay method forwards only when a payment callback has been stored. It reads the
        // field at callback time and changes no module state.
        @Override
        public void paySuccessful() {
            if (mSDKPayCallbackListener != null) {
                LogUtil.d("SDK回调 游戏支付成功");
                mSDKPayCallbackListener.paySuccessful();
            }
        }

        @Override
        public void payFailed() {
            if (mSDKPayCallbackListener != null) {
                LogUtil.e("SDK回调 游戏支付失败");
                mSDKPayCallbackListener.payFailed();
            }
        }

        @Override
        public void closePay() {
            if (mSDKPayCallbackListener != null) {
                LogUtil.e("SDK回调 游戏关闭支付");
                mSDKPayCallbackListener.closePay();
            }
        }
    };

    /**
     * The three strings go to the channel unchanged. No callback is taken here, and nothing is
     * stored.
     */
    @Override
    public void showVideoAd(String userId, String rewardName, String amount) {
        try {
            LogUtil.d("调用SDK   >>>   showVideoAd (展示广告 cpAdOrderId = %s shopId = %s extendParams = %s)", userId, rewardName, amount);
            if (!InitModule.getInstance().isInitState()) {
                LogUtil.e("调用SDK   >>>   showVideoAd (展示广告) 未初始化");
                return;
            }
            if (!AccountModule.getInstance().isLogin()) {
                LogUtil.e("调用SDK   >>>   showVideoAd (展示广告) 未登录");
                return;
            }
            if (!InitModule.getInstance().isInitState()) {
                return;
            }
            mChannel.showVideoAd(userId, rewardName, amount);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   showVideoAd (展示广告) 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The caller's ad callback is stored only after the checks pass. When init or login is missing
     * it gets no callback.
     */
    @Override
    public void loadVideoAd(RewardAdCallback rewardAdCallback) {
        try {
            LogUtil.d("调用SDK   >>>   loadVideoAd (加载广告)");
            if (!InitModule.getInstance().isInitState()) {
                LogUtil.e("调用SDK   >>>   loadVideoAd (加载广告) 未初始化");
                return;
            }
            if (!AccountModule.getInstance().isLogin()) {
                LogUtil.e("调用SDK   >>>   loadVideoAd (加载广告) 未登录");
                return;
            }
            if (!InitModule.getInstance().isInitState()) {
                rewardAdCallback.onRewardVideoLoadFail(new YwAdError(YwAdError.ERROR_CODE_CONFIG_API_NO_RESPONSE));
                return;
            }
            // Storing before loading lets the relay forward events the channel fires during
            // loadVideoAd.
            this.mSDKRewardAdCallbackListener = rewardAdCallback;
            // The channel is given the fixed ad relay, so every ad event passes through this class
            // before reaching the game.
            mChannel.loadVideoAd(mProjectRewardAdCallback);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   loadVideoAd (加载广告) 异常:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 项目--广告回调SDK接口
     */
    private final RewardAdCallback mProjectRewardAdCallback = new RewardAdCallback() {
        // Every ad relay method forwards only when a caller callback has been stored, and none
        // changes the init or login flags. Errors are logged with the YwAdError's string form.
        @Override
        public void onRewardVideoLoad() {
            if (mSDKRewardAdCallbackListener != null) {
                LogUtil.d("SDK回调 广告开始加载");
                mSDKRewardAdCallbackListener.onRewardVideoLoad();
            }
        }

        @Override
        public void onRewardVideoLoadComplete() {
            if (mSDKRewardAdCallbackListener != null) {
                LogUtil.d("SDK回调 广告加载成功");
                mSDKRewardAdCallbackListener.onRewardVideoLoadComplete();
            }
        }

        @Override
        public void onRewardVideoLoadFail(YwAdError error) {
            if (mSDKRewardAdCallbackListener != null) {
                LogUtil.e("SDK回调 广告加载失败: " + error);
                mSDKRewardAdCallbackListener.onRewardVideoLoadFail(error);
            }
        }

        @Override
        public void onRewardVideoShowFail(YwAdError error) {
            if (mSDKRewardAdCallbackListener != null) {
                LogUtil.e("SDK回调 广告展示失败: " + error);
                mSDKRewardAdCallbackListener.onRewardVideoShowFail(error);
            }
        }

        @Override
        public void onRewardVideoClosed() {
            if (mSDKRewardAdCallbackListener != null) {
                LogUtil.d("SDK回调 广告关闭");
                mSDKRewardAdCallbackListener.onRewardVideoClosed();
            }
        }

        // The verification result is forwarded as the same Boolean object, so a null from the
        // channel reaches the caller as null.
        @Override
        public void onRewardVideoVerify(Boolean isRewardVerify) {
            if (mSDKRewardAdCallbackListener != null) {
                LogUtil.d("SDK回调 广告验证: " + isRewardVerify);
                mSDKRewardAdCallbackListener.onRewardVideoVerify(isRewardVerify);
            }
        }

        @Override
        public void onRewardVideoShow() {
            if (mSDKRewardAdCallbackListener != null) {
                LogUtil.d("SDK回调 广告展示");
                mSDKRewardAdCallbackListener.onRewardVideoShow();
            }
        }
    };

    /**
     * Exit is not checked against init or login. The listener is stored before the channel's exit
     * runs so that a quit raised during exit can reach it.
     */
    @Override
    public void exit(CallBackListener callBackListener) {
        try {
            LogUtil.d("调用SDK   >>>   exit (退出)");
            this.mSDKExitCallbackListener = callBackListener;
            mChannel.exit();
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   exit (退出) 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Both the questionnaire id and the server id go to the channel unchanged, after the init and
     * login checks.
     */
    @Override
    public void showQuestionnaire(String questionnaireId, String serverId) {
        try {
            LogUtil.d("调用SDK   >>>   showQuestionnaire (问卷调查 questionnaireId = %s uid = %s)", questionnaireId, serverId);
            if (!InitModule.getInstance().isInitState()) {
                LogUtil.e("调用SDK   >>>   showQuestionnaire (问卷调查) 未初始化");
                return;
            }
            if (!AccountModule.getInstance().isLogin()) {
                LogUtil.e("调用SDK   >>>   showQuestionnaire (问卷调查) 未登录");
                return;
            }
            mChannel.showQuestionnaire(questionnaireId, serverId);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   showQuestionnaire (问卷调查) 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * This only sets a channel option, so it is not checked against init or login and can run at
     * any time.
     */
    @Override
    public void setShowSwitchAccountLogin(boolean isShow) {
        try {
            LogUtil.d("调用SDK   >>>   setShowSwitchAccountLogin (设置切换账号打开登录框 show = " + isShow + ")");
            mChannel.setShowSwitchAccountLogin(isShow);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   setShowSwitchAccountLogin 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Only init is checked, not login, so switching can also start when no player is logged in.
     */
    @Override
    public void switchAccountLogin() {
        try {
            LogUtil.d("调用SDK   >>>   switchAccountLogin (切换账号)");
            if (!InitModule.getInstance().isInitState()) {
                LogUtil.e("调用SDK   >>>   switchAccountLogin (切换账号) 未初始化");
                return;
            }
            mChannel.switchAccountLogin();
        } catch (Exception e) {
            // A failed switch clears the login flag. This is the only catch block here that
            // changes module state, so later checked calls return early until a new login
            // succeeds.
            AccountModule.getInstance().setLogin(false);
            LogUtil.e("调用SDK   >>>   switchAccountLogin (切换账号) 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Only init is checked, since this is itself a way to log in. The type and token go to the
     * channel unchanged, and no listener is passed with them.
     */
    @Override
    public void thirdPartyLogin(String type, String token) {
        try {
            LogUtil.d("调用SDK   >>>   thirdPartyLogin (第三方登录 code = %s state = %s)", type, token);
            if (!InitModule.getInstance().isInitState()) {
                LogUtil.e("调用SDK   >>>   thirdPartyLogin (第三方登录) 未初始化");
                return;
            }
            mChannel.thirdPartyLogin(type, token);
        } catch (Exception e) {
            LogUtil.e("调用SDK   >>>   thirdPartyLogin (第三方登录) 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
