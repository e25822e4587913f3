/*
 * Extends the role parameters with order and product fields for a single payment, all kept in the
 * same SDKParam map under the key strings declared here. Setters store values as given and return
 * this; only some fields have getters, which read back with a fallback value.
 */
package com.cytelix.game.core.param;

import com.cytelix.game.annotation.Description;

/**
 * 支付参数，带着下单角色的信息。金额 productAmount 以元为单位，如 "6.50"。
 */
@Description("支付参数")
public class PayParam extends RoleParam {

    /**
     * These strings are the map keys themselves, so changing one changes both where a value is
     * written and where it is later looked up.
     */
    public static final String ORDER_ID = "cpOid";
    public static final String NOTIFY_URL = "cpNotifyUrl";
    public static final String EXTENSION = "cpExtension";
    public static final String BUY_COUNT = "buyCount";
    public static final String PRODUCT_ID = "productId";
    public static final String PRODUCT_NAME = "productName";
    public static final String PRODUCT_DESCRIPTION = "productDescription";
    public static final String PRODUCT_AMOUNT = "productAmount";

    public PayParam setOrderId(String value) {
        put(ORDER_ID, value);
        return this;
    }

    public String getOrderId() {
        // Passes "" as the fallback to getWithoutThrowable, so an unset order id reads as an empty
        // string.
        return getWithoutThrowable(ORDER_ID, "");
    }

    public PayParam setProductId(String value) {
        put(PRODUCT_ID, value);
        return this;
    }

    public String getProductId() {
        return getWithoutThrowable(PRODUCT_ID, "");
    }

    public PayParam setProductName(String value) {
        put(PRODUCT_NAME, value);
        return this;
    }

    public String getProductName() {
        return getWithoutThrowable(PRODUCT_NAME, "");
    }

    public PayParam setProductDescription(String value) {
        put(PRODUCT_DESCRIPTION, value);
        return this;
    }

    public PayParam setProductAmount(String value) {
        // No parsing or rounding happens here; the string is stored exactly as passed.
        put(PRODUCT_AMOUNT, value);
        return this;
    }

    public String getProductAmount() {
        return getWithoutThrowable(PRODUCT_AMOUNT, "");
    }

    public PayParam setBuyCount(int count) {
        put(BUY_COUNT, count);
        return this;
    }

    public int getBuyCount() {
        // Uses 0 as the fallback, so a PayParam with no count set reads as 0 rather than 1.
        return getWithoutThrowable(BUY_COUNT, 0);
    }

    public PayParam setNotifyUrl(String value) {
        put(NOTIFY_URL, value);
        return this;
    }

    public PayParam setExtension(String value) {
        put(EXTENSION, value);
        return this;
    }
}
