package com.fenlelio.gamesdk.common.base;

/**
 * Implemented by views that show an error when a request fails.
 */
public interface IBaseV {
    /**
     * 请求失败 展示错误提示
     *
     * @param type 请求类型
     * @param code 错误码
     * @param msg 错误信息
     */
    void onRequestFailed(int type, int code, String msg);
}
