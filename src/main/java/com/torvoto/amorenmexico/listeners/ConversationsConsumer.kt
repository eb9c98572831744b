/*
 * Success handler at the end of NewMessageListener's conversation fetch, which receives the loaded
 * list and does nothing with it.
 */
package com.torvoto.amorenmexico.listeners

import com.torvoto.amorenmexico.models.room.RoomConversation
import io.reactivex.functions.Consumer

class ConversationsConsumer : Consumer<List<RoomConversation>> {
    override fun accept(conversations: List<RoomConversation>) {
        // The result is not used.
    }

    companion object {

        // Singleton
        val instance = ConversationsConsumer()
    }
}
