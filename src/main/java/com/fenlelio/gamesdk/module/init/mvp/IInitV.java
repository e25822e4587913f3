/*
 * View contract for the init presenter: InitPresenter calls onGetConfigSuccess, then
 * needShowUpdate when an update is flagged, then onModuleInitSuccess. Request failures go through
 * the inherited IBaseV callback.
 */
package com.fenlelio.gamesdk.module.init.mvp;

import com.fenlelio.gamesdk.common.base.IBaseV;
import com.fenlelio.gamesdk.common.bean.GameConfigResult;

/**
 * 初始化结果
 */
public interface IInitV extends IBaseV {

    void onDeviceActivationSuccess();

    void needShowUpdate(String needInfo, String updateURL);

    void onGetConfigSuccess(GameConfigResult gameConfigResult);

    void onModuleInitSuccess(GameConfigResult gameConfigResult);
}
