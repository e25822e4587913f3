/*
 * Holder for an image row that looks up the ImageView named pictureImageView once, so the adapter
 * only loads the picture into it when binding.
 */
package com.cytelix.game.plugin.channel.selfgame.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import com.cytelix.game.util.BGUIHelper;

public class PictureHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public PictureHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(BGUIHelper.ID("pictureImageView"));
    }
}
