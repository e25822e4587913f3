/*
 * Rewarded-video callbacks; both failure paths carry a YwAdError, and the verify flag is a boxed
 * Boolean that can be null.
 */
package com.brabevel.yysdk.ad;

import com.brabevel.yysdk.bean.YwAdError;

/**
 * 激励视频回调（游戏方实现）
 */
public interface RewardAdCallback {

    void onRewardVideoLoad();

    void onRewardVideoLoadFail(YwAdError error);

    void onRewardVideoVerify(Boolean isRewardVerify);

    void onRewardVideoLoadComplete();

    void onRewardVideoShow();

    void onRewardVideoShowFail(YwAdError error);

    void onRewardVideoClosed();
}
