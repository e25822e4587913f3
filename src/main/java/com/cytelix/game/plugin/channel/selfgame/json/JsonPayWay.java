package com.cytelix.game.plugin.channel.selfgame.json;

/**
 * 支付方式返回: data.wechat 为 false 时隐藏微信支付。
 */
public class JsonPayWay extends JsonCode {
    /**
     * A missing data.wechat reads as true, so WeChat pay stays visible unless the server
     * explicitly turns it off.
     */
    public boolean showWxChatPay() {
        return get(true, "data", "wechat");
    }
}
