package com.cytelix.game.channel.hardgame;

import com.cytelix.game.plugin.channel.selfgame.db.DBGame;

/**
 * 硬核渠道的本地库，与自发行插件共用同一个库
 */
public class HardDataBase extends DBGame {
}
