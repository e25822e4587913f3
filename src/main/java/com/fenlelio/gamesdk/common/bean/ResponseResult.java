/*
 * Gson fills these fields from the server's JSON envelope; code 0 means success and data holds the
 * typed payload.
 */
package com.fenlelio.gamesdk.common.bean;

/**
 * 接口返回的外层结构 {"code":0,"message":"","data":{}}
 */
public class ResponseResult<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
