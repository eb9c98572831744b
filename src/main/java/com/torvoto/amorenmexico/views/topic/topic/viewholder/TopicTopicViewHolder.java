/*
 * Caches every child view of the item that shows a topic itself, so the binding code can fill it
 * without repeated lookups. The constructor resolves each view once by resource id into a public
 * field, and binding code reads these fields directly. Beyond these view references the holder
 * keeps no state.
 */
package com.torvoto.amorenmexico.views.topic.topic.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;

public class TopicTopicViewHolder extends RecyclerView.ViewHolder {

    /**
     * Held as a layout so binding code can act on the whole block above the title through one
     * reference.
     */
    public RelativeLayout mTopTopicInfoRelativeLayout;
    /**
     * Origin is shown at a parent and a child level, each as a container plus its own label.
     */
    public LinearLayout mOriginParentLinearLayout;
    public TextView mOriginParentTextView;
    public LinearLayout mOriginChildLinearLayout;
    public TextView mOriginChildTextView;
    public TextView mTitleTextView;
    public ImageView mCreatorProfilePhotoImageView;
    public TextView mCreatorDisplayNameTextView;
    public TextView mCreatedAtTextView;
    /**
     * The views count keeps its icon, container and text separately, as do the small replies and
     * favorites counts that follow.
     */
    public ImageView mViewsCountIconImageView;
    public RelativeLayout mViewsCountRelativeLayout;
    public TextView mViewsCountTextView;
    /**
     * The small replies and favorites counts are views distinct from the full favorites and
     * replies counts further down, so each set can be bound on its own.
     */
    public RelativeLayout mSmallRepliesCountRelativeLayout;
    public TextView mSmallRepliesCountTextView;
    public ImageView mSmallRepliesCountIconImageView;
    public RelativeLayout mSmallFavoritesCountRelativeLayout;
    public TextView mSmallFavoritesCountTextView;
    public ImageView mSmallFavoritesCountIconImageView;
    public TextView mBodyTextView;
    /**
     * The favorite button is split into container, icon and label, letting binding code change the
     * icon and text apart from the clickable area.
     */
    public RelativeLayout mFavoriteButtonRelativeLayout;
    public ImageView mFavoriteButtonImageView;
    public TextView mFavoriteButtonTextView;
    public RelativeLayout mFavoritesCountRelativeLayout;
    public TextView mFavoritesCountTextView;
    /**
     * The main replies count and the one under the replies subtitle come from different ids and
     * are separate views.
     */
    public TextView mRepliesCountTextView;
    public TextView mRepliesSubtitleCountTextView;
    public RelativeLayout mRepliesCountRelativeLayout;
    public RelativeLayout mSortByRelativeLayout;
    public RelativeLayout mRepliesInfoContainerRelativeLayout;
    /**
     * Nested list for the topic's photos; this holder sets no layout manager or adapter on it, and
     * a RecyclerView without a layout manager shows nothing, so binding code must supply both.
     */
    public RecyclerView mPhotosRecyclerView;
    public LinearLayout mPhotosContainerLinearLayout;
    public TextView mPhotosCountTextView;
    public RelativeLayout mReplyButtonRelativeLayout;
    public RelativeLayout mShareButtonRelativeLayout;
    /**
     * The native ad slot is resolved as an outer and an inner container from separate ids.
     */
    public LinearLayout mNativeAdTopParentLinearLayout;
    public LinearLayout mNativeAdParentLinearLayout;
    public RelativeLayout mOptionsButtonRelativeLayout;

    public TopicTopicViewHolder(View itemView) {
        // Each cast assumes its id maps to the declared widget type; a mismatch in the layout
        // throws ClassCastException while the holder is created, and an id absent from the layout
        // leaves its field null.
        super(itemView);

        mTopTopicInfoRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.top_topic_info_container_relative_layout);
        mOriginParentLinearLayout = (LinearLayout) itemView.findViewById(R.id.origin_parent_container_linear_layout);
        mOriginParentTextView = (TextView) itemView.findViewById(R.id.origin_parent_container_text_view);
        mOriginChildLinearLayout = (LinearLayout) itemView.findViewById(R.id.origin_child_container_linear_layout);
        mOriginChildTextView = (TextView) itemView.findViewById(R.id.origin_child_container_text_view);
        mTitleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
        mCreatorProfilePhotoImageView = (ImageView) itemView.findViewById(R.id.creator_profile_photo_image_view);
        mCreatorDisplayNameTextView = (TextView) itemView.findViewById(R.id.creator_display_name_text_view);
        mCreatedAtTextView = (TextView) itemView.findViewById(R.id.created_at_text_view);
        mViewsCountIconImageView = (ImageView) itemView.findViewById(R.id.views_count_icon_image_view);
        mViewsCountRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.views_count_relative_layout);
        mViewsCountTextView = (TextView) itemView.findViewById(R.id.views_count_text_view);
        mSmallRepliesCountRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.small_replies_count_relative_layout);
        mSmallRepliesCountTextView = (TextView) itemView.findViewById(R.id.small_replies_count_text_view);
        mSmallRepliesCountIconImageView = (ImageView) itemView.findViewById(R.id.small_replies_count_icon_image_view);
        mSmallFavoritesCountRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.small_favorites_count_relative_layout);
        mSmallFavoritesCountTextView = (TextView) itemView.findViewById(R.id.small_favorites_count_text_view);
        mSmallFavoritesCountIconImageView = (ImageView) itemView.findViewById(R.id.small_favorites_count_icon_image_view);
        mBodyTextView = (TextView) itemView.findViewById(R.id.body_text_view);
        mFavoriteButtonRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.favorite_button_relative_layout);
        mFavoriteButtonImageView = (ImageView) itemView.findViewById(R.id.favorite_button_image_view);
        mFavoriteButtonTextView = (TextView) itemView.findViewById(R.id.favorite_button_text_view);
        mFavoritesCountRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.favorites_count_relative_layout);
        mFavoritesCountTextView = (TextView) itemView.findViewById(R.id.favorites_count_text_view);
        mRepliesCountTextView = (TextView) itemView.findViewById(R.id.replies_count_text_view);
        mRepliesSubtitleCountTextView = (TextView) itemView.findViewById(R.id.replies_subtitle_replies_count_text_view);
        mRepliesCountRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.replies_count_relative_layout);
        mRepliesCountTextView = (TextView) itemView.findViewById(R.id.replies_count_text_view);
        mSortByRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.sort_by_relative_layout);
        mRepliesInfoContainerRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.replies_info_container_relative_layout);
        // Only the reference is stored here; the list's setup is left to binding code.
        mPhotosRecyclerView = (RecyclerView) itemView.findViewById(R.id.photos_recycler_view);
        mPhotosContainerLinearLayout = (LinearLayout) itemView.findViewById(R.id.photos_container_linear_layout);
        mPhotosCountTextView = (TextView) itemView.findViewById(R.id.photos_count_text_view);
        mReplyButtonRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.reply_button_relative_layout);
        mShareButtonRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.share_button_relative_layout);
        mNativeAdTopParentLinearLayout = (LinearLayout) itemView.findViewById(R.id.native_ad_top_parent_linear_layout);
        mNativeAdParentLinearLayout = (LinearLayout) itemView.findViewById(R.id.native_ad_parent_linear_layout);
        mOptionsButtonRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.options_button_relative_layout);
    }

}
