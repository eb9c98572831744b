/*
 * Holds the three views of a banned-user row. They are looked up by id once, when the holder is
 * created, so each later bind reuses them directly.
 */
package com.torvoto.amorenmexico.views.user.banned.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;

public class BannedUserItemViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout mContainerRelativeLayout;
    public ImageView mProfilePhotoImageView;
    public TextView mDisplayNameTextView;

    public BannedUserItemViewHolder(View v) {
        super(v);

        // Each cast assumes the view with that id has the matching type, or a ClassCastException
        // is thrown here. A missing id leaves the field null.
        mContainerRelativeLayout = (RelativeLayout) v.findViewById(R.id.container_relative_layout);
        mProfilePhotoImageView = (ImageView) v.findViewById(R.id.profile_photo_image_view);
        mDisplayNameTextView = (TextView) v.findViewById(R.id.display_name_text_view);
    }
}
