/*
 * Holds the single image view of one photo item, looked up once by id when the holder is created.
 */
package com.torvoto.amorenmexico.views.topic.topic.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.torvoto.amorenmexico.R;

public class TopicTopicPhotoViewHolder extends RecyclerView.ViewHolder {

    public ImageView mPhotoImageView;

    public TopicTopicPhotoViewHolder(View itemView) {
        super(itemView);

        mPhotoImageView = (ImageView) itemView.findViewById(R.id.photo_image_view);
    }

}
