/*
 * Both failure methods have defaults, so an implementation may override only onSuccess and then
 * ignores failures without notice.
 */
package com.fenlelio.gamesdk.common.interfaces;

/**
 * 请求/操作结果回调。失败有两种形式：网络层回调三参数形式(错误码, HTTP状态码, 信息)，
 * 默认转给两参数形式，所以实现其中任意一个都能收到失败。
 */
public interface CallBackListener<T> {

    void onSuccess(T data);

    default void onFailure(int code, String msg) {
    }

    default void onFailure(int errCode, int httpCode, String msg) {
        onFailure(errCode, msg);
    }
}
