/*
 * Builds the init parameter map: two boolean flags stored under fixed keys, each setter returning
 * this so the flags can be set in one chained call.
 */
package com.cytelix.game.core.param;

/**
 * 初始化参数
 */
public class GameParam extends SDKParam {

    public static final String CAN_LOGOUT = "canLogout";

    public static final String CAN_SWITCH_ACCOUNT = "canSwitchAccount";

    public GameParam setCanLogout(boolean canLogout) {
        put(CAN_LOGOUT, canLogout);
        return this;
    }

    public GameParam setCanSwitchAccount(boolean canSwitchAccount) {
        put(CAN_SWITCH_ACCOUNT, canSwitchAccount);
        return this;
    }
}
