package com.cytelix.game.core.interfaces;

/**
 * 发行层 SDK，调用方式与渠道 SDK 相同
 */
public interface PublishSdk extends ChannelSdk {
}
