package com.torvoto.amorenmexico.views.conversation.list.normal

import android.view.View

import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.Image
import com.torvoto.amorenmexico.models.room.RoomConversation
import com.torvoto.amorenmexico.views.conversation.list.viewholder.ConversationListItemViewHolder

object ConversationNormalListItemBind {
    @Throws(Exception::class)
    fun onBind(activity: BaseActivity,
               conversation: RoomConversation,
               viewHolder: ConversationListItemViewHolder,
               onConversationClickListener: (() -> Unit)?,
               enableLongClickListener: Boolean) {
        viewHolder.mProfilePhotoImageView.visibility = View.INVISIBLE

        if (conversation.photoThumbnailUrl != null) {
            Image.loadCircle(activity, conversation.photoThumbnailUrl,
                    viewHolder.mProfilePhotoImageView)
            viewHolder.mProfilePhotoImageView.visibility = View.VISIBLE
        }

        if (conversation.title != null) {
            viewHolder.mTitleTextView.text = conversation.title
        }

        viewHolder.mSubtitleTextView.text = conversation.subtitle

        viewHolder.mLastMessageAtTextView.visibility = View.INVISIBLE

        if (conversation.lastMessageReceivedAt != null) {
            viewHolder.mLastMessageAtTextView.text = Application.instance.prettyTime!!.format(conversation.lastMessageReceivedAt)
            viewHolder.mLastMessageAtTextView.visibility = View.VISIBLE
        }

        val clickListener = ConversationClickListener(
                activity,
                conversation,
                onConversationClickListener
        )
        viewHolder.mContainerLinearLayout.setOnClickListener(clickListener)

        val longClickListener = ConversationLongClickListener(
                enableLongClickListener,
                activity,
                conversation
        )
        viewHolder.mContainerLinearLayout.setOnLongClickListener(longClickListener)

        val unreadMessagesCount = conversation.unreadMessagesCount

        viewHolder.mUnreadMessagesCountRelativeLayout.visibility = View.GONE

        if (unreadMessagesCount > 0) {
            viewHolder.mUnreadMessagesCountRelativeLayout.visibility = View.VISIBLE

            val unreadMessagesCountString = if (unreadMessagesCount <= 10) {
                unreadMessagesCount.toString()
            } else {
                10.toString() + "+"
            }
            viewHolder.mUnreadMessagesCountTextView.text = unreadMessagesCountString
        }
    }
}
