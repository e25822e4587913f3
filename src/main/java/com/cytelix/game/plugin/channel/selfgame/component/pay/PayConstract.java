/*
 * Payment contract: the view can also show an identity step, and the presenter starts a payment
 * from a ChannelRequest. It continues or cancels an existing one by token and order id, and checks
 * an order's state.
 */
package com.cytelix.game.plugin.channel.selfgame.component.pay;

import com.cytelix.game.channel.http.ChannelRequest;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.component.Contract;
import com.cytelix.game.plugin.channel.selfgame.json.JsonPay;

public interface PayConstract {
    interface View extends Contract.View {
        void showIdentity();
    }

    interface Presenter extends Contract.Presenter<View> {
        void cancelPay(String token, String orderId, Consumer<Void> onAction);

        void startPay(ChannelRequest request, Consumer<JsonPay> onAction);

        /**
         * Continuing yields a JsonPay just as starting does, while cancelling reports only
         * completion through Consumer<Void>.
         */
        void continuePay(String token, String orderId, Consumer<JsonPay> onAction);

        void queryOrderState(String token, String orderId, Consumer<Boolean> onAction);
    }
}
