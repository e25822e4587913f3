/*
 * States a request can be in: unknown, in progress, succeeded or failed.
 */
package com.fenlelio.gamesdk.common.config;

/**
 * 接口请求状态
 */
public enum ApiStatus {
    ApiStatusUnknow,
    ApiStatusReqing,
    APiStatusSuccess,
    ApiStatusFail
}
