/*
 * Holds the views of the profile user-info header row, looked up once when the holder is created
 * and exposed as public fields for the binder to fill.
 */
package com.torvoto.amorenmexico.views.user.profile.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;

/**
 * Each lookup assumes the inflated layout contains that id with the cast widget type; a wrong type
 * throws ClassCastException at construction.
 */
public class ProfileUserInfoViewHolder extends RecyclerView.ViewHolder {

    public ProfileUserInfoViewHolder(View itemView) {
        super(itemView);

        mProfilePhotoImageView = (ImageView)itemView.findViewById(R.id.profile_photo_image_view);
        mDisplayNameTextView = (TextView) itemView.findViewById(R.id.display_name_text_view);
        mSendMessageRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.send_message_relative_layout);
        mLastActiveAtContainerRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.last_active_at_container_relative_layout);
        mLastActiveAtTextView = (TextView) itemView.findViewById(R.id.last_active_at_text_View);
        // Container that the info row can use to host a native ad.
        mNativeAdParentLinearLayout = (LinearLayout) itemView.findViewById(R.id.native_ad_parent_container_linear_layout);




        // Photo count label and the location group below use camelCase ids, unlike the snake_case
        // ids above, so both styles must match the layout.
        mPhotosCountTextView = (TextView)itemView.findViewById(R.id.photosCountTextView);

        // The location line is city, a dot divider and a distance, held together in one container.
        mLocationContainer = (LinearLayout)itemView.findViewById(R.id.locationContainer);
        mCityTextView = (TextView)itemView.findViewById(R.id.cityTextView);
        mLocationDotDividerTextView = (TextView)itemView.findViewById(R.id.locationDotDivider);
        mDistanceTextView = (TextView)itemView.findViewById(R.id.distanceTextView);






    }

    /**
     * Fields are assigned only in the constructor and left public so binders can read and change
     * them directly.
     */
    public LinearLayout mNativeAdParentLinearLayout;


    public ImageView mProfilePhotoImageView;
    public TextView
            mDisplayNameTextView,
            mLastActiveAtTextView;

    public RelativeLayout
            mSendMessageRelativeLayout,
            mLastActiveAtContainerRelativeLayout;

    public TextView mPhotosCountTextView;
    public LinearLayout mLocationContainer;
    public TextView mCityTextView;
    public TextView mLocationDotDividerTextView;
    public TextView mDistanceTextView;


}
