package com.fenlelio.gamesdk.channel.routes;

import com.fenlelio.gamesdk.channel.sdk.FenleLioChannelSDK;
import com.fenlelio.gamesdk.common.channel.Channel;
import com.fenlelio.gamesdk.common.channel.IChannelRoutes;

/**
 * Every call returns a new FenleLioChannelSDK, so a caller that needs one instance must keep it.
 */
public class FenleLioRoutes implements IChannelRoutes {
    @Override
    public Channel getChannel() {
        return new FenleLioChannelSDK();
    }
}
