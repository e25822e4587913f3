/*
 * Offers phone binding. When UserConfig has no mobile number and the daily gate allows, it opens
 * MobileActivity. checkUserInfo runs it when an ID card is stored or real-name is not required.
 */
package com.cytelix.game.plugin.channel.selfgame;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cytelix.game.app.Dctivity;
import com.cytelix.game.function.Action;
import com.cytelix.game.plugin.channel.selfgame.app.MobileActivity;

class MobileCheckAction implements Action {
    final DelegateGame game;
    final Activity activity;

    MobileCheckAction(DelegateGame game, Activity activity) {
        this.game = game;
        this.activity = activity;
    }

    @Override
    public void run() {
        String phone = UserConfig.getMobile();
        // The && short-circuit means the daily gate is consulted, and today's prompt used up, only
        // when no phone is stored.
        if (TextUtils.isEmpty(phone) && game.needShowBindMobileActivity()) {
            try {
                Intent intent = Dctivity.dynamicIntent(activity, MobileActivity.class);
                activity.startActivity(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
