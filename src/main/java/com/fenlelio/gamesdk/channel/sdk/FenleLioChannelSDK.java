/*
 * Bridges a game's init, login, pay, exit, logging and rewarded-ad calls to the internal init,
 * account, pay and data-log modules, and relays module results back to the listeners the game
 * supplied. Init passes the internal init listener to the init module, while login and pay
 * register the internal account and pay listeners on their modules. These listeners and the public
 * methods share the current activity, the game's listeners, the pending order, several reused
 * dialogs and the heartbeat timer. Init is expected before login: if config has not succeeded,
 * login only sets a want-login flag, and the init listener opens the login dialog once config
 * succeeds or fails. A successful login starts a heartbeat request and a one-minute timer;
 * resetLogin and onDestroy cancel that timer.
 */
package com.fenlelio.gamesdk.channel.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.fenlelio.gamesdk.common.bean.CheckRealNameResult;
import com.fenlelio.gamesdk.common.bean.CreateOrderResult;
import com.fenlelio.gamesdk.common.bean.GameConfigResult;
import com.fenlelio.gamesdk.common.bean.LoginResult;
import com.fenlelio.gamesdk.common.bean.OrderStatusResult;
import com.fenlelio.gamesdk.common.bean.PayOrderBean;
import com.fenlelio.gamesdk.common.bean.ResponseResult;
import com.fenlelio.gamesdk.common.cache.MemoryCache;
import com.fenlelio.gamesdk.common.cache.SharePreferencesCache;
import com.fenlelio.gamesdk.common.callback.MethodPasserCallBack;
import com.fenlelio.gamesdk.common.callback.NetworkRealAvailableCallback;
import com.fenlelio.gamesdk.common.callback.ReaNameCallBack;
import com.fenlelio.gamesdk.common.callback.ViewOnClickCallback;
import com.fenlelio.gamesdk.common.channel.Channel;
import com.fenlelio.gamesdk.common.config.ApiStatus;
import com.fenlelio.gamesdk.common.config.LifeCycle;
import com.fenlelio.gamesdk.common.interfaces.AccountListener;
import com.fenlelio.gamesdk.common.interfaces.CallBackListener;
import com.fenlelio.gamesdk.common.utils.CommonUtils;
import com.fenlelio.gamesdk.common.utils.DialogManagePool;
import com.fenlelio.gamesdk.common.utils.LogUtil;
import com.fenlelio.gamesdk.common.utils.MappingDerUtil;
import com.fenlelio.gamesdk.common.utils.ToastUtil;
import com.fenlelio.gamesdk.common.view.dialog.EnforcementDialog;
import com.fenlelio.gamesdk.common.view.dialog.MandatoryReaNameDialog;
import com.fenlelio.gamesdk.common.view.dialog.MessageDialog;
import com.fenlelio.gamesdk.module.account.AccountModule;
import com.fenlelio.gamesdk.module.account.listener.AccountModuleListener;
import com.fenlelio.gamesdk.module.account.listener.AccountModuleListenerAdapter;
import com.fenlelio.gamesdk.module.account.view.AnnouncementDialog;
import com.fenlelio.gamesdk.module.account.view.AntiAddictionDialog;
import com.fenlelio.gamesdk.module.account.view.ExitDialog;
import com.fenlelio.gamesdk.module.data_log.DataLogModule;
import com.fenlelio.gamesdk.module.init.InitModule;
import com.fenlelio.gamesdk.module.init.listener.InitModuleListener;
import com.fenlelio.gamesdk.module.init.listener.InitModuleListenerAdapter;
import com.fenlelio.gamesdk.module.pay.PayModule;
import com.fenlelio.gamesdk.module.pay.listener.PayModuleListener;
import com.fenlelio.gamesdk.module.pay.listener.PayModuleListenerAdapter;
import com.fenlelio.gamesdk.module.pay.utils.PayStatusQueueTask;
import com.fenlelio.gamesdk.plugin.ad.AdManagerHolder;
import com.fenlelio.gamesdk.plugin.ad.RewardVideoController;
import com.fenlelio.gamesdk.plugin.ad.ThirdRewardAdCallback;
import com.brabevel.yysdk.ad.RewardAdCallback;
import com.brabevel.yysdk.bean.YwAdError;
import com.brabevel.yysdk.callback.PayStatusCallBack;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 渠道SDK
 */
public class FenleLioChannelSDK extends Channel {

    /**
     * 子类名称
     */
    private String className = getClass().getSimpleName();

    /**
     * 心跳请求频率
     */
    private int heartbeatEventFrequency = 0;

    /**
     * 项目方初始化回调
     */
    private CallBackListener mProjectInitListener;

    /**
     * 项目方登录回调
     */
    private AccountListener<String> mProjectLoginListener;

    /**
     * 项目方支付回调
     */
    private PayStatusCallBack mProjectPayStatusCallBack;

    /**
     * 支付订单数据
     */
    private PayOrderBean mPayOrderBean;

    /**
     * 公告框
     */
    private AnnouncementDialog mAnnouncementDialog;

