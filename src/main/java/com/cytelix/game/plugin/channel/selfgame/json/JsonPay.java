/*
 * Gives typed access to the two fields a payment caller needs after placing or continuing an
 * order.
 */
package com.cytelix.game.plugin.channel.selfgame.json;

/**
 * 下单返回: data.oid 为订单号, data.payUrl 为收银台地址。缺少字段时返回 ""。
 */
public class JsonPay extends JsonCode {
    public String getOrderId() {
        return get("", "data", "oid");
    }

    public String getPayUrl() {
        return get("", "data", "payUrl");
    }
}
