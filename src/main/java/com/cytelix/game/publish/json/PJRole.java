package com.cytelix.game.publish.json;

/**
 * 发行角色上报返回
 */
public class PJRole extends PJCode {
}
