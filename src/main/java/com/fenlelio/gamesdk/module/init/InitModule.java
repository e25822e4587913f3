/*
 * Drives SDK start-up through a lazily created singleton. initApplication sets up application-wide
 * services: the crash handler, channel registration, logging and an early YYSDK setup. Later, init
 * is called with an Activity; it stores the game identity, registers a connectivity receiver and,
 * one second on, requests the game configuration and device activation and sends the error and
 * level reports. Results come back through the IInitV callbacks and go on to the
 * InitModuleListener. The two ApiStatus fields let onNetConnected repeat whichever request is
 * marked failed, and the statistics SDK is started once, on config success or three seconds after
 * the config request, whichever comes first.
 */
package com.fenlelio.gamesdk.module.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.fenlelio.gamesdk.common.base.BaseModule;
import com.fenlelio.gamesdk.common.bean.GameConfigResult;
import com.fenlelio.gamesdk.common.cache.MemoryCache;
import com.fenlelio.gamesdk.common.cache.SharePreferencesCache;
import com.fenlelio.gamesdk.common.channel.ChannelManager;
import com.fenlelio.gamesdk.common.config.ApiStatus;
import com.fenlelio.gamesdk.common.interfaces.CallBackListener;
import com.fenlelio.gamesdk.common.utils.ApkInstallTask;
import com.fenlelio.gamesdk.common.utils.DialogManagePool;
import com.fenlelio.gamesdk.common.utils.LogUtil;
import com.fenlelio.gamesdk.common.utils.MD5Util;
import com.fenlelio.gamesdk.common.utils.PhoneParameterUtils;
import com.fenlelio.gamesdk.common.utils.ToastUtil;
import com.fenlelio.gamesdk.module.data_log.DataLogModule;
import com.fenlelio.gamesdk.module.init.broadcase.NetStateChangeObserver;
import com.fenlelio.gamesdk.module.init.broadcase.NetworkChangeReceiver;
import com.fenlelio.gamesdk.module.init.handler.CrashHandler;
import com.fenlelio.gamesdk.module.init.listener.InitModuleListener;
import com.fenlelio.gamesdk.module.init.mvp.IInitV;
import com.fenlelio.gamesdk.module.init.mvp.InitPresenter;
import com.brabevel.sdk.YYSDK;

/**
 * @Description: 初始化Module，包括初始化、注册回调
 */
public class InitModule extends BaseModule implements IInitV, NetStateChangeObserver {

    /**
     * Once-only guard for initStatisticsSDK, which is called by both the 3 s timer and
     * onGetConfigSuccess.
     */
    private boolean mIsInitOpenStatisticsSDK = false;
    private Application mApplication;
    private Context mApplicationContext;
    /**
     * mInitState changes only through setInitState; mHasThirdADSDK is decided in init by a class
     * lookup.
     */
    private boolean mInitState, mHasThirdADSDK;
    private final InitPresenter mInitPresenter = new InitPresenter();
    private InitModuleListener mInitModuleListener;
    private static volatile InitModule INSTANCE;
    private NetworkChangeReceiver mNetworkChangeReceiver;
    /**
     * Also changed from callbacks and posted runnables; onNetConnected repeats a request only when
     * its status here is ApiStatusFail, so each request sets ApiStatusReqing before it starts.
     */
    public ApiStatus mConfigApiStatus = ApiStatus.ApiStatusUnknow;
    public ApiStatus mDeviceLogApiStatus = ApiStatus.ApiStatusUnknow;

    private InitModule() {
    }

