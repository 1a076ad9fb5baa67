/*
 * Holds one video row's views, the thumbnail, a selection check mark and a play icon, found once
 * when the row is created.
 */
package com.fenvetra.hindidpstatus.statussaver;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.fenvetra.hindidpstatus.R;

public class VideoViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public ImageView imageViewCheck;

    /**
     * Play icon view that the image row holder lacks, so video rows can be marked as videos.
     */
    public ImageView imageViewPlay;

    public VideoViewHolder(View view) {
        super(view);
        imageView = (ImageView) view.findViewById(R.id.imageView_wa_image);
        imageViewCheck=(ImageView)view.findViewById(R.id.imageView_wa_checked);

        imageViewPlay=(ImageView)view.findViewById(R.id.imageView_wa_play);
    }

}
