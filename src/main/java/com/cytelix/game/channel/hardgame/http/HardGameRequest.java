/*
 * A ChannelRequest subclass whose factories build a request for a given action, or for an empty
 * action when none is passed.
 */
package com.cytelix.game.channel.hardgame.http;

import com.cytelix.game.channel.http.ChannelRequest;

public class HardGameRequest extends ChannelRequest {

    public static HardGameRequest createHardGame() {
        return new HardGameRequest("");
    }

    public static HardGameRequest createHardGame(String action) {
        return new HardGameRequest(action);
    }

    protected HardGameRequest(String action) {
        super(action);
    }

}
