/*
 * Looks up the rightTextQuestion text view of a RecyclerView row once, so binding code can set
 * text through mTextView.
 */
package com.cytelix.game.plugin.channel.selfgame.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.cytelix.game.util.BGUIHelper;

public class TextHolder extends RecyclerView.ViewHolder {

    public TextView mTextView;


    public TextHolder(View itemView) {
        super(itemView);
        mTextView = itemView.findViewById(BGUIHelper.ID("rightTextQuestion"));
    }

}
