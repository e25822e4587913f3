/*
 * One shared auth client, created at class load, typed as Object and reassignable.
 */
package com.cytelix.game;

import com.cytelix.game.plugin.channel.selfgame.AAEESelfGameAuthClientImpl;

/**
 * 游戏侧的账号客户端入口。
 */
public class AAEEGame {
    public static Object authClient = new AAEESelfGameAuthClientImpl();
}
