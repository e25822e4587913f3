/*
 * Each channel supplies one implementation; ChannelManager instantiates it reflectively and calls
 * getChannel once.
 */
package com.fenlelio.gamesdk.common.channel;

/**
 * 渠道路由：放在 com.fenlelio.gamesdk.channel.routes 包下，由 ChannelManager 找到并创建渠道
 */
public interface IChannelRoutes {

    Channel getChannel();
}
