/*
 * Holds the views of a blocked-user row: the tappable unlock area, the photo and the name. They
 * are looked up by id once, when the holder is created, and reused on every bind.
 */
package com.torvoto.amorenmexico.views.user.blocked.users.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;

public class BlockedUsersListItemUserViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout mUnlockRelativeLayout;
    public ImageView mProfilePhotoImageView;
    public TextView mDisplayNameTextView;

    public BlockedUsersListItemUserViewHolder(View v) {
        super(v);

        // Each cast assumes the view with that id has the matching type. A missing id leaves the
        // field null, and binding would then fail.
        mUnlockRelativeLayout = (RelativeLayout) v.findViewById(R.id.unlock_relative_layout);
        mProfilePhotoImageView = (ImageView) v.findViewById(R.id.profile_photo_image_view);
        mDisplayNameTextView = (TextView) v.findViewById(R.id.display_name_text_view);
    }
}
