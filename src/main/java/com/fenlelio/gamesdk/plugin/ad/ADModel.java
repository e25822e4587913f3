/*
 * Wraps the two ad-order endpoints: createAdOrder registers an ad order for an app id and ad unit,
 * and updateAdOrder reports the reward for an existing ad order. Both send their form fields in a
 * fixed insertion order and pass the caller's callback straight to HttpRequest.post, so parsing
 * and error reporting happen there.
 */
package com.fenlelio.gamesdk.plugin.ad;

import com.fenlelio.gamesdk.common.bean.AdOrderResult;
import com.fenlelio.gamesdk.common.bean.Bean;
import com.fenlelio.gamesdk.common.interfaces.CallBackListener;
import com.fenlelio.gamesdk.common.net.request.HttpRequest;
import com.fenlelio.gamesdk.common.net.request.Urls;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 广告订单接口
 */
public class ADModel {

    /**
     * The server's reply is parsed as AdOrderResult, and none of its fields is read here.
     */
    public void createAdOrder(String token, String appId, String unitId, String gameId, String vestId, CallBackListener<AdOrderResult> callBackListener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", token);
        params.put("ad_app_id", appId);
        params.put("ad_unit_id", unitId);
        params.put("game_id", gameId);
        params.put("vest_id", vestId);
        HttpRequest.post(Urls.AD_ORDER_CREATE, params, AdOrderResult.class, callBackListener);
    }

    /**
     * amount travels as a string, so the caller does the formatting; the reply is parsed only as
     * the generic Bean.
     */
    public void updateAdOrder(String token, String gameId, String vestId, String adOrderId, String userId, String rewardName, String amount, CallBackListener<Bean> callBackListener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", token);
        params.put("game_id", gameId);
        params.put("vest_id", vestId);
        params.put("ad_order_id", adOrderId);
        params.put("user_id", userId);
        params.put("reward_name", rewardName);
        params.put("amount", amount);
        HttpRequest.post(Urls.AD_ORDER_UPDATE, params, Bean.class, callBackListener);
    }
}
