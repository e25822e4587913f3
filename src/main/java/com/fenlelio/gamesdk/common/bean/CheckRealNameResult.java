/*
 * Gson-mapped reply. Int flags read as 0 when absent, and oauth_token maps to oauthToken.
 */
package com.fenlelio.gamesdk.common.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 实名制检查接口返回：display 是否弹窗，force 是否强制
 */
public class CheckRealNameResult {
    /**
     * The flags are ints rather than booleans, so callers compare them against numbers.
     */
    private int display;
    private int force;
    @SerializedName("oauth_token")
    private String oauthToken;

    public int getDisplay() {
        return display;
    }

    public int getForce() {
        return force;
    }

    public String getOauthToken() {
        return oauthToken;
    }
}
