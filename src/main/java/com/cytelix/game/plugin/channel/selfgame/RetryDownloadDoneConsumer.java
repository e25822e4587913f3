package com.cytelix.game.plugin.channel.selfgame;

import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.json.JsonCode;

/**
 * Ignores the result; parent is stored but never read.
 */
class RetryDownloadDoneConsumer implements Consumer<JsonCode> {
    final RetryDownloadAction parent;

    RetryDownloadDoneConsumer(RetryDownloadAction parent) {
        this.parent = parent;
    }

    @Override
    public void accept(JsonCode jsonCode) {
        // do nothing
    }
}
