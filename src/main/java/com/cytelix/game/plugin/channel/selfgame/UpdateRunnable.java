package com.cytelix.game.plugin.channel.selfgame;

/**
 * Requires game.mUpdate to be set when it runs.
 */
class UpdateRunnable implements Runnable {
    final UpdateCheckConsumer parent;

    UpdateRunnable(UpdateCheckConsumer parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.game.mUpdate.download();
    }
}
