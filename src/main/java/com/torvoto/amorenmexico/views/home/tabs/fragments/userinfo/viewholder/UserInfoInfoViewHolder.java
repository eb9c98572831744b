/*
 * Holds the views of a user-info row, looked up once in the constructor so that the bind code can
 * write to the public fields without searching the layout again on every bind.
 */
package com.torvoto.amorenmexico.views.home.tabs.fragments.userinfo.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;

public class UserInfoInfoViewHolder extends RecyclerView.ViewHolder {
    
    public RelativeLayout mContainerRelativeLayout;
    public ImageView mProfilePhotoImageView;
    public TextView mDisplayNameTextView;
    public TextView mPhotosCountTextView;
    public RelativeLayout mAddPhotosButtonRelativeLayout;

    /**
     * The inflated view must contain all five ids. findViewById returns null for an id it cannot
     * find, and the bind code would then fail on its first use of that field.
     */
    public UserInfoInfoViewHolder(View view) {
        super(view);
        this.mContainerRelativeLayout = (RelativeLayout) view.findViewById(R.id.user_info_container_relative_layout);
        this.mProfilePhotoImageView = (ImageView) view.findViewById(R.id.profile_photo_image_view);
        this.mDisplayNameTextView = (TextView) view.findViewById(R.id.display_name_text_view);
        this.mPhotosCountTextView = (TextView) view.findViewById(R.id.photosCountTextView);
        this.mAddPhotosButtonRelativeLayout = (RelativeLayout) view.findViewById(R.id.addPhotosButtonRelativeLayout);
    }

}
