package com.cytelix.game.plugin.channel.selfgame;

import com.cytelix.game.function.Consumer;

/**
 * Drops errors; parent is stored but never read.
 */
class RetryDownloadErrorConsumer implements Consumer<Throwable> {
    final RetryDownloadAction parent;

    RetryDownloadErrorConsumer(RetryDownloadAction parent) {
        this.parent = parent;
    }

    @Override
    public void accept(Throwable throwable) {
        // do nothing
    }
}
