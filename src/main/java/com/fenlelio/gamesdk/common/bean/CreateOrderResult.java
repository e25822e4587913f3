/*
 * Gson-mapped order reply whose snake_case keys are renamed through SerializedName.
 */
package com.fenlelio.gamesdk.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 下单接口返回：订单号和可选的支付方式
 */
public class CreateOrderResult {
    @SerializedName("order_id")
    private String orderId;
    /**
     * The amount stays a string exactly as sent. payTypes is null when its key is absent.
     */
    @SerializedName("pay_amount")
    private String payAmount;
    @SerializedName("pay_types")
    private List<PayTypeDTO> payTypes;

    public String getOrderId() {
        return orderId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public List<PayTypeDTO> getPayTypes() {
        return payTypes;
    }
}
