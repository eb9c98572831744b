/*
 * Holds direct references to the child views of one notification row, so an adapter can bind data
 * to them without looking them up again. The constructor resolves every view once from the
 * inflated row and exposes each as a public field.
 */
package com.torvoto.amorenmexico.views.notification.list.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;

public class NotificationViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout mContainerRelativeLayout;
    public ImageView mProfilePhotoImageView;
    public TextView mDisplayNameTextView;
    public TextView mViewsCountTextView;
    public TextView mCreatedAtTextView;
    public TextView mTitleTextView;

    public NotificationViewHolder(View itemView) {
        super(itemView);
        // Each cast assumes the row layout declares this id with a matching widget type. A missing
        // id leaves the field null, and a different widget type throws ClassCastException during
        // construction.
        mContainerRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.container_relative_layout);
        mProfilePhotoImageView = (ImageView) itemView.findViewById(R.id.profile_photo_image_view);
        mDisplayNameTextView = (TextView) itemView.findViewById(R.id.display_name_text_view);
        mViewsCountTextView = (TextView) itemView.findViewById(R.id.views_count_text_view);
        mCreatedAtTextView = (TextView) itemView.findViewById(R.id.created_at_text_view);
        mTitleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
    }

}
