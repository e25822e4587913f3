/*
 * Holder for a row whose only looked-up child is the text view named mEmptyText, which it finds
 * once at construction.
 */
package com.cytelix.game.plugin.channel.selfgame.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.cytelix.game.util.BGUIHelper;

public class EmptyHolder extends RecyclerView.ViewHolder {
    public TextView mEmptyText;

    public EmptyHolder(View itemView) {
        super(itemView);
        mEmptyText = itemView.findViewById(BGUIHelper.ID("mEmptyText"));
    }
}