    /**
     * Double-checked locking: the volatile field plus the second null check inside the lock keep
     * two threads from each building an instance.
     */
    public static InitModule getInstance() {
        if (INSTANCE == null) {
            synchronized (InitModule.class) {
                if (INSTANCE == null) {
                    INSTANCE = new InitModule();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 自动打开设备激活
     */
    private void deviceActivation() {
        // Marked as in flight before the call; the callback then sets Fail or Success, and only
        // Fail makes a reconnect repeat it.
        mDeviceLogApiStatus = ApiStatus.ApiStatusReqing;
        DataLogModule.getInstance().deviceActivation(new CallBackListener() {
            @Override
            public void onFailure(int code, String message) {
                LogUtil.e("InitModule 设备激活失败");
                if (null != mInitModuleListener) {
                    mInitModuleListener.onDeviceActivationFailed(code, message);
                }
                mDeviceLogApiStatus = ApiStatus.ApiStatusFail;
            }

            @Override
            public void onSuccess(Object o) {
                onDeviceActivationSuccess();
                mDeviceLogApiStatus = ApiStatus.APiStatusSuccess;
            }
        });
    }

    @Override
    public void onNetConnected() {
        LogUtil.d("网络状态 - > 连接");
        // Waits 2 s after connectivity returns, then repeats each request whose status is
        // ApiStatusFail; a request still in flight or already successful is left alone.
        sApiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDeviceLogApiStatus == ApiStatus.ApiStatusFail) {
                    LogUtil.d("重新设备上报");
                    deviceActivation();
                }
                if (mConfigApiStatus == ApiStatus.ApiStatusFail) {
                    LogUtil.d("重新获取配置");
                    getGameConfiguration();
                }
            }
        }, 2000L);

    }

    @Override
    public void onDeviceActivationSuccess() {
        LogUtil.d("InitModule 设备激活成功");
        if (null != mInitModuleListener) {
            mInitModuleListener.onDeviceActivationSuccess();
        }
    }

