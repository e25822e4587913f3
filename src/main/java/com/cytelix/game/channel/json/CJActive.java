package com.cytelix.game.channel.json;

/**
 * 渠道激活返回
 */
public class CJActive extends CJCode {
}
