/*
 * Looks up the clientTextView text view of a RecyclerView row once, at construction, so adapter
 * binding can set text through textView.
 */
package com.cytelix.game.plugin.channel.selfgame.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.cytelix.game.util.BGUIHelper;

public class ClientHolder extends RecyclerView.ViewHolder {

    public TextView textView;


    public ClientHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(BGUIHelper.ID("clientTextView"));
    }

}
