/*
 * Holds the two views of one selected-photo row, looked up once by id when the holder is created:
 * the photo preview and the layout that acts as its remove button.
 */
package com.torvoto.amorenmexico.views.topic.creator.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvoto.amorenmexico.R;

public class SelectedPhotoViewHolder extends RecyclerView.ViewHolder {
    public ImageView mPhotoImageView;
    public RelativeLayout mRemovePhotoButtonRelativeLayout;

    public SelectedPhotoViewHolder(View v) {
        super(v);
        mPhotoImageView = v.findViewById(R.id.photo_image_view);
        mRemovePhotoButtonRelativeLayout = v.findViewById(R.id.remove_photo_button_relative_layout);
    }
}
