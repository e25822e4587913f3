/*
 * Read-only code and token parsed from the callback JSON of the one-key login SDK.
 */
package com.fenlelio.gamesdk.common.bean;

/**
 * 一键登录SDK回调的JSON
 */
public class OneKeyLoginBean {
    private String code;
    private String token;

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
