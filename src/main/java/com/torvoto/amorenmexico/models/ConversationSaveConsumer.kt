/*
 * Exposes RoomConversation.updateConversations as an RxJava Consumer. It makes the same call as
 * the refresh consumer, under a separate type and shared instance.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.models.room.RoomConversation
import io.reactivex.functions.Consumer

class ConversationSaveConsumer : Consumer<List<RoomConversation>>
{
    companion object
    {
        val instance = ConversationSaveConsumer()
    }

    override fun accept(list: List<RoomConversation>) = saveConversations(list)

    fun saveConversations(list: List<RoomConversation>) = RoomConversation.updateConversations(list)
}
