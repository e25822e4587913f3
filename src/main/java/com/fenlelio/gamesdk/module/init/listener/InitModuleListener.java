/*
 * Callbacks the init module uses to report the game-config fetch and device activation. Failures
 * carry a numeric code and a message, and config successes carry the parsed config.
 */
package com.fenlelio.gamesdk.module.init.listener;

import com.fenlelio.gamesdk.common.bean.GameConfigResult;

/**
 * 初始化模块回调
 */
public interface InitModuleListener {

    void onModuleInitSuccess(GameConfigResult result);

    void onGetConfigSuccess(GameConfigResult result);

    void onGetConfigFailed(int code, String message);

    void onDeviceActivationSuccess();

    void onDeviceActivationFailed(int code, String message);
}
