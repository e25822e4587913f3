/*
 * Fetches the game configuration with one POST, copies its fields into the shared MemoryCache,
 * records the outcome in InitModule's mConfigApiStatus and then reports to the supplied view. The
 * cache and status are updated before any view callback runs, so code triggered by those callbacks
 * already sees the new values.
 */
package com.fenlelio.gamesdk.module.init.mvp;

import com.fenlelio.gamesdk.common.bean.GameConfigResult;
import com.fenlelio.gamesdk.common.cache.MemoryCache;
import com.fenlelio.gamesdk.common.config.ApiStatus;
import com.fenlelio.gamesdk.common.interfaces.CallBackListener;
import com.fenlelio.gamesdk.common.net.request.HttpRequest;
import com.fenlelio.gamesdk.common.net.request.Urls;
import com.fenlelio.gamesdk.module.init.InitModule;

/**
 * 获取游戏配置：成功后写入缓存，接口状态标记为成功或失败
 */
public class InitPresenter {

    public void getGameConfiguration(final IInitV initV) {
        HttpRequest.post(Urls.GAME_CONFIG, null, GameConfigResult.class, new CallBackListener<GameConfigResult>() {
            @Override
            public void onSuccess(GameConfigResult result) {
                MemoryCache cache = MemoryCache.getInstance();
                cache.setWxAppId(result.getWxAppId());
                cache.setWxIconStatus(result.getWxIconStatus());
                // Integer switches from the server become booleans by comparing to 1, so 1 enables
                // a feature and any other value, such as 0 or 2, disables it.
                cache.setOpenStatisticsSdk(result.getOpenStatisticsSdk() == 1);
                cache.setOpenLog(result.getOpenLog() == 1);
                cache.setShowPeople(result.getShowPepleAppeal() == 1);
                cache.setShowMobileAuthLogin(result.getShowPhoneLogin() == 1);
                cache.setShowFcmPhoto(result.getShowFcmPhoto() == 1);
                cache.setAgreeCheck(result.getUserAgree() == 1);
                cache.setPhoneAuthKey(result.getPhoneAuthKey());
                cache.setFloatWindowList(result.getSdkList());
                InitModule.getInstance().mConfigApiStatus = ApiStatus.APiStatusSuccess;
                initV.onGetConfigSuccess(result);
                // The update prompt does not stop initialization: onModuleInitSuccess still runs
                // afterwards whether or not isUpdate is 1.
                if (result.getIsUpdate() == 1) {
                    initV.needShowUpdate(result.getUpdateMessage(), result.getUpdateUrl());
                }
                initV.onModuleInitSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only the status changes on failure, so the cache keeps whatever values it held
                // before; the view receives the error code and message.
                InitModule.getInstance().mConfigApiStatus = ApiStatus.ApiStatusFail;
                initV.onRequestFailed(0, code, msg);
            }
        });
    }
}
