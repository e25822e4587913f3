package com.fenlelio.gamesdk.plugin.ad;

import com.brabevel.yysdk.bean.YwAdError;

/**
 * 激励视频回调
 */
public interface ThirdRewardAdCallback {

    /**
     * 加载成功
     */
    void onRewardVideoLoadComplete();

    /**
     * 加载广告
     */
    void onRewardVideoLoad();

    /**
     * 加载广告失败
     */
    void onRewardVideoLoadFail(YwAdError adError);

    /**
     * 激励视频展示
     */
    void onRewardVideoShow();

    /**
     * 激励视频验证回调
     */
    void onRewardVideoVerify(Boolean rewardVerify);

    /**
     * 激励视频关闭回调
     */
    void onRewardVideoClosed();

    /**
     * 展示广告失败
     */
    void onRewardVideoShowFail(YwAdError adError);

}
