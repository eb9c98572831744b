/*
 * Holds the views of one discovery user cell, looked up by id once in the constructor so that
 * DiscoveryUserBind can write to the public fields on each bind without searching the view tree
 * again.
 */
package com.torvoto.amorenmexico.views.discovery.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;

/**
 * The type Discover item view holder.
 */
public class DiscoveryUserViewHolder extends RecyclerView.ViewHolder {

    /**
     * Clickable root of the cell; DiscoveryUserBind sets its click listener.
     */
    public RelativeLayout mContainerRelativeLayout;
    public ImageView mUserProfilePhoto;
    /**
     * Frame around the photo, kept invisible until the image finishes loading.
     */
    public RelativeLayout mUserProfilePhotoRelativeLayout;
    public TextView mUserDisplayName;
    public ProgressBar mProgressBar;
    public View mRightDividerLine;
    /**
     * Online marker, shown only when the user is online.
     */
    public View mOnlineStatusView;

    /**
     * Wraps the distance label and is hidden when no distance is known.
     */
    public LinearLayout mLocationContainer;
    public TextView mDistanceTextView;

    /**
     * Instantiates a new Discover item view holder.
     *
     * @param itemView the item view
     */
    public DiscoveryUserViewHolder(View itemView) {
        super(itemView);

        // Each lookup returns null if the inflated layout lacks that id, and the binder would then
        // fail when it uses the field.
        mContainerRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.container_relative_layout);
        mUserProfilePhoto = (ImageView) itemView.findViewById(R.id.profile_photo_image_view);
        mUserProfilePhotoRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.profile_photo_relative_layout);
        mUserDisplayName = (TextView) itemView.findViewById(R.id.display_name_text_view);
        mOnlineStatusView = itemView.findViewById(R.id.online_status_view);
        mProgressBar = itemView.findViewById(R.id.progress_bar);
        mRightDividerLine = itemView.findViewById(R.id.right_divider_view);

        mLocationContainer = itemView.findViewById(R.id.locationContainer);
        mDistanceTextView = itemView.findViewById(R.id.distanceTextView);
    }

}
