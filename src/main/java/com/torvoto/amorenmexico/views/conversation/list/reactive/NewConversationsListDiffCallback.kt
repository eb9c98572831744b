/*
 * Tells DiffUtil how to match old and new rows. Conversation rows are matched by conversation id
 * and compared by updatedAt. Ad, rate-us and app-of-the-day rows are matched by type.
 */
package com.torvoto.amorenmexico.views.conversation.list.reactive

import android.support.v7.util.DiffUtil
import com.torvoto.amorenmexico.views.conversation.list.normal.ConversationsNormalListItem

class NewConversationsListDiffCallback : DiffUtil.ItemCallback<ConversationsNormalListItem>() {

    /**
     * Because && binds tighter than ||, this reads as (both rows are non-conversation and share a
     * type) or (both rows carry conversations with equal ids). For example, two RATE_US rows
     * match, and two rows wrapping the same conversation id match whatever else changed.
     */
    override fun areItemsTheSame(oldConversation: ConversationsNormalListItem,
                                 newConversation: ConversationsNormalListItem): Boolean {
        return oldConversation.type != ConversationsNormalListItem.Type.CONVERSATION &&
                newConversation.type != ConversationsNormalListItem.Type.CONVERSATION &&
                oldConversation.type == newConversation.type ||
                (oldConversation.conversation != null && newConversation.conversation != null) &&
                oldConversation.conversation!!.conversationId == newConversation.conversation!!.conversationId
    }

    /**
     * There are three cases. Two APP_OF_THE_DAY rows are equal when mustShowAppOfTheDayBadge
     * agrees. Two other non-conversation rows of the same type are always equal, so a diff never
     * rebinds them. Conversation rows are equal only when both id and updatedAt match, so a
     * changed updatedAt rebinds that row.
     */
    override fun areContentsTheSame(oldConversation: ConversationsNormalListItem,
                                    newConversation: ConversationsNormalListItem): Boolean {
        return (oldConversation.type == ConversationsNormalListItem.Type.APP_OF_THE_DAY &&
                newConversation.type == ConversationsNormalListItem.Type.APP_OF_THE_DAY &&
                oldConversation.mustShowAppOfTheDayBadge == newConversation.mustShowAppOfTheDayBadge) ||
                (oldConversation.type != ConversationsNormalListItem.Type.CONVERSATION &&
                        oldConversation.type != ConversationsNormalListItem.Type.APP_OF_THE_DAY &&
                        newConversation.type != ConversationsNormalListItem.Type.CONVERSATION &&
                        newConversation.type != ConversationsNormalListItem.Type.APP_OF_THE_DAY &&
                        oldConversation.type == newConversation.type) ||
                (oldConversation.conversation != null && newConversation.conversation != null) &&
                oldConversation.conversation!!.conversationId == newConversation.conversation!!.conversationId &&
                oldConversation.conversation!!.updatedAt == newConversation.conversation!!.updatedAt
    }

}
