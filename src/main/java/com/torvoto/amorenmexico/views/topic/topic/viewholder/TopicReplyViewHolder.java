/*
 * Caches the child views of one reply row so an adapter can bind reply data without searching the
 * view tree on every bind. The constructor looks up each view once by resource id and keeps it in
 * a public field that binding code reads directly.
 */
package com.torvoto.amorenmexico.views.topic.topic.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;

public class TopicReplyViewHolder extends RecyclerView.ViewHolder {

    /**
     * Fields are assigned only in the constructor, and each stays null if the inflated layout has
     * no view with the matching id.
     */
    public ImageView mProfilePhotoImageView;
    public TextView mDisplayNameTextView;
    public TextView mCreatedAtTextView;
    public TextView mBodyTextView;
    /**
     * The thumbs-up, thumbs-down and replies groups are each held as a container plus its icon and
     * its text, so binding code can act on the whole group or on a single part.
     */
    public LinearLayout mThumbsUpLinearLayout;
    public ImageView mThumbsUpImageView;
    public TextView mThumbsUpTextView;
    public LinearLayout mThumbsDownLinearLayout;
    public ImageView mThumbsDownImageView;
    public TextView mThumbsDownTextView;
    public LinearLayout mRepliesLinearLayout;
    public ImageView mRepliesImageView;
    public TextView mRepliesTextView;
    public RelativeLayout mSettingsRelativeLayout;

    public TopicReplyViewHolder(View itemView) {
        // The casts below assume each id maps to the widget type declared for its field; a layout
        // that uses another widget under one of these ids throws ClassCastException when the
        // holder is created.
        super(itemView);

        mProfilePhotoImageView = (ImageView) itemView.findViewById(R.id.profile_photo_image_view);
        mDisplayNameTextView = (TextView) itemView.findViewById(R.id.display_name_text_view);
        mCreatedAtTextView = (TextView) itemView.findViewById(R.id.created_at_text_view);
        mBodyTextView = (TextView) itemView.findViewById(R.id.body_text_view);

        mThumbsUpLinearLayout = (LinearLayout) itemView.findViewById(R.id.thumbs_up_linear_layout);
        mThumbsUpImageView = (ImageView) itemView.findViewById(R.id.thumbs_up_image_view);
        mThumbsUpTextView = (TextView) itemView.findViewById(R.id.thumbs_up_text_view);

        mThumbsDownLinearLayout = (LinearLayout) itemView.findViewById(R.id.thumbs_down_linear_layout);
        mThumbsDownImageView = (ImageView) itemView.findViewById(R.id.thumbs_down_image_view);
        mThumbsDownTextView = (TextView) itemView.findViewById(R.id.thumbs_down_text_view);

        mRepliesLinearLayout = (LinearLayout) itemView.findViewById(R.id.replies_linear_layout);
        mRepliesImageView = (ImageView) itemView.findViewById(R.id.replies_image_view);
        mRepliesTextView = (TextView) itemView.findViewById(R.id.replies_text_view);

        mSettingsRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.settings_relative_layout);
    }

}
