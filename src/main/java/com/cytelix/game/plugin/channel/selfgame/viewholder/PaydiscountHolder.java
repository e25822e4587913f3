/*
 * Caches a coupon row's views, with the amount shown in the widget package's CheckedTextView, plus
 * three int fields the adapter can set per row.
 */
package com.cytelix.game.plugin.channel.selfgame.viewholder;

import android.view.View;
import android.widget.TextView;

import com.cytelix.game.plugin.channel.selfgame.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;
import com.cytelix.game.util.BGUIHelper;

public class PaydiscountHolder extends RecyclerView.ViewHolder {
    public CheckedTextView tv_money;
    public TextView tv_title, tv_time, tv_condition;
    /**
     * This constructor does not assign these, so they start at 0. A recycled holder keeps the
     * previous row's values until they are overwritten.
     */
    public int discountValue, id, couponfee;

    public PaydiscountHolder(View itemView) {
        super(itemView);
        tv_money = itemView.findViewById(BGUIHelper.ID("tv_money"));
        tv_title = itemView.findViewById(BGUIHelper.ID("tv_title"));
        tv_time = itemView.findViewById(BGUIHelper.ID("tv_time"));
        tv_condition = itemView.findViewById(BGUIHelper.ID("tv_condition"));
    }
}
