/*
 * Alert button listener that finishes the activity it was built with when tapped, leaving the
 * process itself running.
 */
package com.cytelix.game.plugin.channel.selfgame;

import android.app.Activity;
import android.view.View;

import com.cytelix.game.app.Alert;

class FinishAlertListener implements Alert.OnAlertClickListener {
    final DelegateGame game;
    final Activity activity;

    FinishAlertListener(DelegateGame game, Activity activity) {
        this.game = game;
        this.activity = activity;
    }

    @Override
    public void onClick(View v, Alert alert) {
        activity.finish();
    }
}
