/*
 * Retries after a failure by posting a new UpdateRunnable, built from this consumer, to the UI
 * thread with a 60 * 1000 ms delay. Any exception thrown while scheduling is printed and dropped.
 */
package com.cytelix.game.plugin.channel.selfgame;

import com.cytelix.game.compat.UiThreadCompat;
import com.cytelix.game.function.Consumer;

/**
 * Ignores the result and schedules mUpdate.download on the UI thread 60 seconds later.
 */
class DownloadFailedConsumer implements Consumer<Boolean> {
    final DelegateGame game;

    DownloadFailedConsumer(DelegateGame game) {
        this.game = game;
    }

    @Override
    public void accept(Boolean b) {
        try {
            UiThreadCompat.runDelay(new UpdateRunnable(this), 60 * 1000);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
