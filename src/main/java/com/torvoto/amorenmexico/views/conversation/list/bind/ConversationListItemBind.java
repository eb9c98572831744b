package com.torvoto.amorenmexico.views.conversation.list.bind;

import android.view.View;

import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.Image;
import com.torvoto.amorenmexico.models.Conversation;
import com.torvoto.amorenmexico.views.conversation.conversation.ConversationActivity;
import com.torvoto.amorenmexico.views.conversation.group.conversation.ConversationGroupActivity;
import com.torvoto.amorenmexico.views.conversation.list.viewholder.ConversationListItemViewHolder;

public class ConversationListItemBind {

	public static void onBind(final BaseActivity activity,
                              final Conversation conversation,
                              ConversationListItemViewHolder holder) throws Exception {
        holder.mProfilePhotoImageView.setVisibility(View.INVISIBLE);
        if (conversation.getPhoto() != null) {
            Image.loadCircle(activity, conversation.getPhoto().getThumbnailUrl(), holder.mProfilePhotoImageView);
            holder.mProfilePhotoImageView.setVisibility(View.VISIBLE);
        }
        if (conversation.getTitle() != null) {
            holder.mTitleTextView.setText(conversation.getTitle());
        }
        holder.mSubtitleTextView.setText(conversation.getSubtitle());
		holder.mLastMessageAtTextView.setVisibility(View.INVISIBLE);
		if (conversation.getLastMessageReceivedAt() != null) {
            holder.mLastMessageAtTextView.setText(Application.Companion.getInstance().getPrettyTime().format(conversation.getLastMessageReceivedAt()));
            holder.mLastMessageAtTextView.setVisibility(View.VISIBLE);
		}
        holder.mContainerLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View view) {
                if (conversation.getType().equals("normal")) {
                    ConversationActivity.Companion.open(activity, conversation.getObjectId());
                }
                else if (conversation.getType().equals("group")) {
                    ConversationGroupActivity.open(activity, conversation.getObjectId());
                }
			}
		});
		int unreadMessagesCount = conversation.getUnreadMessagesCount();
        holder.mUnreadMessagesCountRelativeLayout.setVisibility(View.GONE);
		if (unreadMessagesCount > 0) {
            holder.mUnreadMessagesCountRelativeLayout.setVisibility(View.VISIBLE);
			String unreadMessagesCountText;
			if (unreadMessagesCount <= 10) {
				unreadMessagesCountText = String.valueOf(unreadMessagesCount);
			} else {
				unreadMessagesCountText = "10+";
			}
            holder.mUnreadMessagesCountTextView.setText(unreadMessagesCountText);
		}
    }

}
