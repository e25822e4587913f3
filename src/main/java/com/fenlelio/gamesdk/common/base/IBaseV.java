package com.fenlelio.gamesdk.common.base;

/**
 * Implemented by views that show an error when a request fails.
 */
public interface IBaseV {
    /**
     * 请求失败 展示错误提示
     *
     * @param id  错误id
     * @param type type类型
     * @param msg 错误信息
     */
    void onRequestFailed(int id, int type, String msg);
}
