/*
 * Caches an order row's four text fields and its cancel control, so the adapter can bind text and
 * attach a click listener without repeated lookups.
 */
package com.cytelix.game.plugin.channel.selfgame.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.cytelix.game.util.BGUIHelper;

public class OrderInfoHolder extends RecyclerView.ViewHolder {
    public TextView orderId, orderTime, orderState, orderPrice;
    /**
     * This is typed as a plain View, so any widget with that id works as long as only click
     * handling is needed.
     */
    public View cancelOrder;

    public OrderInfoHolder(View itemView) {
        super(itemView);
        orderId = itemView.findViewById(BGUIHelper.ID("orderId"));
        orderTime = itemView.findViewById(BGUIHelper.ID("orderTime"));
        orderState = itemView.findViewById(BGUIHelper.ID("orderState"));
        orderPrice = itemView.findViewById(BGUIHelper.ID("orderPrice"));
        cancelOrder = itemView.findViewById(BGUIHelper.ID("cancelOrder"));
    }
}
