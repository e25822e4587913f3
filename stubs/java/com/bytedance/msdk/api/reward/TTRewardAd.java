/*
 * Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), which is not served by a registry.
 * Only the members the project calls. Its "network" is this device: a loaded rewarded ad is shown
 * at once and played to the end.
 */
package com.bytedance.msdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTRewardAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mUnitId;
    private final List<String> mLoadInfos = new ArrayList<>();
    private Map<String, Object> mCustomData;
    private boolean mReady;

    public TTRewardAd(Activity activity, String unitId) {
        mUnitId = unitId;
    }

    public void loadRewardAd(AdSlot adSlot, final TTRewardedAdLoadCallback callback) {
        mCustomData = adSlot.getCustomData();
        if (!TTMediationAdSdk.configLoadSuccess() || TextUtils.isEmpty(mUnitId)) {
            mLoadInfos.add("pangle:" + mUnitId + ":fail");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onRewardVideoLoadFail(new AdError(40001, "广告位不可用"));
                }
            });
            return;
        }
        mLoadInfos.add("pangle:" + mUnitId + ":ok");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardVideoAdLoad();
                mReady = true;
                callback.onRewardVideoCached();
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    /** Shows the ad and plays it to the end: show, complete, reward, closed. */
    public void showRewardAd(Activity activity, final TTRewardedAdListener listener) {
        if (!mReady) {
            listener.onRewardedAdShowFail(new AdError(40002, "广告未就绪"));
            return;
        }
        mReady = false;
        final Map<String, Object> customData = new HashMap<>(mCustomData);
        customData.put("adnName", "pangle");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedAdShow();
                listener.onVideoComplete();
                listener.onRewardVerify(new RewardItem() {
                    @Override
                    public Map<String, Object> getCustomData() {
                        return customData;
                    }

                    @Override
                    public boolean rewardVerify() {
                        // Always true in this stub; the real SDK reports whether the reward was
                        // actually verified.
                        return true;
                    }
                });
                listener.onRewardedAdClosed();
            }
        });
    }

    public List<String> getAdLoadInfoList() {
        return mLoadInfos;
    }

    public int getAdNetworkPlatformId() {
        // Fixed values here and in getPreEcpm; the real SDK reports those of the network that
        // filled the ad.
        return 1;
    }

    public String getAdNetworkRitId() {
        return mUnitId;
    }

    public String getPreEcpm() {
        return "0";
    }

    public void destroy() {
        // Only clears the ready flag in this stub; the real call releases the loaded ad.
        mReady = false;
    }
}
