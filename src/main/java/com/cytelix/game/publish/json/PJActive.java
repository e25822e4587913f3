package com.cytelix.game.publish.json;

/**
 * 发行激活返回
 */
public class PJActive extends PJCode {
}
