/*
 * Implements every PayModuleListener callback as a no-op. A subclass overrides only the events it
 * needs, and PayModule's calls to the others do nothing.
 */
package com.fenlelio.gamesdk.module.pay.listener;

import com.fenlelio.gamesdk.common.bean.CreateOrderResult;
import com.fenlelio.gamesdk.common.bean.OrderStatusResult;

/**
 * 空实现，按需重写
 */
public class PayModuleListenerAdapter implements PayModuleListener {

    @Override
    public void onPayClose() {
    }

    @Override
    public void onCreateOrderSuccess(CreateOrderResult createOrderResult) {
    }

    @Override
    public void onCreateOrderFailed(int code, String errorMessage) {
    }

    @Override
    public void onCheckOrderStatusSuccess(OrderStatusResult orderStatusResult) {
    }

    @Override
    public void onCheckOrderStatusFailed() {
    }
}
