/*
 * Account data shared by several account replies, mapped by Gson, with SerializedName for the
 * snake_case keys.
 */
package com.fenlelio.gamesdk.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 登录、注册、心跳、实名认证接口返回的账号数据
 */
public class LoginResult {
    private String uid;
    private String name;
    private String password;
    private String mobile;
    @SerializedName("oauth_token")
    private String oauthToken;
    @SerializedName("access_token")
    private String accessToken;
    /**
     * Status flags are ints, and a key missing from the reply reads as 0.
     */
    @SerializedName("is_idcard")
    private int isIdcard;
    @SerializedName("is_adult")
    private int isAdult;
    @SerializedName("can_play")
    private int canPlay;
    @SerializedName("is_popup")
    private int isPopup;
    /**
     * Maps from the key article and is null when absent, so callers must check it before
     * iterating.
     */
    private List<ArticleDataBean> article;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOauthToken() {
        return oauthToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getIsIdcard() {
        return isIdcard;
    }

    public int getIsAdult() {
        return isAdult;
    }

    public int getCanPlay() {
        return canPlay;
    }

    public int getIsPopup() {
        return isPopup;
    }

    public List<ArticleDataBean> getArticle() {
        return article;
    }
}
