/*
 * switchPay is true only for an explicit 1; an absent value reads as 0.
 */
package com.cytelix.game.channel.json;

/**
 * 渠道订单创建返回：data.switchPay 为 1 时由自发行充值接管
 */
public class CJOrder extends CJCode {
    public boolean switchPay() {
        return get(0, "data", "switchPay") == 1;
    }
}
