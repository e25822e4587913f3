/*
 * Reads two profile fields from a binding reply, each through get with a default when missing.
 */
package com.cytelix.game.plugin.channel.selfgame.json;

/**
 * 微信绑定返回: data.wechatUserInfo 的昵称与头像。
 */
public class JsonBind extends JsonCode {
    public String getWxNickName() {
        return get("", "data", "wechatUserInfo", "nickname");
    }

    public String getWxHeadImageUrl() {
        return get("", "data", "wechatUserInfo", "headimgurl");
    }
}