    private void registerNetworkReceiver(Activity activity) {
        try {
            // Listens for the connectivity broadcast; the receiver reports a connection back to
            // this module through onNetConnected.
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            mNetworkChangeReceiver = new NetworkChangeReceiver();
            mNetworkChangeReceiver.add(this);
            // Registered on the Activity, so onDestroy unregisters it; any exception here is only
            // printed and init goes on.
            activity.registerReceiver(mNetworkChangeReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报异常的相关的信息
     */
    private void reportErrorLog() {
        DataLogModule.getInstance().reportErrorLog(mApplicationContext);
    }

    private void startInit(Activity activity) {
        // Caches the device id first, before the configuration, activation and report calls below.
        MemoryCache.getInstance().setDeviceId(PhoneParameterUtils.getInstance().getDeviceId());
        getGameConfiguration();
        deviceActivation();
        reportErrorLog();
        DataLogModule.getInstance().reportLevelNow(mApplicationContext, null);
    }

    public void attachBaseContext(Application application, Context base) {
        // Passes the attach step straight to YYSDK and touches no state of this module.
        YYSDK.getInstance().onAppAttachBaseContext(application, base);
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public ApiStatus getConfigApiStatus() {
        return mConfigApiStatus;
    }

    public ApiStatus getDeviceLogApiStatus() {
        return mDeviceLogApiStatus;
    }

    public void getGameConfiguration() {
        mConfigApiStatus = ApiStatus.ApiStatusReqing;
        // The result arrives later through onGetConfigSuccess, onModuleInitSuccess or
        // onRequestFailed.
        mInitPresenter.getGameConfiguration(this);
        // Fallback that starts the statistics SDK even if config has not succeeded. Example:
        // config answers at 1.2 s, so statistics start then, and when this timer fires at 3 s the
        // once-only flag makes it return at once.
        sApiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initStatisticsSDK();
            }
        }, 3000);
    }

    /**
     * Expects initApplication to have run first, since mApplicationContext, used below for
     * SharePreferencesCache, is set only there.
     */
    public void init(Activity activity, String gameId, String appKey, String gameVersion, InitModuleListener initModuleListener) {
        mActivity = activity;
        mInitModuleListener = initModuleListener;
        MemoryCache.getInstance().setGameId(gameId);
        // The app key is kept in two places: the static MD5Util key and MemoryCache.
        MD5Util.key = appKey;
        MemoryCache.getInstance().setAppKey(appKey);
        new SharePreferencesCache(mApplicationContext).init();
        PhoneParameterUtils.gameVersion = gameVersion;
        PhoneParameterUtils.getInstance().init(activity);
        //注册网络状态的变化来查看是否需要重新上报数据
        registerNetworkReceiver(activity);
        // Assumes the ad SDK is present and clears the flag only when Class.forName cannot find
        // its privacy-config class, so detection needs no compile-time dependency.
        mHasThirdADSDK = true;
        try {
            Class.forName("com.bytedance.msdk.api.TTPrivacyConfig");
        } catch (ClassNotFoundException e) {
            LogUtil.d("当前没有接入聚合广告SDK");
            mHasThirdADSDK = false;
        }
        if (mHasThirdADSDK) {
            LogUtil.d("当前已经接入聚合广告SDK");
        }
        // The network work runs 1000 ms later on sApiHandler, not inside this call.
        sApiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startInit(activity);
            }
        }, 1000);
    }

    public void initApplication(Application application, Context applicationContext) {
        mApplication = application;
        mApplicationContext = applicationContext;
        MemoryCache.getInstance().setApplicationContext(mApplicationContext);
        //获取OAID
        PhoneParameterUtils.getInstance().initOAID(applicationContext);
        //自定义全局异常捕获
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(applicationContext, Thread.getDefaultUncaughtExceptionHandler()));
        //获取其他平台的ID
        PhoneParameterUtils.getInstance().obtainOtherID(applicationContext);
        //渠道管理注册
        ChannelManager.init(application);
        //日志初始化
        LogUtil.init(mApplicationContext);
        //初始化统计SDK
        YYSDK.getInstance().onApplicationInit(application, PhoneParameterUtils.getInstance().getStatisticsAppId(), PhoneParameterUtils.getInstance().getStatisticsAppName(), PhoneParameterUtils.getInstance().getStatisticsSerialNumber());

    }

    public void initStatisticsSDK() {
        if (mIsInitOpenStatisticsSDK) {
            return;
        }
        LogUtil.d("初始化统计SDK");
        // Set before the call, so any repeat call returns at once.
        mIsInitOpenStatisticsSDK = true;
        YYSDK.getInstance().init(mApplicationContext, MemoryCache.getInstance().isOpenStatisticsSdk(), DataLogModule.getInstance(), PhoneParameterUtils.getInstance().getStatisticsAppId(), PhoneParameterUtils.getInstance().getStatisticsAppName());
    }

    public boolean isHasThirdADSDK() {
        return mHasThirdADSDK;
    }


    public boolean isInitState() {
        return mInitState;
    }

    @Override
    public void needShowUpdate(String needInfo, String updateURL) {
        // Shows the update dialog on the Activity stored by init.
        DialogManagePool.getInstance().showUpdateDialog(mActivity, needInfo, updateURL);
    }

    @Override
    public void onDestroy(Activity activity) {
        // Drops the receiver and the listener so later callbacks are no longer forwarded; the
        // receiver reference is cleared even if unregistering throws.
        if (null != mNetworkChangeReceiver) {
            try {
                mActivity.unregisterReceiver(mNetworkChangeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mNetworkChangeReceiver = null;
        }
        mInitModuleListener = null;
        super.onDestroy(activity);

    }

    @Override
    public void onGetConfigSuccess(GameConfigResult gameConfigResult) {
        // Starts the statistics SDK as soon as config arrives, ahead of the 3 s fallback timer.
        initStatisticsSDK();
        LogUtil.d("InitModule 获取配置成功");
        if (null != mInitModuleListener) {
            mInitModuleListener.onGetConfigSuccess(gameConfigResult);
        }
    }

    @Override
    public void onModuleInitSuccess(GameConfigResult gameConfigResult) {
        LogUtil.d("InitModule 初始化成功");
        if (null != mInitModuleListener) {
            mInitModuleListener.onModuleInitSuccess(gameConfigResult);
        }
    }

    @Override
    public void onRequestFailed(int resultCode, int errorCode, String msg) {
        // The message is always toasted; the listener hears of the failure only when resultCode is
        // 0. Example: resultCode 1 shows the toast and nothing more.
        ToastUtil.show(MemoryCache.getInstance().getApplicationContext(), msg);
        if (resultCode == 0 && null != mInitModuleListener) {
            LogUtil.e("InitModule 获取配置失败");
            mInitModuleListener.onGetConfigFailed(resultCode, msg);
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        //检测APK安装的逻辑
        ApkInstallTask.getInstance().checkExec(activity);
    }

    public void setInitState(boolean initState) {
        this.mInitState = initState;
        // Mirrors the flag into MemoryCache as well.
        MemoryCache.getInstance().setInit(this.mInitState);
    }
}
