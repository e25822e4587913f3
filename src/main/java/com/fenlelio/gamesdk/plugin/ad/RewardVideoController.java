/*
 * Loads and shows one rewarded video ad through TTMediationAdSdk, tying each load to an ad order
 * created on the server. loadAdWithCallback checks the init flag, activity, ad switch and ids,
 * then creates an order through ADModel. On success it loads at once if the mediation config is
 * ready, or registers mSettingConfigCallback to load later. onRewardVideoCached sets mLoadSuccess,
 * and showAd then needs a non-empty order id and a ready ad, and updates the order with the user's
 * reward details before showing. Showing, closing, a show failure, a play error or a load failure
 * all reset the loaded flag and clear the order id, so every new show needs a fresh load. Results
 * reach the caller through ThirdRewardAdCallback, and each notification is dropped while that
 * callback is null, as after destroy.
 */
package com.fenlelio.gamesdk.plugin.ad;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;
import com.fenlelio.gamesdk.common.bean.AdOrderResult;
import com.fenlelio.gamesdk.common.bean.Bean;
import com.fenlelio.gamesdk.common.cache.MemoryCache;
import com.fenlelio.gamesdk.common.cache.SharePreferencesCache;
import com.fenlelio.gamesdk.common.interfaces.CallBackListener;
import com.fenlelio.gamesdk.common.utils.LogUtil;
import com.fenlelio.gamesdk.common.utils.PhoneParameterUtils;
import com.brabevel.yysdk.bean.YwAdError;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoController {
    /**
     * Set true only by onRewardVideoCached; showAd also needs mttRewardAd.isReady(), so both must
     * agree before an ad is shown.
     */
    private boolean mLoadSuccess;
    /**
     * Filled from the created order, sent inside the load's extra params, and cleared to ""
     * whenever a load or show ends; showAd refuses to run while it is empty.
     */
    private String mAdOrderId;
    /**
     * Used by loadAd to build the ad and choose orientation; showAd overwrites it with the
     * activity it is given.
     */
    private Activity mActivity;
    private TTRewardAd mttRewardAd;
    /**
     * Every notification goes through canCallback, so setting this to null silences the
     * controller.
     */
    public ThirdRewardAdCallback mThirdRewardAdCallback;
    private final ADModel mAdModel;

    /**
     * Registered only when the config was not ready at order success, so the deferred load still
     * runs once the config arrives.
     */
    private final TTSettingConfigCallback mSettingConfigCallback = new TTSettingConfigCallback() {
        @Override
        public void configLoad() {
            loadAd();
        }
    };

    private final TTRewardedAdLoadCallback mTTRewardedAdLoadCallback = new TTRewardedAdLoadCallback() {

        @Override
        public void onRewardVideoLoadFail(AdError error) {
            // On failure the order id is dropped, so a later showAd fails with NULL_AD_ORDER_ID
            // rather than showing an unloaded ad.
            LogUtil.e("激励视频加载失败 err_code = " + error.code + "  " + error.message);
            mLoadSuccess = false;
            clearAdOrderId();
            if (mttRewardAd != null) {
                callBackLoadFail(error, mttRewardAd.getAdLoadInfoList().toString());
                LogUtil.e("激励视频加载失败 loadinfos = " + mttRewardAd.getAdLoadInfoList());
            } else {
                callBackLoadFail(error, "mttRewardAd == null");
            }
        }

        @Override
        public void onRewardVideoCached() {
            LogUtil.d("激励视频 缓存成功");
            // Load completion is reported here, on caching, not in onRewardVideoAdLoad.
            mLoadSuccess = true;
            if (canCallback()) {
                mThirdRewardAdCallback.onRewardVideoLoadComplete();
            }
        }

        // Only logs; it does not set mLoadSuccess, so showAd keeps refusing until the cached
        // callback arrives.
        @Override
        public void onRewardVideoAdLoad() {
            LogUtil.d("激励视频加载成功 isReady = " + mttRewardAd.isReady());
            if (mttRewardAd != null) {
                LogUtil.d("激励视频加载成功 loadinfos = " + mttRewardAd.getAdLoadInfoList());
            }
        }
    };

    private final TTRewardedAdListener mTTRewardedAdListener = new TTRewardedAdListener() {
        @Override
        public void onSkippedVideo() {
            LogUtil.d("激励视频 跳过");
        }

        @Override
        public void onVideoComplete() {
            LogUtil.d("激励视频播放完成");
        }

        @Override
        public void onVideoError() {
            LogUtil.d("激励视频播放失败");
            // A play error ends this order: the flag and id are reset and the caller gets
            // ERROR_CODE_VIDEO_PLAY_ERROR with an empty message.
            mLoadSuccess = false;
            clearAdOrderId();
            callBackShowFail(YwAdError.ERROR_CODE_VIDEO_PLAY_ERROR, "");
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            // The "adnName" entry picks which network key to log; the keys match those loadAd puts
            // into the custom data.
            Map<String, Object> customData = rewardItem.getCustomData();
            if (customData != null) {
                switch ((String) customData.get("adnName")) {
                    case "pangle":
                        LogUtil.d("激励视频验证回调 KEY_PANGLE = " + customData.get("pangle"));
                        break;
                    case "gdt":
                        LogUtil.d("激励视频验证回调 KEY_GDT = " + customData.get("gdt"));
                        break;
                    case "baidu":
                        LogUtil.d("激励视频验证回调 KEY_BAIDU = " + customData.get("baidu"));
                        break;
                    case "sigmob":
                        LogUtil.d("激励视频验证回调 KEY_SIGMOB = " + customData.get("sigmob"));
                        break;
                }
            }
            LogUtil.d("激励视频验证回调 verify = " + rewardItem.rewardVerify());
            if (canCallback()) {
                // Only the boolean verify result is passed on; the custom data is just logged.
                mThirdRewardAdCallback.onRewardVideoVerify(rewardItem.rewardVerify());
            }
        }

        @Override
        public void onRewardedAdShow() {
            LogUtil.d("广告展示");
            // Showing consumes the ad and its order, so calling showAd again fails on the empty
            // order id until a new load completes.
            mLoadSuccess = false;
            clearAdOrderId();
            if (canCallback()) {
                mThirdRewardAdCallback.onRewardVideoShow();
            }
        }

        @Override
        public void onRewardedAdShowFail(AdError error) {
            mLoadSuccess = false;
            clearAdOrderId();
            // If error is null, 0 and an empty message are used, for the log line and the callback.
            int errCode = 0;
            String errMsg = "";
            if (error != null) {
                errCode = error.thirdSdkErrorCode;
                errMsg = error.thirdSdkErrorMessage;
            }
            LogUtil.e("广告展示失败 errCode: " + errCode + ", errMsg: " + errMsg);
            // With a non-null error the caller receives error.code and error.message, not the
            // third-party code and message logged above.
            if (error != null) {
                callBackShowFail(error, "");
            } else {
                callBackShowFail(errCode, errMsg);
            }
        }

        @Override
        public void onRewardedAdClosed() {
            LogUtil.d("激励视频关闭");
            mLoadSuccess = false;
            clearAdOrderId();
            if (canCallback()) {
                mThirdRewardAdCallback.onRewardVideoClosed();
            }
        }

        @Override
        public void onRewardClick() {
            LogUtil.d("点击激励视频");
        }
    };


    public RewardVideoController() {
        mAdModel = new ADModel();
    }

    /**
     * 广告销毁
     */
    public void destroy() {
        // Nulling the callback first stops every later notification; unregistering stops a pending
        // config load from calling loadAd after destroy.
        mThirdRewardAdCallback = null;
        TTMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        if (mttRewardAd != null) {
            mttRewardAd.destroy();
        }
    }

    /**
     * 加载广告
     */
    public void loadAdWithCallback(Activity activity, ThirdRewardAdCallback adLoadCallback) {
        // These two failures come before adLoadCallback is stored, so they reach only a callback
        // kept from an earlier call, or none.
        if (!AdManagerHolder.sInit) {
            callBackLoadFail(YwAdError.ERROR_CODE_NO_INIT);
            return;
        }

        if (activity == null) {
            callBackLoadFail(YwAdError.ERROR_CODE_NULL_ACTIVITY);
            return;
        }
        mActivity = activity;
        mThirdRewardAdCallback = adLoadCallback;

        // With the switch at 0, the stored callback gets ERROR_CODE_AD_CLOSE and no order is
        // created.
        if (AdManagerHolder.sAdKg == 0) {//系统下线广告
            callBackLoadFail(YwAdError.ERROR_CODE_AD_CLOSE);
            return;
        }

        if (TextUtils.isEmpty(AdManagerHolder.sAppId) || TextUtils.isEmpty(AdManagerHolder.sAdUnitId)) {
            callBackLoadFail(YwAdError.ERROR_CODE_AD_ID_EMPTY);
            return;
        }

        // Any earlier order id is dropped first, so if creation fails mAdOrderId stays "" and
        // showAd will refuse.
        clearAdOrderId();
        LogUtil.d("创建广告订单");
        //创建广告订单
        mAdModel.createAdOrder(SharePreferencesCache.getToken(), AdManagerHolder.sAppId, AdManagerHolder.sAdUnitId,
                MemoryCache.getInstance().getGameId(), PhoneParameterUtils.getInstance().getVestId(), new CallBackListener<AdOrderResult>() {
                    @Override
                    public void onSuccess(AdOrderResult result) {
                        LogUtil.d("创建广告订单成功 AdOrderId = " + result.getAdOrderId());
                        mAdOrderId = result.getAdOrderId();
                        //订单创建成功后再加载广告，配置未就绪时等待配置回调
                        if (TTMediationAdSdk.configLoadSuccess()) {
                            loadAd();
                        } else {
                            LogUtil.e("不存在config 配置");
                            TTMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
                        }
                    }

                    @Override
                    public void onFailure(int status, int code, String msg) {
                        LogUtil.e("创建广告订单失败 code =  " + code + "  msg = " + msg);
                        // Reported with the SDK's own code; the server's status, code and message
                        // are only logged.
                        callBackLoadFail(YwAdError.ERROR_CODE_CREATE_AD_ORDER_FAIL);
                    }
                });
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        // Each load builds a new TTRewardAd that replaces the previous reference.
        mttRewardAd = new TTRewardAd(mActivity, AdManagerHolder.sAdUnitId);

        TTVideoOption ttVideoOption = new TTVideoOption.Builder()
                .setMuted(true)//静音参数开关，true为静音
                .setAdmobAppVolume(0.0F) //用户app声音大小设置,取值范围0-1
                .build();

        // The extra params JSON carries the order id, app id and unit id; the same string goes
        // under each of the four network keys that onRewardVerify reads back.
        AdExtraParams extraParams = new AdExtraParams(mAdOrderId, AdManagerHolder.sAppId, AdManagerHolder.sAdUnitId);
        String jsonString = extraParams.toJson();
        LogUtil.d("extraParams = " + jsonString);

        Map<String, Object> customMap = new HashMap<>();
        customMap.put("pangle", jsonString);
        customMap.put("gdt", jsonString);
        customMap.put("baidu", jsonString);
        customMap.put("sigmob", jsonString);

        AdSlot.Builder builder = new AdSlot.Builder()
                .setTTVideoOption(ttVideoOption)
                .setAdStyleType(1)
                .setCustomData(customMap)
                .setOrientation(!isVertical() ? 2 : 1);//设置广告期望视频方向，横屏 2，竖屏 1

        mttRewardAd.loadRewardAd(builder.build(), mTTRewardedAdLoadCallback);
        // Fired right after the request is issued, before any load result arrives.
        if (canCallback()) {
            mThirdRewardAdCallback.onRewardVideoLoad();
        }
    }


    /**
     * 展示广告
     */
    public void showAd(Activity activity, String userID, String rewardName, String amount) {
        // A null activity is rejected before mActivity is changed.
        if (activity == null) {
            callBackShowFail(YwAdError.ERROR_CODE_NULL_ACTIVITY, "");
            return;
        }

        mActivity = activity;
        if (TextUtils.isEmpty(mAdOrderId)) {
            callBackShowFail(YwAdError.ERROR_CODE_NULL_AD_ORDER_ID, "");
            LogUtil.e("广告订单ID为空");
            return;
        }
        // All three must hold: an ad instance, the cached flag, and the SDK's own readiness.
        if (mttRewardAd != null && mLoadSuccess && mttRewardAd.isReady()) {

            // The order is updated with the user id, reward name and amount first; the ad is shown
            // only if that update succeeds, using the activity passed to showAd.
            mAdModel.updateAdOrder(SharePreferencesCache.getToken(), MemoryCache.getInstance().getGameId(),
                    PhoneParameterUtils.getInstance().getVestId(), mAdOrderId, userID, rewardName,
                    amount, new CallBackListener<Bean>() {
                        @Override
                        public void onSuccess(Bean result) {
                            mttRewardAd.showRewardAd(activity, mTTRewardedAdListener);
                            LogUtil.d("更新订单成功 展示广告adNetworkPlatformId: " + mttRewardAd.getAdNetworkPlatformId()
                                    + "   adNetworkRitId：" + mttRewardAd.getAdNetworkRitId() + "   preEcpm: " + mttRewardAd.getPreEcpm());
                        }

                        @Override
                        public void onFailure(int status, int code, String msg) {
                            LogUtil.e("更新广告订单失败");
                            callBackShowFail(YwAdError.ERROR_CODE_UPDATE_AD_ORDER_FAIL, msg);
                        }
                    });
        } else {
            // The message records each condition's value, e.g. "loadSuccess=false" when caching
            // has not happened yet.
            callBackShowFail(YwAdError.ERROR_CODE_AD_NO_LOAD_COMPLETE, "loadSuccess=" + mLoadSuccess + ",mttRewardAd=" + mttRewardAd + ", mttRewardAd.isReady():" + (mttRewardAd != null && mttRewardAd.isReady()));
            LogUtil.e("广告未加载或未加载完成 loadSuccess=" + mLoadSuccess + ",mttRewardAd=" + mttRewardAd + ", mttRewardAd.isReady():" + (mttRewardAd != null && mttRewardAd.isReady()));
        }
    }

    private boolean canCallback() {
        return mThirdRewardAdCallback != null;
    }

    /**
     * Builds the error from an SDK error code alone.
     */
    private void callBackLoadFail(int errorCode) {
        if (canCallback()) {
            mThirdRewardAdCallback.onRewardVideoLoadFail(YwAdError.errorWithCode(errorCode));
        }
    }

    /**
     * Wraps the mediation error's code and message, adding msg as extra detail such as the load
     * info list.
     */
    private void callBackLoadFail(AdError adError, String msg) {
        if (canCallback()) {
            mThirdRewardAdCallback.onRewardVideoLoadFail(YwAdError.errorWithAdError(adError.code, adError.message, msg));
        }
    }

    /**
     * Passes an SDK error code together with a detail message, which may be "".
     */
    private void callBackShowFail(int errorCode, String msg) {
        if (canCallback()) {
            mThirdRewardAdCallback.onRewardVideoShowFail(YwAdError.errorWithCode(errorCode, msg));
        }
    }

    private void callBackShowFail(AdError adError, String msg) {
        if (canCallback()) {
            mThirdRewardAdCallback.onRewardVideoShowFail(YwAdError.errorWithAdError(adError.code, adError.message, msg));
        }
    }

    /**
     * Uses "" rather than null; showAd's TextUtils.isEmpty check treats both as no order.
     */
    private void clearAdOrderId() {
        mAdOrderId = "";
    }

    /**
     * 是否是竖版
     */
    private boolean isVertical() {
        // A null activity counts as portrait; square or undefined orientations count as landscape,
        // giving orientation 2.
        return mActivity == null || mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
