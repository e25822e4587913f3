/*
 * Drives one rewarded-video round through the BrabeVel singleton. A load creates an ad order on
 * the server, and a show records the reward on that order. A second show of the spent ad must
 * fail, and a load is refused once the session token is gone. Every callback appends a tagged
 * string to the shared events list, so each step waits on that list and the assertions check the
 * whole sequence and its positions.
 */
package com.fenlelio.gamesdk;

import static org.junit.Assert.assertEquals;

import com.brabevel.yysdk.BrabeVel;
import com.brabevel.yysdk.ad.RewardAdCallback;
import com.brabevel.yysdk.bean.YwAdError;
import com.fenlelio.gamesdk.common.cache.SharePreferencesCache;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Job 5: rewarded video through RewardVideoController, the GroMore stand-in and the ad order on the server. */
public class RewardAdTest extends FenlelioGame {

    /**
     * One callback instance serves both loads. Failure entries carry the error code, so a failure
     * can be checked by its exact string.
     */
    private final RewardAdCallback callback = new RewardAdCallback() {
        @Override
        public void onRewardVideoLoad() {
            events.add("load");
        }

        @Override
        public void onRewardVideoLoadFail(YwAdError error) {
            events.add("loadFail:" + error.getCode());
        }

        @Override
        public void onRewardVideoVerify(Boolean isRewardVerify) {
            events.add("verify:" + isRewardVerify);
        }

        @Override
        public void onRewardVideoLoadComplete() {
            events.add("loaded");
        }

        @Override
        public void onRewardVideoShow() {
            events.add("show");
        }

        @Override
        public void onRewardVideoShowFail(YwAdError error) {
            events.add("showFail:" + error.getCode());
        }

        @Override
        public void onRewardVideoClosed() {
            events.add("closed");
        }
    };

    /** Load, show with the reward on the ad order, every callback in order; then a load whose ad order is refused. */
    @Test
    public void rewardedVideoAndLoadFailure() {
        loginAsGuest();
        // Cleared after login so that the positions asserted below count only ad callbacks.
        events.clear();
        BrabeVel.getInstance().loadVideoAd(callback);
        await(() -> events.contains("loaded"));
        assertEquals("948120801", lastRequest("/api/ad/create_order").param("ad_unit_id"));

        BrabeVel.getInstance().showVideoAd("user-77", "金币", "100");
        await(() -> events.contains("closed"));
        // These five entries come from one load and one show. The later steps index from here, so
        // the show failure lands at index 5 and the load failure at index 6.
        assertEquals(List.of("load", "loaded", "show", "verify:true", "closed"), events);
        // The stored order is found through the id that the update request carried, so the check
        // is on the order that the show wrote its reward to.
        Map<String, String> adOrder = server.find("ad_order", lastRequest("/api/ad/update_order").param("ad_order_id"));
        assertEquals(List.of("948120801", "user-77", "金币", "100"),
                List.of(adOrder.get("unit_id"), adOrder.get("user_id"), adOrder.get("reward_name"), adOrder.get("amount")));

        BrabeVel.getInstance().showVideoAd("user-77", "金币", "100");
        await(() -> events.size() == 6);
        assertEquals("showFail:1006", events.get(5));

        // Dropping the stored token ends the session on the server. The next ad order is then
        // refused, and the load fails with ERROR_CODE_CREATE_AD_ORDER_FAIL instead of loading.
        server.store.remove("token/" + SharePreferencesCache.getToken());
        BrabeVel.getInstance().loadVideoAd(callback);
        await(() -> events.size() == 7);
        assertEquals("loadFail:" + YwAdError.ERROR_CODE_CREATE_AD_ORDER_FAIL, events.get(6));
    }
}
