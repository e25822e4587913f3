/*
 * Handles the activity result of an initialization step. An OK result runs the channel init
 * action. Any other result reports a fixed failure message to the failure callback, then tries to
 * end the activity and the whole process.
 */
package com.cytelix.game.channel.selfgame;

import android.app.Activity;

import com.cytelix.game.app.Rctivity;
import com.cytelix.game.function.Action;
import com.cytelix.game.function.Consumer;

class InitResultConsumer implements Consumer<Rctivity.ActivityResult> {
    final SelfPublishGame selfPublishGame;
   final Action channelInitAction;
    final Consumer failed;
   final Activity activity;

    InitResultConsumer(SelfPublishGame selfPublishGame, Action channelInitAction, Consumer failed, Activity activity) {
        this.selfPublishGame = selfPublishGame;
        this.channelInitAction = channelInitAction;
        this.failed = failed;
        this.activity = activity;
    }

    @Override
    public void accept(Rctivity.ActivityResult activityResult) {
        // The failure callback is called before shutdown because System.exit stops the process, so
        // nothing placed after it would run.
        if (activityResult.isOk()) {
            channelInitAction.run();
        } else {
            failed.accept("SDK初始化失败");
            // Initialization was not accepted: close the game entirely
            try {
                activity.finish();
                System.exit(0);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
