/*
 * Checks a downloaded update APK against the configured MD5 and acts on the result. On a match it
 * reports download state 2 for the user, ignoring the response and any error, and asks the game to
 * install with close=false. On a mismatch it deletes the file and schedules a new download through
 * game.mUpdate one minute later. The Boolean passed to accept is ignored; startCheckUpdate both
 * passes this object to Update and calls it directly for a file already on disk.
 */
package com.cytelix.game.plugin.channel.selfgame;

import android.app.Activity;

import com.cytelix.game.compat.UiThreadCompat;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.http.HttpClient;
import com.cytelix.game.plugin.channel.selfgame.json.JsonCode;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;

import java.io.File;

class DownloadCheckConsumer implements Consumer<Boolean> {
    final DelegateGame game;
    final Activity activity;
    final String uid;
    final File file;

    DownloadCheckConsumer(DelegateGame game, Activity activity, String uid, File file) {
        this.game = game;
        this.activity = activity;
        this.uid = uid;
        this.file = file;
    }

    @Override
    public void accept(Boolean b) {
        //校验MD5
        game.checkMd5(file, game.getMd5(), new Consumer<Boolean>() {
            @Override
            public void accept(Boolean ok) {
                if (ok) {
                    HttpClient.manager().downloadState(uid, 2)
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
                    game.install(activity, file, false);
                } else {
                    try {
                        // Deleting first makes the retried download start from nothing. The 60,000
                        // ms delay spaces out retries, and game.mUpdate is read when the delay
                        // fires, so it uses whichever Update startCheckUpdate set last.
                        file.delete();
                        UiThreadCompat.runDelay(new Runnable() {
                            @Override
                            public void run() {
                                game.mUpdate.download();
                            }
                        }, 60 * 1000);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
