package com.fenlelio.gamesdk.common.bean;

/**
 * 一键登录SDK回调的JSON
 */
public class OneKeyLoginBean {
    private String code;
    private String msg;
    private String token;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