    /**
     * 防沉迷框
     */
    private AntiAddictionDialog mAntiAddictionDialog;

    /**
     * 强制实名制弹窗
     */
    private MandatoryReaNameDialog mMandatoryReaNameDialog;

    /**
     * 提示框
     */
    private MessageDialog mMessageDialog;

    /**
     * 计时器
     */
    private Timer mTimer;

    /**
     * 计时任务
     */
    private TimerTask mTimerTask;

    /**
     * #####################################################################
     * <p>
     * 功能类
     * <p>
     * ######################################################################
     */

    private RewardVideoController mRewardVideoController;

    /**
     * #####################################################################
     * <p>
     * 内部回调类
     * <p>
     * ######################################################################
     */

    /**
     * 内部初始化回调
     */
    private final InitModuleListener mInitModuleListener = new InitModuleListenerAdapter() {

        // Runs when the init module reports config success. If the game called login while config
        // was pending, the want-login flag is set, so the waiting loading dialog is replaced by
        // the login dialog and the deferred login completes here. Ads are initialised only when
        // the ad switch equals 1 and a third-party ad SDK is present. The game's init listener, if
        // one was given, is told last.
        @Override
        public void onModuleInitSuccess(GameConfigResult result) {
            // 如果还没有配置成功就需要弹出账号界面
            if (MemoryCache.getInstance().isWantLogin()) {
                // Clearing the flag before showing login stops a later config callback from
                // opening the login dialog a second time.
                MemoryCache.getInstance().setWantLogin(false);
                LogUtil.d("初始化成功 重新弹出登录弹窗");
                DialogManagePool.getInstance().dismissLoadingDialog();
                AccountModule.getInstance().showLogin(mActivity);
            }
            // 是否开启广告
            LogUtil.d("广告开关 = " + result.getAd_kg() + "  appid = " + result.getAd_user_id() + "  unit_id = " + result.getAd_unit_id());
            // 广告开启并且配置了第三方广告SDK
            if (result.getAd_kg() == 1 && InitModule.getInstance().isHasThirdADSDK()) {
                // 初始化广告
                AdManagerHolder.init(mActivity.getApplicationContext(), result.getAd_kg(), result.getAd_user_id(), result.getAd_unit_id());
            }
            if (mProjectInitListener != null) {
                mProjectInitListener.onSuccess(result);
            }
        }

        // On config failure, a login the user already requested is still served if the device
        // reports a connection. The config status is set to success so the login dialog can open
        // now instead of waiting for config. With no pending request or no network, only the
        // game's listener hears the code and message.
        @Override
        public void onGetConfigFailed(int code, String message) {
            // 获取配置失败 并且用户还点击了登录
            if (MemoryCache.getInstance().isWantLogin() && CommonUtils.isNetworkAvailable(mActivity)) {
                // 将接口状态标记为成功 允许弹出登录弹窗
                InitModule.getInstance().mConfigApiStatus = ApiStatus.APiStatusSuccess;
                MemoryCache.getInstance().setWantLogin(false);
                LogUtil.e(className + ":获取配置失败并且当前网络已连接 弹出登录弹窗");
                // 用户点击过登录
                DialogManagePool.getInstance().dismissLoadingDialog();
                AccountModule.getInstance().showLogin(mActivity);
            }
            if (mProjectInitListener != null) {
                mProjectInitListener.onFailure(code, message);
            }
        }
    };

