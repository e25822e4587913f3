/*
 * Implementations get channel-level setup through init and play one ad item through exec. They
 * report either succ with an SDKParam or failed with a String.
 */
package com.cytelix.game.plugin.channel.selfgame.reward;

import android.app.Activity;

import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.function.Consumer;

/**
 * 一个广告平台的激励视频播放器。
 */
public interface RewardPlayer {
    void init(Activity activity, RewardManager.AdChannelInfo info);

    void exec(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed, RewardManager.AdItemInfo item);
}
