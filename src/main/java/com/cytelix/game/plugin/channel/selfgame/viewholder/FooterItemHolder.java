/*
 * Holder that looks up no child views, so its item view is used exactly as inflated.
 */
package com.cytelix.game.plugin.channel.selfgame.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FooterItemHolder extends RecyclerView.ViewHolder {
    public FooterItemHolder(View itemView) {
        super(itemView);
    }
}
