/*
 * Reads order fields from the response's data object; the first argument to get is the fallback,
 * so a missing field yields an empty string.
 */
package com.cytelix.game.channel.hardgame.json;

import com.cytelix.game.channel.json.CJCode;

/**
 * 硬核渠道下单返回
 */
public class HJPay extends CJCode {
    public String getOrderId() {
        return get("", "data", "oid");
    }

    public String getCallbackUrl() {
        return get("", "data", "callback_url");
    }

    public String getAttch() {
        return get("", "data", "attch");
    }

    public String getPaymentUrl() {
        return get("", "data", "payment_url");
    }

    public String getProductId() {
        return get("", "data", "product_id");
    }

    /**
     * data.switchPay 为 1 时由自发行充值接管
     */
    public boolean switchPay() {
        // A missing switchPay reads as 0, so only an explicit 1 hands over; for example, 2 returns
        // false.
        return get(0, "data", "switchPay") == 1;
    }
}
