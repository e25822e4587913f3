/*
 * Keeps the DelegateGame it was built with; when run, it calls download on whatever that game's
 * mUpdate field holds at that moment.
 */
package com.cytelix.game.plugin.channel.selfgame;

import com.cytelix.game.function.Action;

/**
 * Restarts mUpdate.download directly, which requires mUpdate to be set.
 */
class StartDownloadAction implements Action {

    final DelegateGame game;

    StartDownloadAction(DelegateGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        game.mUpdate.download();
    }

}
