package com.cytelix.game.bus;

/**
 * SDK 事件接收者，方法用 @Subscribe(事件编号) 标记
 */
public abstract class SDKEventReceiver extends BaseReceiver {
}
