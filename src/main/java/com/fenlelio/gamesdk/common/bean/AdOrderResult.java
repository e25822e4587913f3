/*
 * There is no setter, so adOrderId stays null unless it is set reflectively, as a JSON parser
 * does.
 */
package com.fenlelio.gamesdk.common.bean;

/**
 * 广告订单接口返回
 */
public class AdOrderResult {
    private String adOrderId;

    public String getAdOrderId() {
        return adOrderId;
    }
}
