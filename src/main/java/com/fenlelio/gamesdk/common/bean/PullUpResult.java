/*
 * Holds two strings read from JSON, deeplink and url; the SerializedName annotations fix their
 * JSON keys, and both stay null until set.
 */
package com.fenlelio.gamesdk.common.bean;

import com.google.gson.annotations.SerializedName;

public class PullUpResult {

    public PullUpResult() {
    }

    @SerializedName(value = "deeplink")
    private String deeplink;
    @SerializedName(value = "url")
    private String url;


    public String getDeeplink() {
        return deeplink;
    }

    public String getUrl() {
        return url;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
