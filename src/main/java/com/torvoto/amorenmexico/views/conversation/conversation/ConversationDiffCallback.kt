/*
 * Supplies DiffUtil with a comparison of an old and a new conversation message list. Items match
 * by message ID, or by equal body at the same position, and their contents count as unchanged only
 * when the bodies are equal.
 */
package com.torvoto.amorenmexico.views.conversation.conversation

import android.support.v7.util.DiffUtil

import com.torvoto.amorenmexico.models.room.RoomMessage

class ConversationDiffCallback(private val oldMessages: List<Any>, private val newMessages: List<ConversationItem>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldMessages.size
    }

    override fun getNewListSize(): Int {
        return newMessages.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // The old list is typed Any, so each element is cast, and any element that is not a
        // ConversationItem throws ClassCastException.
        val oM = (oldMessages[oldItemPosition] as ConversationItem).message
        val nM = newMessages[newItemPosition].message
        // A null message on either side never matches. Because && binds tighter than ||, the
        // result is: same messageId, or else same position and same body.
        return if (oM == null || nM == null) {
            false
        } else oM.messageId == nM.messageId || oldItemPosition == newItemPosition && oM.body == nM.body
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oM = (oldMessages[oldItemPosition] as ConversationItem).message
        val nM = newMessages[newItemPosition].message
        return if (oM == null || nM == null) {
            false
        } else oM.body == nM.body
    }
}
