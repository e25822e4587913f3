package com.cytelix.game.channel.hardgame;

import android.text.TextUtils;

import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.core.param.UserParam;

/**
 * Typed accessors over the UserParam entries for login fields. The getters cast, so a non-String
 * value under one of these keys throws ClassCastException.
 */
public class AuthParam extends UserParam {

    public static final String LOGIN_CHANNEL_NAME = "channelName";
    public static final String LOGIN_OPEN_ID = "openId";
    public static final String LOGIN_USER_NAME = "userName";
    public static final String LOGIN_PASSWORD = "password";

    /**
     * Builds an AuthParam holding every entry of param.
     */
    public static AuthParam with(SDKParam param) {
        AuthParam authParam = new AuthParam();
        authParam.putAll(param);
        return authParam;
    }

    public String getChannelName() {
        return (String) get(LOGIN_CHANNEL_NAME);
    }

    public AuthParam setChannelName(String channelName) {
        put(LOGIN_CHANNEL_NAME, channelName);
        return this;
    }

    public String getOpenId() {
        return (String) get(LOGIN_OPEN_ID);
    }

    public AuthParam setOpenId(String openId) {
        // A null or empty openId is ignored and any earlier value stays. The other setters store
        // whatever they get.
        if (!TextUtils.isEmpty(openId)) {
            put(LOGIN_OPEN_ID, openId);
        }
        return this;
    }

    public String getUserName() {
        return (String) get(LOGIN_USER_NAME);
    }

    public AuthParam setUserName(String userName) {
        put(LOGIN_USER_NAME, userName);
        return this;
    }

    public String getPassword() {
        return (String) get(LOGIN_PASSWORD);
    }

    public AuthParam setPassword(String pwd) {
        put(LOGIN_PASSWORD, pwd);
        return this;
    }
}
