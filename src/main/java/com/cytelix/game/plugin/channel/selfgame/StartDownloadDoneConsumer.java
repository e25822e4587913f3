/*
 * Completion callback with an empty accept, for use wherever a Consumer<JsonCode> is required but
 * the returned JsonCode needs no handling.
 */
package com.cytelix.game.plugin.channel.selfgame;

import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.json.JsonCode;

/**
 * Ignores the result; parent is stored but never read.
 */
class StartDownloadDoneConsumer implements Consumer<JsonCode> {
    final StartDownloadAction parent;

    StartDownloadDoneConsumer(StartDownloadAction parent) {
        this.parent = parent;
    }

    @Override
    public void accept(JsonCode jsonCode) {
        // do nothing
    }
}
