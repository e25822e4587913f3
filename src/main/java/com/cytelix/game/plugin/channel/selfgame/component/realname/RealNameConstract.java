/*
 * Real-name contract: the view adds nothing to the base, and the presenter submits a name and ID
 * number, reporting success as a Boolean.
 */
package com.cytelix.game.plugin.channel.selfgame.component.realname;

import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.component.Contract;

public interface RealNameConstract {
    interface View extends Contract.View {
    }

    interface Presenter extends Contract.Presenter<View> {
        void realName(String name, String idcard, Consumer<Boolean> onAction);
    }
}
