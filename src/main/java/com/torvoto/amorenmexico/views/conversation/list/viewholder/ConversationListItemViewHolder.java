/*
 * Caches the views of one conversation list row. Each is looked up by id once in the constructor,
 * so binding code can set them directly when rows are recycled.
 */
package com.torvoto.amorenmexico.views.conversation.list.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;

public class ConversationListItemViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout mContainerLinearLayout;
    public ImageView mProfilePhotoImageView;
	public TextView mTitleTextView;
	public TextView mSubtitleTextView;
	public TextView mLastMessageAtTextView;
    public RelativeLayout mUnreadMessagesCountRelativeLayout;
	public TextView mUnreadMessagesCountTextView;

    /**
     * Each cast assumes the inflated layout defines the id with the matching widget type. An id
     * that is absent leaves its field null, and a mismatched widget type throws ClassCastException
     * while the holder is being created.
     */
    public ConversationListItemViewHolder(View view) {
        super(view);
        mContainerLinearLayout = (LinearLayout) view.findViewById(R.id.container_linear_layout);
		mProfilePhotoImageView = (ImageView) view.findViewById(R.id.profile_photo_image_view);
		mTitleTextView = (TextView) view.findViewById(R.id.title_text_view);
		mSubtitleTextView = (TextView) view.findViewById(R.id.subtitle_text_view);
		mLastMessageAtTextView = (TextView) view.findViewById(R.id.last_message_at_text_view);
        mUnreadMessagesCountRelativeLayout = (RelativeLayout) view.findViewById(R.id.unread_messages_count_relative_layout);
		mUnreadMessagesCountTextView = (TextView) view.findViewById(R.id.unread_messages_count_text_view);
	}

}
