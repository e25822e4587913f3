/*
 * Alert button listener that calls the game's install with close=false. The install prompt then
 * appears only after install permission is granted.
 */
package com.cytelix.game.plugin.channel.selfgame;

import android.app.Activity;
import android.view.View;

import com.cytelix.game.app.Alert;

import java.io.File;

class InstallAlertListener implements Alert.OnAlertClickListener {
    final DelegateGame game;
    final Activity activity;
    final File file;

    InstallAlertListener(DelegateGame game, Activity activity, File file) {
        this.game = game;
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onClick(View v, Alert alert) {
        game.install(activity, file, false);
    }
}