    /**
     * 内部账号回调
     */
    private final AccountModuleListener mAccountModuleListener = new AccountModuleListenerAdapter() {

        // Forwards the account module's exit event as quit on the game's login listener; nothing
        // is called when login was never given a listener.
        @Override
        public void onExit() {
            if (mProjectLoginListener != null) {
                mProjectLoginListener.quit();
            }
        }

        // Tears down the current session first (float window, dialogs, heartbeat timer), then
        // tells the game. The login dialog reopens only when setShowSwitchAccountLogin turned that
        // behaviour on.
        @Override
        public void onSwitchAccount() {
            resetLogin();
            if (mProjectLoginListener != null) {
                mProjectLoginListener.onSwitchAccount();
            }

            // 显示登录弹窗
            if (AccountModule.getInstance().isShowSwitchAccountLogin()) {
                AccountModule.getInstance().showLogin(mActivity);
            }
        }

        // Cached real-name flags choose the follow-up step. A verified minor gets the
        // anti-addiction dialog. An unverified user triggers a server real-name check tagged
        // "login", whose result is routed through onCheckRealName. One heartbeat request is then
        // sent at once, the per-minute timer starts, and the game receives the oauth token last.
        @Override
        public void onLoginSuccess(LoginResult loginResult) {
            ToastUtil.show(mActivity.getApplicationContext(), "登录成功");
            // 显示悬浮球
            AccountModule.getInstance().showFloatWindow(mActivity);
            // 检查是否弹出公告栏
            checkShowAnnouncementDialog(mActivity, loginResult);
            if (MemoryCache.getInstance().isIdCard()) {
                // 已认证并且不是成年人
                if (!MemoryCache.getInstance().isAdult()) {
                    // 显示防沉迷弹窗
                    showAntiAddictionDialog(mActivity);
                }
            } else {
                // 弹出实名制弹窗
                AccountModule.getInstance().loadCheckRealName(SharePreferencesCache.getToken(), "login");
            }
            // 发起心跳事件
            heartbeatEvent();
            // 定时任务
            timedLevelTask();
            if (mProjectLoginListener != null) {
                // The token is delivered even while a real-name check is still pending, and
                // checkRealNameLogin can call onSuccess again later. The game may therefore
                // receive onSuccess more than once for one login.
                mProjectLoginListener.onSuccess(loginResult.getOauthToken());
            }
        }

        @Override
        public void onLoginFailed(String message) {
            if (mProjectLoginListener != null) {
                // The login failure carries no code of its own, so -1 is passed as the code.
                mProjectLoginListener.onFailure(-1, message);
            }
        }

        // Handles each heartbeat reply. Codes other than 0, 1000 and 20000 open an enforcement
        // dialog that holds the whole response. The reply's flags then overwrite the cached
        // verified, adult and can-play values. Example: isIdcard=1, isAdult=0, canPlay=0 with no
        // visible anti-addiction dialog opens one.
        @Override
        public void onHeart(ResponseResult<LoginResult> heartbeatEventResult) {
            // 如果当前Activity已经销毁或者用户已退出，则不再弹出弹窗
            if (mLifeCycle == LifeCycle.onDestroy || !AccountModule.getInstance().isLogin()) {
                // Returning here also skips the cache update, so replies that arrive after destroy
                // or logout change nothing.
                return;
            }
            // 返回码异常时弹出强制提示框
            int heartbeatEventResponseResultCode = heartbeatEventResult.getCode();
            if (heartbeatEventResponseResultCode != 0 && heartbeatEventResponseResultCode != 1000 && heartbeatEventResponseResultCode != 20000) {
                // The method continues after showing this dialog, and the lines below still read
                // getData, so data is expected in the reply even for these codes.
                new EnforcementDialog(mActivity, MappingDerUtil.getResource(mActivity, "style", "common_dialog"), heartbeatEventResult).show();
            }

            // 修改缓存 是否认证、是否成年、能否游戏
            MemoryCache.getInstance().setIdCard((heartbeatEventResult.getData().getIsIdcard() == 1));
            // Only the value 1 counts as true; 0 or any other number stores false.
            MemoryCache.getInstance().setAdult((heartbeatEventResult.getData().getIsAdult() == 1));
            MemoryCache.getInstance().setCanPlay((heartbeatEventResult.getData().getCanPlay() == 1));
            // 已认证并且不是成年人 并且不能玩
            if (MemoryCache.getInstance().isIdCard() && !MemoryCache.getInstance().isAdult() && !MemoryCache.getInstance().isCanPlay()) {
                // 防沉迷弹窗未显示或不可见时弹出防沉迷弹窗
                if (mAntiAddictionDialog == null || !mAntiAddictionDialog.isShowing() || mAntiAddictionDialog.getWindow().getDecorView().getVisibility() != View.VISIBLE) {
                    LogUtil.d("心跳 退出登录");
                    // The dialog is rebuilt only when it is missing, hidden or has a non-visible
                    // window, so repeated heartbeats do not stack copies.
                    showAntiAddictionDialog(mActivity);
                }
            }
        }

        // The only tags this class passes to loadCheckRealName are "login" and "pay", and the
        // result is routed on that tag.
        @Override
        public void onCheckRealName(String from, CheckRealNameResult checkRealNameResult) {
            // from must be non-null. Any value other than "login" is handled as the pay path.
            if (from.equals("login")) {
                checkRealNameLogin(mActivity, checkRealNameResult, mProjectLoginListener);
            } else {
                checkRealNamePay(mActivity, checkRealNameResult);
            }
        }
    };

    /**
     * 内部支付回调
     */
    private final PayModuleListener mPayModuleListener = new PayModuleListenerAdapter() {

        // Clearing the pending order lets the next pay call start fresh; the game hears closePay
        // only if it passed a callback.
        @Override
        public void onPayClose() {
            // 修改支付接口状态为未请求 用户可以点击支付
            mPayOrderBean = null;
            // 支付取消接口回调
            if (mProjectPayStatusCallBack != null) {
                mProjectPayStatusCallBack.closePay();
            }
        }

        // The order built in pay receives the server order id here. The failure branch of
        // onCheckOrderStatusSuccess and the re-check in onResume use the order with this id set.
        @Override
        public void onCreateOrderSuccess(CreateOrderResult createOrderResult) {
            // 关闭加载框
            DialogManagePool.getInstance().dismissLoadingDialog();
            // 赋值订单号
            mPayOrderBean.setOrderId(createOrderResult.getOrderId());
            PayModule.getInstance().showPayView(mActivity, createOrderResult);
        }

        // Only the loading dialog and the pending order are cleared; the game's pay callback gets
        // no failure call on this path.
        @Override
        public void onCreateOrderFailed(int code, String errorMessage) {
            // 关闭加载框
            DialogManagePool.getInstance().dismissLoadingDialog();
            mPayOrderBean = null;
        }

        // A payStatus of 1 means paid. Any other value reports payFailed and hands the order to
        // the re-check queue. The queue call comes before the field is cleared, so it receives the
        // order and not null.
        @Override
        public void onCheckOrderStatusSuccess(OrderStatusResult orderStatusResult) {
            // 订单查询成功
            if (orderStatusResult.getPayStatus() == 1) {
                if (mProjectPayStatusCallBack != null) {
                    mProjectPayStatusCallBack.paySuccessful();
                }
            } else {
                // 支付失败回调
                if (mProjectPayStatusCallBack != null) {
                    mProjectPayStatusCallBack.payFailed();
                }
                // 加入补单队列
                PayStatusQueueTask.getInstance().setQueueTask(mActivity, mPayOrderBean);
            }
            // 无论支付结果成功与否 既然回调了就修改支付接口状态为未请求 用户可以点击支付
            mPayOrderBean = null;
        }

        // Shows a toast and drops the order, with no call to the game's pay callback.
        @Override
        public void onCheckOrderStatusFailed() {
            ToastUtil.show(mActivity.getApplicationContext(), "订单结果查询失败");
            mPayOrderBean = null;
        }
    };

