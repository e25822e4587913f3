/*
 * Error callback with an empty accept, for use where a Consumer<Throwable> is required; a
 * throwable passed in is neither logged nor rethrown.
 */
package com.cytelix.game.plugin.channel.selfgame;

import com.cytelix.game.function.Consumer;

/**
 * Drops errors; parent is stored but never read.
 */
class StartDownloadErrorConsumer implements Consumer<Throwable> {
    final StartDownloadAction parent;

    StartDownloadErrorConsumer(StartDownloadAction parent) {
        this.parent = parent;
    }

    @Override
    public void accept(Throwable throwable) {
        // do nothing
    }
}
