/*
 * Error consumer that logs the throwable's message under the tag "TAG" and swallows any throw from
 * logging, so the error stops here.
 */
package com.cytelix.game.plugin.channel.selfgame;

import android.util.Log;

import com.cytelix.game.function.Consumer;

class LogErrorConsumer implements Consumer<Throwable> {

    final DownloadFailedConsumer parent;

    LogErrorConsumer(DownloadFailedConsumer parent) {
        this.parent = parent;
    }

    @Override
    public void accept(Throwable throwable) {
        try {
            Log.e("TAG", throwable.getMessage());
        } catch (Throwable throwable1) {
        }
    }
}
