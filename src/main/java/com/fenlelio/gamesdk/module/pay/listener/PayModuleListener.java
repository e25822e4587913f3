/*
 * Callbacks PayModule delivers for order creation, for order-status checks made without their own
 * callback, and for the pay dialog being closed with its close button.
 */
package com.fenlelio.gamesdk.module.pay.listener;

import com.fenlelio.gamesdk.common.bean.CreateOrderResult;
import com.fenlelio.gamesdk.common.bean.OrderStatusResult;

/**
 * 支付模块回调
 */
public interface PayModuleListener {

    void onPayClose();

    void onCreateOrderSuccess(CreateOrderResult createOrderResult);

    void onCreateOrderFailed(int code, String errorMessage);

    void onCheckOrderStatusSuccess(OrderStatusResult orderStatusResult);

    void onCheckOrderStatusFailed();
}
