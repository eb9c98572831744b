package com.torvoto.amorenmexico.views.home.sections.fragments.conversations.newpublic

import android.view.View
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.Image
import com.torvoto.amorenmexico.models.PublicConversation
import com.torvoto.amorenmexico.views.conversation.group.conversation.ConversationGroupActivity
import com.torvoto.amorenmexico.views.conversation.list.viewholder.ConversationListItemViewHolder

object NewPublicConversationListItemBind {

    @Throws(Exception::class)
    fun onBind(activity: BaseActivity, conversation: PublicConversation, viewHolder: ConversationListItemViewHolder) {
        viewHolder.mProfilePhotoImageView.visibility = View.INVISIBLE

        // Profile thumbnail
        if (conversation.photoThumbnailUrl != null) {
            Image.loadCircle(activity, conversation.photoThumbnailUrl, viewHolder.mProfilePhotoImageView)
            viewHolder.mProfilePhotoImageView.visibility = View.VISIBLE
        }

        // Title
        if (conversation.title != null) {
            viewHolder.mTitleTextView.text = conversation.title
        }

        // Subtitle
        viewHolder.mSubtitleTextView.text = conversation.subtitle


        // Last received message date
        viewHolder.mLastMessageAtTextView.visibility = View.INVISIBLE
        if (conversation.lastMessageReceivedAt != null) {
            viewHolder.mLastMessageAtTextView.text = Application.getInstance().prettyTime!!.format(conversation.lastMessageReceivedAt)
            viewHolder.mLastMessageAtTextView.visibility = View.VISIBLE
        }

        // On item click listener
        val conv = conversation
        viewHolder.mContainerLinearLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ConversationGroupActivity.open(activity, conv.conversationId)
            }
        })


        // Unread messages count
        val unreadMessagesCount = conversation.unreadMessagesCount
        viewHolder.mUnreadMessagesCountRelativeLayout.visibility = View.GONE
        if (unreadMessagesCount > 0) {
            viewHolder.mUnreadMessagesCountRelativeLayout.visibility = View.VISIBLE

            val unreadText = if (unreadMessagesCount <= 10) {
                unreadMessagesCount.toString()
            } else {
                "10+"
            }

            viewHolder.mUnreadMessagesCountTextView.text = unreadText
        }
    }

}
