/*
 * Caches every child view of a full topic card, so an adapter can fill it and attach click
 * handling when the row is recycled instead of searching the layout on each bind. Besides the
 * author header and title, it exposes the body text, the favorite and reply counters, the
 * favorite, reply, share and options buttons, and an image preview area. All lookups happen in the
 * constructor, so the fields are ready as soon as the holder exists and stay tied to that one item
 * view.
 */
package com.torvoto.amorenmexico.views.topic.list.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;

public class TopicsListTopicViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout mContainerRelativeLayout;
    public ImageView mProfilePhotoImageView;
    public TextView mDisplayNameTextView;
    public TextView mViewsCountTextView;
    public TextView mCreatedAtTextView;
    public TextView mTitleTextView;
    public TextView mBodyTextView;
    /**
     * Each counter and button is reached both through its RelativeLayout wrapper and through its
     * inner views. Binding code can act on the whole wrapper or set text and images on the inner
     * views.
     */
    public RelativeLayout mFavoritesCountRelativeLayout;
    public TextView mFavoritesCountTextView;
    public RelativeLayout mRepliesCountRelativeLayout;
    public TextView mRepliesCountTextView;
    public RelativeLayout mFavoriteButtonRelativeLayout;
    public ImageView mFavoriteButtonImageView;
    public TextView mFavoriteButtonTextView;
    public RelativeLayout mReplyButtonRelativeLayout;
    public RelativeLayout mShareButtonRelativeLayout;
    public RelativeLayout mPreviewRelativeLayout;
    public ImageView mPreviewImageView;
    public RelativeLayout mOptionsButtonRelativeLayout;

    public TopicsListTopicViewHolder(View itemView) {
        super(itemView);

        // Every id must exist in the inflated layout with the matching widget type. A missing id
        // leaves the field null, and a different type makes the cast throw while the holder is
        // being built.
        mContainerRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.container_relative_layout);
        mProfilePhotoImageView = (ImageView) itemView.findViewById(R.id.profile_photo_image_view);
        mDisplayNameTextView = (TextView) itemView.findViewById(R.id.display_name_text_view);
        mViewsCountTextView = (TextView) itemView.findViewById(R.id.views_count_text_view);
        mCreatedAtTextView = (TextView) itemView.findViewById(R.id.created_at_text_view);
        mTitleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
        mBodyTextView = (TextView) itemView.findViewById(R.id.body_text_view);
        mFavoritesCountRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.favorites_count_relative_layout);
        mFavoritesCountTextView = (TextView) itemView.findViewById(R.id.favorites_count_text_view);
        mRepliesCountRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.replies_count_relative_layout);
        mRepliesCountTextView = (TextView) itemView.findViewById(R.id.replies_count_text_view);
        mFavoriteButtonRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.favorite_button_relative_layout);
        mFavoriteButtonImageView = (ImageView) itemView.findViewById(R.id.favorite_button_image_view);
        mFavoriteButtonTextView = (TextView) itemView.findViewById(R.id.favorite_button_text_view);
        mReplyButtonRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.reply_button_relative_layout);
        mShareButtonRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.share_button_relative_layout);
        mPreviewRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.preview_relative_layout);
        mPreviewImageView = (ImageView) itemView.findViewById(R.id.preview_image_view);
        mOptionsButtonRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.options_button_relative_layout);
    }
}
