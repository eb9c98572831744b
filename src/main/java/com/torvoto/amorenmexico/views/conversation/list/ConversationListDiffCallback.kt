/*
 * Tells DiffUtil how the conversation list changed from an old item list to a new one.
 * Non-conversation rows match by type alone and conversation rows by conversationId. Content
 * equality also compares the app-of-the-day badge flag or the conversation's updatedAt. The old
 * list is typed Any, so every entry in it must be a ConversationsNormalListItem or the casts
 * throw.
 */
package com.torvoto.amorenmexico.views.conversation.list

import android.support.v7.util.DiffUtil
import com.torvoto.amorenmexico.views.conversation.list.normal.ConversationsNormalListItem

class ConversationListDiffCallback(
        private val oldConversations: List<Any>,
        private val newConversations: List<ConversationsNormalListItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldConversations.size

    override fun getNewListSize(): Int = newConversations.size

    /**
     * Two rows are the same item if both are non-conversation rows of one type, such as two
     * APP_OF_THE_DAY rows. They also match if both carry conversations with equal conversationId.
     * Two null conversations never match through the second test.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldConversations[oldItemPosition] as ConversationsNormalListItem
        val newItem: ConversationsNormalListItem = newConversations[newItemPosition]

        return (
                (
                        oldItem.type !== ConversationsNormalListItem.Type.CONVERSATION
                                && newItem.type !== ConversationsNormalListItem.Type.CONVERSATION
                                && oldItem.type === newItem.type
                )
                        || (
                        oldItem.conversation != null
                                && newItem.conversation != null
                                && oldItem.conversation!!.conversationId == newItem.conversation!!.conversationId
                        )
        )
    }

    /**
     * Contents match for two app-of-the-day rows with the same badge flag, for two other
     * non-conversation rows of one type, or for conversations sharing both id and updatedAt. With
     * the same id and a different updatedAt, DiffUtil treats the row as changed and rebinds it.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldConversations[oldItemPosition] as ConversationsNormalListItem
        val newItem: ConversationsNormalListItem = newConversations[newItemPosition]

        return (
                (
                        oldItem.type === ConversationsNormalListItem.Type.APP_OF_THE_DAY
                                && newItem.type === ConversationsNormalListItem.Type.APP_OF_THE_DAY
                                && oldItem.mustShowAppOfTheDayBadge == newItem.mustShowAppOfTheDayBadge
                )
                        || (
                        oldItem.type !== ConversationsNormalListItem.Type.CONVERSATION
                                && oldItem.type !== ConversationsNormalListItem.Type.APP_OF_THE_DAY
                                && newItem.type !== ConversationsNormalListItem.Type.CONVERSATION
                                && newItem.type !== ConversationsNormalListItem.Type.APP_OF_THE_DAY
                                && oldItem.type === newItem.type
                )
                        ||
                        (
                                oldItem.conversation != null
                                        && newItem.conversation != null
                                        && oldItem.conversation!!.conversationId == newItem.conversation!!.conversationId
                                        && oldItem.conversation!!.updatedAt == newItem.conversation!!.updatedAt
                        )
        )
    }
}
