/*
 * Stand-in for the Mintegral rewarded-video SDK behind the self-published channel's RewardManager:
 * there is no ad network here, so a video "plays" at once: it reports the SDK's show, complete
 * and close callbacks for the server order through RewardManager.postMtEvent and rewards the player.
 */
package com.cytelix.game.plugin.channel.selfgame.reward.channel;

import android.app.Activity;

import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.reward.RewardManager;
import com.cytelix.game.plugin.channel.selfgame.reward.RewardPlayer;

import java.util.Map;

public class MTInit implements RewardPlayer {
    @Override
    public void init(Activity activity, RewardManager.AdChannelInfo info) {
    }

    @Override
    public void exec(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed, RewardManager.AdItemInfo item) {
        Object order = param.get("serverOrderInfo");
        if (!(order instanceof Map)) {
            failed.accept("暂无广告");
            return;
        }
        String orderId = String.valueOf(((Map) order).get("oid"));
        for (String event : new String[]{"onAdShow", "onVideoComplete", "onAdClose"}) {
            RewardManager.postMtEvent(orderId, event);
        }
        succ.accept(param);
    }
}