    /**
     * #####################################################################
     * <p>
     * 内部逻辑方法
     * <p>
     * ######################################################################
     */

    /**
     * 检查是否弹出公告栏
     *
     * @param activity    Activity
     * @param loginResult 登录结果
     */
    private void checkShowAnnouncementDialog(Activity activity, LoginResult loginResult) {
        // 是否弹窗
        if (loginResult != null && loginResult.getIsPopup() == 1 && loginResult.getArticle() != null && !loginResult.getArticle().isEmpty()) {
            // The announcement dialog is created once and reused on later logins until onDestroy
            // nulls it.
            if (mAnnouncementDialog == null) {
                mAnnouncementDialog = new AnnouncementDialog(activity, activity, MappingDerUtil.getResource(activity, "style", "common_dialog"));
            }
            // Only the first article is shown, even when the list holds several.
            mAnnouncementDialog.show(loginResult.getArticle().get(0));
            // 将公告栏加入弹窗管理池
            DialogManagePool.getInstance().add(mAnnouncementDialog);
        }
    }

    /**
     * 防沉迷信息心跳请求
     */
    private void heartbeatEvent() {
        // Sends the token kept in preferences. This runs once at login success and then on every
        // tenth timer tick.
        AccountModule.getInstance().loadHeartbeatEvent(SharePreferencesCache.getToken());
    }

