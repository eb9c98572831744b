/*
 * Rx consumer for loaded older conversations; accept forwards the list to
 * onOlderConversationsLoaded, whose body is empty, so the list is dropped.
 */
package com.torvoto.amorenmexico.views.conversation.list.reactive

import com.torvoto.amorenmexico.models.room.RoomConversation
import io.reactivex.functions.Consumer

internal object OlderConversationsConsumer : Consumer<List<RoomConversation>> {

    override fun accept(olderConversations: List<RoomConversation>) = onOlderConversationsLoaded(olderConversations)

    fun onOlderConversationsLoaded(newList: List<RoomConversation>) { }
}
