/*
 * User-center contract that gathers the account operations into one presenter. Calls tied to a
 * session take the token explicitly. Most report only a Boolean, so the callback itself carries no
 * loaded history or messages.
 */
package com.cytelix.game.plugin.channel.selfgame.component.user;

import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.component.Contract;

public interface UserConstract {
    interface View extends Contract.View {
    }

    interface Presenter extends Contract.Presenter<View> {
        void getBindMobileCode(String mobile, Consumer<Boolean> onAction);

        /**
         * Both new-password entries are passed through unchanged, so checking that they match is
         * the presenter's job.
         */
        void resetPassword(String oldPwd, String newPwd, String newPwdAgain, Consumer<Boolean> onAction);

        void bindMobile(String mobile, String code, Consumer<Boolean> onAction);

        void realName(String name, String idcard, Consumer<Boolean> onAction);

        void sendMessage(String text, String token, Consumer<Boolean> onAction);

        void loadPayHistory(String token, String page, Consumer<Boolean> onAction);

        void cancelPay(String token, String orderId, Consumer<Void> onAction);

        void loadClientMessage(String token, String page, Consumer<Boolean> onAction);

        void sendPicture(String path, String token, Consumer<Boolean> onAction);
    }
}
