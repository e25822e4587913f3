/*
 * Implements every InitModuleListener callback as a no-op. A caller can extend it and override
 * only the results it cares about, and the other calls are silently dropped.
 */
package com.fenlelio.gamesdk.module.init.listener;

import com.fenlelio.gamesdk.common.bean.GameConfigResult;

/**
 * 空实现，按需重写
 */
public class InitModuleListenerAdapter implements InitModuleListener {

    @Override
    public void onModuleInitSuccess(GameConfigResult result) {
    }

    @Override
    public void onGetConfigSuccess(GameConfigResult result) {
    }

    @Override
    public void onGetConfigFailed(int code, String message) {
    }

    @Override
    public void onDeviceActivationSuccess() {
    }

    @Override
    public void onDeviceActivationFailed(int code, String message) {
    }
}
