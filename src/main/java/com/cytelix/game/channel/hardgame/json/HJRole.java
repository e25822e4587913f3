package com.cytelix.game.channel.hardgame.json;

import com.cytelix.game.channel.json.CJCode;

/**
 * 硬核渠道角色上报返回
 */
public class HJRole extends CJCode {
}
