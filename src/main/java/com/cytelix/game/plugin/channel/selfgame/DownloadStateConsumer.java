/*
 * Reports download state 1 for the given user to the server when called with true. False does
 * nothing, and the response and any error are both ignored. startCheckUpdate hands an instance to
 * Update together with the user id read from UserConfig.
 */
package com.cytelix.game.plugin.channel.selfgame;

import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.http.HttpClient;
import com.cytelix.game.plugin.channel.selfgame.json.JsonCode;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;

class DownloadStateConsumer implements Consumer<Boolean> {
    final DelegateGame game;
    final String uid;

    DownloadStateConsumer(DelegateGame game, String uid) {
        this.game = game;
        this.uid = uid;
    }

    @Override
    public void accept(Boolean b) {
        // The Boolean is unboxed here, so a null argument would throw NullPointerException.
        if (b) {
            HttpClient.manager().downloadState(uid, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<JsonCode>() {
                                @Override
                                public void accept(JsonCode jsonCode) {
                                    // do nothing
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    // do nothing
                                }
                            }
                    );
        }
    }
}
