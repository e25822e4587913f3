/*
 * A missing pay_status reads as 0, which is not the paid value.
 */
package com.fenlelio.gamesdk.common.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 订单状态接口返回，pay_status 1 为已支付
 */
public class OrderStatusResult {
    @SerializedName("pay_status")
    private int payStatus;

    public int getPayStatus() {
        return payStatus;
    }
}
