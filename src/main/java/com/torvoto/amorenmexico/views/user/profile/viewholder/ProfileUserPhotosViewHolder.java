/*
 * Holds the three views of the profile photos row: the section container, the grid of photos, and
 * the link for viewing all photos.
 */
package com.torvoto.amorenmexico.views.user.profile.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.torvoto.amorenmexico.R;

/**
 * Photos section for profile
 */
public class ProfileUserPhotosViewHolder extends RecyclerView.ViewHolder {

    public ProfileUserPhotosViewHolder(View itemView) {
        super(itemView);

        // Lookups run once per holder, so later binds reuse these references; a missing id or a
        // different widget type breaks binding.
        mProfilePhotosContainerRelativeLayout = (RelativeLayout)itemView.findViewById(R.id.profile_photos_container_relative_layout);
        mProfilePhotosRecyclerView = (RecyclerView)itemView.findViewById(R.id.profile_photos_recycler_view);
        mViewAllPhotosContainerRelativeLayout = (RelativeLayout)itemView.findViewById(R.id.view_all_photos_container_relative_layout);

    }

    public RelativeLayout mProfilePhotosContainerRelativeLayout;
    public RecyclerView mProfilePhotosRecyclerView;
    public RelativeLayout mViewAllPhotosContainerRelativeLayout;

}
