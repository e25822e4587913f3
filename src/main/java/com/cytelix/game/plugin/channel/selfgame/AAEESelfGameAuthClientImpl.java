/*
 * Logs the call, then logs out through the default DelegateGame SDK on the main activity with null
 * arguments. Finally it tells the registered logout listener, if one is set, that logout finished
 * successfully.
 */
package com.cytelix.game.plugin.channel.selfgame;

import com.cytelix.game.compat.LogCompat;
import com.cytelix.union.common.AESession;

/**
 * 自发行渠道的账号客户端: 用户中心退出登录时使用，登出后通知游戏。
 */
public class AAEESelfGameAuthClientImpl {

    public void logout() {
        LogCompat.printMethod();
        DelegateGame.defaultSdk().logout(AESession.getMainActivity(), null, null, null);
        if (AESession.getLoginOutListener() != null) {
            AESession.getLoginOutListener().onFinish(null, true);
        }
    }
}
