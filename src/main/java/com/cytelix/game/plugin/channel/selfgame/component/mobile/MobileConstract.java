/*
 * Phone-binding contract: the view adds nothing to the base, and both presenter calls report
 * success or failure through a Consumer<Boolean>.
 */
package com.cytelix.game.plugin.channel.selfgame.component.mobile;

import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.component.Contract;

public interface MobileConstract {
    interface View extends Contract.View {
    }

    interface Presenter extends Contract.Presenter<View> {
        void getBindMobileCode(String mobile, Consumer<Boolean> onAction);

        void bindMobile(String mobile, String code, Consumer<Boolean> onAction);
    }
}