    /**
     * 重置登录
     */
    private void resetLogin() {
        // Every exception is caught and printed, so a failure in one step skips the remaining
        // teardown steps but never reaches the caller. Session state is cleared first, then the
        // dialogs are closed, then the pool is destroyed, and the timer is cancelled last.
        try {
            LogUtil.d("重置登录");
            // 隐藏悬浮窗
            AccountModule.getInstance().hideFloatWindow();
            // 账号的登录状态为否
            AccountModule.getInstance().setLogin(false);
            // 清除缓存
            AccountModule.getInstance().cleanMemoryCache();
            // 关闭公告栏弹窗
            if (mAnnouncementDialog != null) {
                mAnnouncementDialog.dismiss();
            }
            // 关闭防沉迷弹窗
            if (mAntiAddictionDialog != null) {
                mAntiAddictionDialog.dismiss();
            }
            // 强制实名制弹窗
            if (mMandatoryReaNameDialog != null) {
                mMandatoryReaNameDialog.dismiss();
            }
            // 移除账号相关的弹窗
            AccountModule.getInstance().dismissDialog();
            // 关闭支付相关的弹窗
            PayModule.getInstance().dismissDialog();
            // 销毁所有的弹窗
            DialogManagePool.getInstance().destroy();
            // 取消心跳任务
            if (mTimer != null) {
                LogUtil.d("关闭心跳");
                // Cancelling stops later ticks. The field keeps its reference until timedLevelTask
                // creates a new timer or onDestroy nulls it.
                mTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示防沉迷弹窗
     *
     * @param activity Activity
     */
    private void showAntiAddictionDialog(Activity activity) {
        LogUtil.d("展示防沉迷弹窗");
        // The dialog is built once and reused. An open one is dismissed before show, so the login,
        // heartbeat and real-name paths that call this leave a single visible dialog.
        if (mAntiAddictionDialog == null) {
            mAntiAddictionDialog = new AntiAddictionDialog(activity);
        }
        // 防沉迷弹窗如果没有关闭则需要强制关闭
        if (mAntiAddictionDialog.isShowing()) {
            mAntiAddictionDialog.dismiss();
        }
        mAntiAddictionDialog.show(new ViewOnClickCallback() {
            @Override
            public void onClick() {
                // The dialog's button switches account, which is the user's way out of the
                // anti-addiction block.
                AccountModule.getInstance().switchAccount();
            }
        });
        // 将防沉迷弹窗加入弹窗管理池
        DialogManagePool.getInstance().add(mAntiAddictionDialog);
    }

    /**
     * 提示框
     *
     * @param msg                 提示文字
     * @param viewOnClickCallback 点击确认时的回调
     */
    private void showMessage(final String msg, final ViewOnClickCallback viewOnClickCallback) {
        // Posting to the UI thread lets network callbacks on other threads show the message. The
        // one MessageDialog is reused, and each call replaces its click callback.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMessageDialog == null) {
                    mMessageDialog = new MessageDialog(mActivity, mActivity);
                }
                // 设置回调
                mMessageDialog.setViewOnClickCallback(viewOnClickCallback);
                // 显示弹窗
                mMessageDialog.show(msg);
            }
        });
    }

    /**
     * 定时任务，每分钟执行一次用户游戏数据上传，每10次发起一次防沉迷信息心跳请求
     */
    private void timedLevelTask() {
        // The counter restarts at zero on each login, so the heartbeat spacing is counted from
        // that login's timer start.
        heartbeatEventFrequency = 0;
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                heartbeatEventFrequency++;
                // Ticks 10, 20, 30 and so on send a heartbeat. With the schedule below, the first
                // one fires 1 s + 9 × 60 s = 541 s after the timer starts, then every ten minutes.
                if (heartbeatEventFrequency % 10 == 0) {
                    heartbeatEvent();
                }
                // Level data is reported on every tick. This runs on the Timer's background
                // thread, not the UI thread.
                DataLogModule.getInstance().reportLevelNow(mActivity.getApplicationContext(), null);
            }
        };
        LogUtil.e("心跳开启");
        // First tick after 1000 ms, then one every 60000 ms until the timer is cancelled.
        mTimer.schedule(mTimerTask, 1000, 60000);
    }

    /**
     * 检查实名制弹出接口回调
     *
     * @param activity            当前的Activity
     * @param checkRealNameResult 是否弹窗实名制
     * @param accountListener     登录回调
     */
    private void checkRealNameLogin(Activity activity, CheckRealNameResult checkRealNameResult, AccountListener<String> accountListener) {
        // 是否弹窗实名制
        if (checkRealNameResult.getDisplay() == 1) {
            // A new dialog replaces the field on each display=1 result. For any other display
            // value this method does nothing, and the login flow stays as it was.
            mMandatoryReaNameDialog = new MandatoryReaNameDialog(activity, activity, MappingDerUtil.getResource(activity, "style", "common_dialog"));
            // 显示实名制弹窗
            mMandatoryReaNameDialog.show(checkRealNameResult.getForce(), "login", new ReaNameCallBack() {
                @Override
                public void onBackClick() {
                    // 清除当前账号令牌
                    AccountModule.getInstance().cleanLoginToken();
                    // Going back drops the token and the whole session, then reopens login, so the
                    // user must sign in again.
                    resetLogin();
                    AccountModule.getInstance().showLogin(mActivity);
                }

                @Override
                public void failureRealName() {
                    // 强制实名制
                    if (checkRealNameResult.getForce() == 1) {
                        // When verification is forced (force 1), failing it opens the exit prompt
                        // with pass 1. Confirming there reports quit and ends the app (see
                        // promptBox).
                        promptBox(activity, 1, "请您先完成实名认证", accountListener);
                    } else if (checkRealNameResult.getForce() == 0) {
                        // When verification is optional (force 0), the dialog closes and the game
                        // gets the token from the check result, provided it is not empty. Other
                        // force values do nothing here.
                        mMandatoryReaNameDialog.dismiss();
                        if (!TextUtils.isEmpty(checkRealNameResult.getOauthToken())) {
                            if (accountListener != null) {
                                accountListener.onSuccess(checkRealNameResult.getOauthToken());
                            }
                        }
                    }
                }

                // The adult check reads the cache right after modifyCacheInfo stores the verified
                // login result. The token goes to the game only when it is not empty.
                @Override
                public void onSuccessRealName(LoginResult loginResult) {
                    // 修改缓存
                    AccountModule.getInstance().modifyCacheInfo(loginResult);
                    // 认证成功后还要判断是不是成年人
                    if (!MemoryCache.getInstance().isAdult()) {
                        showAntiAddictionDialog(activity);
                    }
                    if (!TextUtils.isEmpty(loginResult.getOauthToken())) {
                        if (accountListener != null) {
                            accountListener.onSuccess(loginResult.getOauthToken());
                        }
                    }
                }
            });
            // 将强制实名制弹窗加入弹窗管理池
            DialogManagePool.getInstance().add(mMandatoryReaNameDialog);
        }
    }

    /**
     * The order is created when no dialog is needed (display is not 1), when verification
     * succeeds, or when a non-forced check is failed. Only a failure with force 1 closes the pay
     * flow with a toast.
     */
    private void checkRealNamePay(Activity activity, CheckRealNameResult checkRealNameResult) {
        // 是否弹窗实名制
        if (checkRealNameResult.getDisplay() == 1) {
            mMandatoryReaNameDialog = new MandatoryReaNameDialog(activity, activity, MappingDerUtil.getResource(activity, "style", "common_dialog"));
            // 显示实名制弹窗
            mMandatoryReaNameDialog.show(checkRealNameResult.getForce(), "pay", new ReaNameCallBack() {
                @Override
                public void failureRealName() {
                    // 强制实名制
                    if (checkRealNameResult.getForce() == 1) {
                        if (mProjectPayStatusCallBack != null) {
                            // The game is told the purchase was closed, and mPayOrderBean is left
                            // as it was.
                            mProjectPayStatusCallBack.closePay();
                        }
                        ToastUtil.show(activity.getApplicationContext(), "购买需要实名认证");
                    } else {
                        // 发起支付
                        realCreateOrder();
                    }
                }

                @Override
                public void onSuccessRealName(LoginResult loginResult) {
                    // 发起支付
                    realCreateOrder();
                }
            });
        } else {
            // 发起支付
            realCreateOrder();
        }
    }

    /**
     * 发起支付
     */
    private void realCreateOrder() {
        // Uses the order pay stored in mPayOrderBean. The loading dialog stays up until
        // onCreateOrderSuccess or onCreateOrderFailed dismisses it.
        DialogManagePool.getInstance().showLoadingDialog(mActivity);
        PayModule.getInstance().createOrder(SharePreferencesCache.getToken(), mPayOrderBean);
    }

    /**
     * #####################################################################
     * <p>
     * 外部调用方法
     * <p>
     * ######################################################################
     */

    /**
     * 初始化
     *
     * @param activity         Activity
     * @param gameId           游戏ID
     * @param key              密钥
     * @param gameVersion      游戏版本
     * @param callBackListener 项目方初始化回调
     */
    @Override
    public void init(final Activity activity, final String gameId, final String key, final String gameVersion, final CallBackListener callBackListener) {
        // The activity and listener are stored before the network checks, so callbacks and retries
        // use them. A cheap connectivity check runs first, then isNetworkRealAvailable. Either
        // failure shows a message whose button reruns init with the same arguments, repeating
        // until the network works.
        this.mActivity = activity;
        this.mProjectInitListener = callBackListener;
        // 无网不启动
        if (!CommonUtils.isNetworkAvailable(InitModule.getInstance().getApplicationContext())) {
            showMessage("当前网络未连接，请检查网络连接后重试!", new ViewOnClickCallback() {
                @Override
                public void onClick() {
                    // The message dialog is dismissed before init reruns, so a repeated failure
                    // shows the same dialog again instead of stacking copies.
                    if (mMessageDialog != null) {
                        mMessageDialog.dismiss();
                    }
                    // 重新初始化
                    init(activity, gameId, key, gameVersion, callBackListener);
                }
            });
        } else {
            CommonUtils.isNetworkRealAvailable(new NetworkRealAvailableCallback() {
                @Override
                public void onAvailable() {
                    // 当前网络可用 切换到主线程初始化
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InitModule.getInstance()
                                        .init(activity, gameId, key, gameVersion, mInitModuleListener);
                            } catch (Exception e) {
                                // An exception from module init is only printed; the game's init
                                // listener receives no failure for it.
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void onUnavailable() {
                    // 当前网络不可用
                    showMessage("当前网络不可用，请检查网络并授予网络权限后重试!", new ViewOnClickCallback() {
                        @Override
                        public void onClick() {
                            if (mMessageDialog != null) {
                                mMessageDialog.dismiss();
                            }
                            // 重新初始化
                            init(activity, gameId, key, gameVersion, callBackListener);
                        }
                    });
                }
            });
        }
    }

    /**
     * 登录
     *
     * @param activity            Activity
     * @param projectLoginListener 项目方登录回调
     */
    @Override
    public void login(Activity activity, AccountListener<String> projectLoginListener) {
        // Registering the account listener on each call routes module events to this instance. If
        // config has not succeeded, the flag is set and a loading dialog is shown, and the method
        // returns; the init listener later opens login. Config is requested again only when its
        // status is Fail and the network is up; any other non-success status just waits.
        this.mActivity = activity;
        this.mProjectLoginListener = projectLoginListener;
        AccountModule.getInstance().setAccountModuleListener(mAccountModuleListener);
        // 如果配置接口返回的信息不正确则需要重新调用配置接口
        if (InitModule.getInstance().getConfigApiStatus() != ApiStatus.APiStatusSuccess) {
            // 标记用户点击过登录
            MemoryCache.getInstance().setWantLogin(true);
            // 网络已连接并且接口状态为Fail再调用配置接口
            if (CommonUtils.isNetworkAvailable(activity) && InitModule.getInstance().getConfigApiStatus() == ApiStatus.ApiStatusFail) {
                InitModule.getInstance().getGameConfiguration();
            }
            // 记录日志
            LogUtil.e(className + ": 请求登录弹窗 配置接口未响应");
            // 显示提示加载框
            DialogManagePool.getInstance().showLoadingDialog(activity, "初始化中");
            return;
        }
        // 若上一个登录还存在则先切换账号
        if (AccountModule.getInstance().isLogin()) {
            LogUtil.d("重复登录");
            // A logged-in session is switched first. resetLogin below runs in every case, even
            // when nobody is logged in.
            AccountModule.getInstance().switchAccount();
        }
        resetLogin();
        AccountModule.getInstance().showLogin(activity);
    }

    /**
     * 支付
     *
     * @param roleId                     角色ID
     * @param serverId                   服务器ID
     * @param roleName                   角色名称
     * @param productId                  产品ID
     * @param productName                产品名称
     * @param productDesc                产品描述
     * @param price                      单位：分(人民币)
     * @param cpOrderId                  cp订单号
     * @param currencyType               货币类型
     * @param callbackInfo               回调信息 CP自定义
     * @param payStatusCallBack          支付结果回调
     */
    @Override
    public void pay(String roleId, String serverId, String roleName, String productId, String productName, String productDesc, String price, String cpOrderId, int currencyType, String callbackInfo, PayStatusCallBack payStatusCallBack) {
        // Any order already held in mPayOrderBean is overwritten by the next line.
        this.mProjectPayStatusCallBack = payStatusCallBack;
        // The order id is empty until onCreateOrderSuccess fills it in from the server reply.
        mPayOrderBean = new PayOrderBean(roleId, serverId, roleName, productId, productName, productDesc, price, cpOrderId, currencyType, callbackInfo);

        // An unverified user first goes through a server real-name check tagged "pay", then
        // checkRealNamePay, before realCreateOrder. A verified user goes straight to
        // realCreateOrder.
        PayModule.getInstance().setPayModuleListener(mPayModuleListener);
        // 检查用户是否实名
        if (!MemoryCache.getInstance().isIdCard()) {
            // 向服务器检查实名制信息
            // 弹出实名制弹窗
            AccountModule.getInstance().loadCheckRealName(SharePreferencesCache.getToken(), "pay");
        } else {
            // 发起支付
            realCreateOrder();
        }
    }

    /**
     * 退出
     */
    @Override
    public void exit() {
        // 弹出退出弹窗
        AccountModule.getInstance().exit(mActivity);
    }

    /**
     * 切换账号弹窗
     */
    @Override
    public void switchAccountLogin() {
        AccountModule.getInstance().switchAccount();
    }

    /**
     * 第三方登录接口
     *
     * @param type 渠道ID
     * @param token 授权Token
     */
    @Override
    public void thirdPartyLogin(String type, String token) {
        AccountModule.getInstance().thirdPartyLogin(type, token);
    }

    /**
     * 设置是否开启切换账号的登录框
     *
     * @param isShow 是否展示
     */
    @Override
    public void setShowSwitchAccountLogin(boolean isShow) {
        // 是否开启切换账号显示登录
        AccountModule.getInstance().setShowSwitchAccountLogin(isShow);
    }

    /**
     * 创建角色日志上报
     *
     * @param serverId   服务器ID
     * @param serverName 服务器名称
     * @param roleId     角色ID
     * @param roleName   角色名称
     * @param roleLevel  角色等级
     * @param extra      扩展字段 JSON 格式文本
     */
    @Override
    public void creatingRole(String serverId, String serverName, String roleId, String roleName, int roleLevel, String extra) {
        // Uses the activity stored by init or login, so one of them must have run first; no result
        // callback is passed.
        DataLogModule.getInstance().reportCreateRole(mActivity.getApplicationContext(), serverId, serverName, roleId, roleName, roleLevel, extra, null);
    }

    /**
     * 等级日志上报
     *
     * @param serverId   服务器ID
     * @param serverName 服务器名称
     * @param roleId     角色ID
     * @param roleName   角色名称
     * @param roleLevel  角色等级
     * @param extra      扩展字段 JSON 格式文本
     */
    @Override
    public void levelLog(String serverId, String serverName, String roleId, String roleName, int roleLevel, String extra) {
        // Passes the activity itself, while creatingRole passes the application context.
        DataLogModule.getInstance().reportLevel(mActivity, serverId, serverName, roleId, roleName, roleLevel, extra);
    }

    /**
     * 调查问卷
     *
     * @param serverId   服务器ID
     * @param questionnaireId  调查问卷ID
     */
    @Override
    public void showQuestionnaire(String questionnaireId,String serverId) {
        // Arguments are passed in the same order they are received: questionnaireId first, then
        // serverId.
        AccountModule.getInstance().showQuestionnaire(questionnaireId,serverId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the init and account modules; the pay and data-log modules are not
        // given them.
        LogUtil.d("Channel onActivityResult");
        // 初始化模块
        InitModule.getInstance().onActivityResult(requestCode, resultCode, data);
        // 账号模块
        AccountModule.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取广告实例，加载广告数据（可选接口，如未集成广告则不需要调用和关心该接口）
     */
    @Override
    public void loadVideoAd(RewardAdCallback rewardAdCallback) {
        // 有第三方广告SDK才有回调
        if(!InitModule.getInstance().isHasThirdADSDK()){
            // Without a third-party ad SDK this returns with no callback, so the game hears
            // nothing at all.
            return;
        }
        // The controller is created once and reused; showVideoAd depends on it existing.
        if (mRewardVideoController == null) {
            mRewardVideoController = new RewardVideoController();
        }
        // Each controller event is forwarded one-to-one to the matching method of the game's
        // RewardAdCallback.
        mRewardVideoController.loadAdWithCallback(mActivity, new ThirdRewardAdCallback() {
            @Override
            public void onRewardVideoLoad() {
                // rewardAdCallback is used without a null check, so it must be non-null.
                rewardAdCallback.onRewardVideoLoad();
            }

            @Override
            public void onRewardVideoLoadComplete() {
                rewardAdCallback.onRewardVideoLoadComplete();
            }

            @Override
            public void onRewardVideoLoadFail(YwAdError errorInfo) {
                rewardAdCallback.onRewardVideoLoadFail(errorInfo);
            }

            @Override
            public void onRewardVideoShow() {
                rewardAdCallback.onRewardVideoShow();
            }

            @Override
            public void onRewardVideoShowFail(YwAdError showErrorInfo) {
                rewardAdCallback.onRewardVideoShowFail(showErrorInfo);
            }

            @Override
            public void onRewardVideoVerify(Boolean response) {
                rewardAdCallback.onRewardVideoVerify(response);
            }

            @Override
            public void onRewardVideoClosed() {
                rewardAdCallback.onRewardVideoClosed();
            }
        });
    }

    /**
     * 展示广告（可选接口，如未集成广告则不需要调用和关心该接口）
     *
     */
    @Override
    public void showVideoAd(String userId, String rewardName, String amount) {
        // 有第三方广告SDK才显示广告
        if(!InitModule.getInstance().isHasThirdADSDK()){
            return;
        }
        // Showing works only after loadVideoAd has created the controller; otherwise the call does
        // nothing.
        if (mRewardVideoController != null) {
            mRewardVideoController.showAd(mActivity, userId, rewardName, amount);
        }
    }

    /**
     * After forwarding resume to every module, a set pay-status flag triggers one re-check of the
     * pending order, with no callback. The flag is then cleared, so the re-check runs once per
     * time the flag is set.
     */
    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        InitModule.getInstance().onResume(activity);
        AccountModule.getInstance().onResume(activity);
        PayModule.getInstance().onResume(activity);
        DataLogModule.getInstance().onResume(activity);

        // 在支付后用户退出到桌面则需要进行补单
        if (MemoryCache.getInstance().isPayStatus()) {
            // 进行补单
            PayModule.getInstance().loadCheckingOrder(SharePreferencesCache.getToken(), mPayOrderBean, null);
            // 修改支付状态为false
            MemoryCache.getInstance().setPayStatus(false);
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        InitModule.getInstance().onPause(activity);
        AccountModule.getInstance().onPause(activity);
        PayModule.getInstance().onPause(activity);
        DataLogModule.getInstance().onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // Cancels the timer task and the timer, then dismisses and nulls the three dialog fields
        // so they are rebuilt for the next activity. The message dialog and the dialog pool are
        // left untouched.
        super.onDestroy(activity);
        // 停止计时器
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        // 关闭计时器
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // 销毁防沉迷弹窗
        if (mAntiAddictionDialog != null) {
            mAntiAddictionDialog.dismiss();
            mAntiAddictionDialog = null;
        }

        // 销毁公告栏弹窗
        if (mAnnouncementDialog != null) {
            mAnnouncementDialog.dismiss();
            mAnnouncementDialog = null;
        }

        // 销毁强制实名制弹窗
        if (mMandatoryReaNameDialog != null) {
            mMandatoryReaNameDialog.dismiss();
            mMandatoryReaNameDialog = null;
        }
    }

    /**
     * #############################################################################
     *
     * 其他的工具方法
     *
     * #############################################################################
     */

    public void promptBox(Activity activity, int pass, String exitMessage, AccountListener<String> accountListener) {
        // A new exit dialog is built on each call, and pass is handed to its show method. onPass
        // reports quit with the stored token; only a successful report closes everything.
        ExitDialog exitDialog = new ExitDialog(activity, activity, MappingDerUtil.getResource(activity, "style", "common_dialog"));
        exitDialog.setExitMessage(exitMessage);
        exitDialog.show(pass, new MethodPasserCallBack() {
            @Override
            public void onPass() {
                DataLogModule.getInstance().reportQuit(SharePreferencesCache.getToken(), new CallBackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        // 关闭加载框
                        DialogManagePool.getInstance().dismissLoadingDialog();
                        // 关闭弹窗
                        exitDialog.dismiss();
                        // 回调项目方
                        if (accountListener != null) {
                            // The game hears quit before the activity closes.
                            accountListener.quit();
                        }
                        // 关闭当前Activity并且退出程序
                        mActivity.finish();
                        // This ends the whole process, so nothing after it runs.
                        System.exit(0);
                    }

                    // On a failed report only the loading dialog closes; the exit dialog stays
                    // open, so the user can try again.
                    @Override
                    public void onFailure(int errCode, int httpCode, String errorMsg) {
                        // 关闭加载框
                        DialogManagePool.getInstance().dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void onFail() {
                // Declining only closes the prompt and reports nothing.
                exitDialog.dismiss();
            }
        });
    }
}
