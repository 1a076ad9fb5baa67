/*
 * Holds one image row's views, the thumbnail and a check mark, looked up once when the row is
 * created so binding code can reuse them.
 */
package com.fenvetra.hindidpstatus.statussaver;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.fenvetra.hindidpstatus.R;

public class ImageViewHolder extends RecyclerView.ViewHolder {


    public ImageView imageView;
    public ImageView imageViewCheck;
    public ImageViewHolder(View view) {
        super(view);
        imageView = (ImageView) view.findViewById(R.id.imageView_wa_image);

        imageViewCheck=(ImageView)view.findViewById(R.id.imageView_wa_checked);
    }
}
