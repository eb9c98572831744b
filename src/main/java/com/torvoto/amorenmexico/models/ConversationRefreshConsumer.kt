/*
 * Wraps RoomConversation.updateConversations as an RxJava Consumer, so every conversation list a
 * stream emits is written back through that call.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.models.room.RoomConversation
import io.reactivex.functions.Consumer

class ConversationRefreshConsumer : Consumer<List<RoomConversation>>
{
    companion object
    {
        // The class holds no state, so one shared instance serves every subscription.
        val instance = ConversationRefreshConsumer()
    }

    override fun accept(list: List<RoomConversation>) = refreshConversations(list)

    fun refreshConversations(list: List<RoomConversation>) = RoomConversation.updateConversations(list)
}
