/*
 * Immutable holder for an ad order id, ad app id and unit id. toJson serializes it with Gson under
 * the field names, e.g. {"adOrderId":"a1","appId":"x","unitId":"u"}, and Gson leaves null fields
 * out by default.
 */
package com.fenlelio.gamesdk.plugin.ad;

import com.google.gson.Gson;

/**
 * 透传给广告平台的自定义数据，服务端用于激励验证
 */
public class AdExtraParams {
    private final String adOrderId;
    private final String appId;
    private final String unitId;

    public AdExtraParams(String adOrderId, String appId, String unitId) {
        this.adOrderId = adOrderId;
        this.appId = appId;
        this.unitId = unitId;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
