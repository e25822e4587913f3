/*
 * Order parameters set in a single constructor call, whose arguments are stored under the API
 * field names.
 */
package com.fenlelio.gamesdk.common.bean;

import com.fenlelio.gamesdk.common.annotation.Ignore;

/**
 * 下单参数，字段名即接口参数名
 */
public class PayOrderBean {
    private String role_id;
    private String server_id;
    private String role_name;
    private String goods_id;
    private String goods_name;
    private String goods_desc;
    private String amount;
    private String cp_order_id;
    private int currency_type;
    private String ext;
    /**
     * Stays null until setOrderId is called. Unlike the request fields, it carries the Ignore
     * mark.
     */
    @Ignore
    private String orderId;

    /**
     * Argument names differ from the field names: productId goes to goods_id, price to amount as a
     * string, and callbackInfo to ext.
     */
    public PayOrderBean(String roleId, String serverId, String roleName, String productId, String productName, String productDesc, String price, String cpOrderId, int currencyType, String callbackInfo) {
        this.role_id = roleId;
        this.server_id = serverId;
        this.role_name = roleName;
        this.goods_id = productId;
        this.goods_name = productName;
        this.goods_desc = productDesc;
        this.amount = price;
        this.cp_order_id = cpOrderId;
        this.currency_type = currencyType;
        this.ext = callbackInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
