/*
 * Fills the group info header row with the conversation title and the photo loaded through the
 * Image helper from its original URL. The member argument is not read.
 */
package com.torvoto.amorenmexico.views.conversation.group.info.bind;

import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.Image;
import com.torvoto.amorenmexico.models.Conversation;
import com.torvoto.amorenmexico.models.Member;
import com.torvoto.amorenmexico.views.conversation.group.info.viewholder.ConversationGroupInfoItemHeaderViewHolder;

public class ConversationGroupInfoItemHeaderBind {

    /**
     * Declared to throw Exception, so callers must catch any failure from reading the title or
     * photo.
     */
    public static void onBind(BaseActivity activity, ConversationGroupInfoItemHeaderViewHolder holder, Conversation conversation, Member member) throws Exception {
        holder.mTitleTextView.setText(conversation.getTitle());
        Image.load(activity, conversation.getPhoto().getOriginalUrl(), holder.mPhotoImageView);
    }

}
