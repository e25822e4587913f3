/*
 * Runnable that restarts the update download through the owning game's mUpdate, read when it runs.
 */
package com.cytelix.game.plugin.channel.selfgame;

class UpdateRunnable implements Runnable {
    final DownloadFailedConsumer parent;

    UpdateRunnable(DownloadFailedConsumer parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.game.mUpdate.download();
    }
}
