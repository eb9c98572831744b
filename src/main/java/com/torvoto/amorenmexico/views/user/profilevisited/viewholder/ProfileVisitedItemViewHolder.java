/*
 * Keeps references to the four views of one profile-visit row, looking each up by id once when the
 * holder is built, so binding needs no further searches.
 */
package com.torvoto.amorenmexico.views.user.profilevisited.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;

public class ProfileVisitedItemViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout mContainerRelativeLayout;
    public ImageView mProfilePhotoImageView;
    public TextView mTitleTextView;
    public TextView mSubtitleTextView;

    public ProfileVisitedItemViewHolder(View viewItem) {
        super(viewItem);
        // The view under the container_linear_layout id is cast to RelativeLayout, so the row
        // layout must use a RelativeLayout under that id.
        mContainerRelativeLayout = (RelativeLayout) viewItem.findViewById(R.id.container_linear_layout);
        mProfilePhotoImageView = (ImageView) viewItem.findViewById(R.id.profile_photo_image_view);
        mTitleTextView = (TextView) viewItem.findViewById(R.id.title_text_view);
        mSubtitleTextView = (TextView) viewItem.findViewById(R.id.subtitle_text_view);
    }
}
