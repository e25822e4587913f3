/*
 * Static access points built when the class loads. Game and Activity are the same GameSdk object,
 * so calls through either reach one instance; the private constructor blocks instantiation.
 */
package com.cytelix.game.core;

import com.cytelix.game.core.interfaces.ApplicationLifecycle;
import com.cytelix.game.core.interfaces.GameSdk;
import com.cytelix.game.core.union.UnionApp;
import com.cytelix.game.core.union.UnionGame;

/**
 * SDK 入口：Application 的生命周期交给 UnionApp，游戏调用与 Activity 的生命周期交给同一个 UnionGame
 */
public final class DroidSdk {

    public static final ApplicationLifecycle Application = UnionApp.create();

    public static final GameSdk Game = UnionGame.create();

    public static final GameSdk Activity = Game;

    private DroidSdk() {
    }
}
