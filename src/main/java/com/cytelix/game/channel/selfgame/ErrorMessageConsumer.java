/*
 * Adapts an error callback that takes a Throwable into the string failure callback, passing on
 * only the throwable's message, which Throwable.getMessage may return as null.
 */
package com.cytelix.game.channel.selfgame;

import com.cytelix.game.function.Consumer;

class ErrorMessageConsumer implements Consumer<Throwable> {
    final SelfPublishGame selfPublishGame;
    final Consumer failed;

    ErrorMessageConsumer(SelfPublishGame selfPublishGame, Consumer failed) {
        this.selfPublishGame = selfPublishGame;
        this.failed = failed;
    }

    @Override
    public void accept(Throwable throwable) {
        failed.accept(throwable.getMessage());
    }
}
