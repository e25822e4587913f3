/*
 * Caches the four text views of a card row once, so binding a recycled row only sets text and does
 * not search the view tree again.
 */
package com.cytelix.game.plugin.channel.selfgame.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.cytelix.game.util.BGUIHelper;

public class CardInfoHolder extends RecyclerView.ViewHolder {
    /**
     * These are public and assigned only here, and the adapter writes into them directly.
     */
    public TextView tv_title, tv_time, tv_condition, tv_money;

    public CardInfoHolder(View itemView) {
        super(itemView);
        tv_title = itemView.findViewById(BGUIHelper.ID("tv_title"));
        tv_time = itemView.findViewById(BGUIHelper.ID("tv_time"));
        tv_condition = itemView.findViewById(BGUIHelper.ID("tv_condition"));
        tv_money = itemView.findViewById(BGUIHelper.ID("tv_money"));
    }
}
