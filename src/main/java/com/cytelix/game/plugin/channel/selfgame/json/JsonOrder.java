/*
 * Narrows a generic reply to the single order status value callers need.
 */
package com.cytelix.game.plugin.channel.selfgame.json;

/**
 * 订单状态查询返回: data.status, 缺少时为 -1。
 */
public class JsonOrder extends JsonCode {
    public int getState() {
        return get(-1, "data", "status");
    }
}
