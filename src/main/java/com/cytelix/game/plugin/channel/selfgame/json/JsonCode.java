package com.cytelix.game.plugin.channel.selfgame.json;

import com.cytelix.game.channel.json.CJCode;

/**
 * 自发行渠道接口的通用返回: code、message。
 */
public class JsonCode extends CJCode {
}
