/*
 * Caches the views of one conversation row. Each view is looked up once by id when the holder is
 * created, so every bind can set it directly without searching the layout again.
 */
package com.torvoto.amorenmexico.views.conversation.publicconversation.list.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;

public class PublicConversationListItemConversationViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout mContainerRelativeLayout;
    public ImageView mPhotoImageView;
    public TextView mTitleTextView;
    public TextView mLastMessageAtTextView;
    /**
     * The nested horizontal list of members. Its layout manager and adapter are set on each bind,
     * not here.
     */
    public RecyclerView mLastEnrolledMembersRecyclerView;
    /**
     * Wraps the member strip. It is set to GONE when a conversation has no member list.
     */
    public RelativeLayout mLastEnrolledMembersContainer;

    public PublicConversationListItemConversationViewHolder(View view) {
        super(view);
        mContainerRelativeLayout = (RelativeLayout) view.findViewById(R.id.container_relative_layout);
        mPhotoImageView = (ImageView) view.findViewById(R.id.photo_image_view);
        mTitleTextView = (TextView) view.findViewById(R.id.title_text_view);
        mLastMessageAtTextView = (TextView) view.findViewById(R.id.last_message_at_text_view);
        mLastEnrolledMembersRecyclerView = (RecyclerView) view.findViewById(R.id.last_enrolled_members_recycler_view);
        mLastEnrolledMembersContainer = (RelativeLayout) view.findViewById(R.id.last_enrolled_members_container);
    }
}
