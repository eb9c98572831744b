/*
 * Loads one enrolled user's thumbnail through Image.loadCircle. A tap on that thumbnail opens the
 * owning conversation's group screen. A missing profile photo throws to the adapter, which catches
 * it.
 */
package com.torvoto.amorenmexico.views.conversation.publicconversation.list.enrollesusers.bind;

import android.view.View;

import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.Image;
import com.torvoto.amorenmexico.models.Conversation;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.views.conversation.group.conversation.ConversationGroupActivity;
import com.torvoto.amorenmexico.views.conversation.publicconversation.list.enrollesusers.viewholder.PublicConversationListEnrolledUserViewHolder;

public class PublicConversationEnrolledUserBind {

    public static void onBind(BaseActivity activity, PublicConversationListEnrolledUserViewHolder viewHolder, Conversation conversation, User user) throws Exception {
        Image.loadCircle(activity, user.getProfilePhoto().getThumbnailUrl(), viewHolder.mProfilePhotoImageView);

        viewHolder.mProfilePhotoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing unless the conversation type is exactly "group". The type is
                // checked for null first, so equals is never called on null.
                if(conversation.getType() != null && conversation.getType().equals("group")) {
                    ConversationGroupActivity.open(activity, conversation.getObjectId());
                }
            }
        });
    }
}
