/*
 * Acts as an RxJava success consumer for Room conversation lists. accept forwards to
 * onConversationsLoaded, which discards the list, including a null one.
 */
package com.torvoto.amorenmexico.views.conversation.list

import com.torvoto.amorenmexico.models.room.RoomConversation
import io.reactivex.functions.Consumer

internal object ConversationsLoadedConsumer : Consumer<List<RoomConversation>?> {

    fun onConversationsLoaded(conversations: List<RoomConversation>?) {
        // The loaded conversations are ignored
    }

    override fun accept(conversations: List<RoomConversation>?) = onConversationsLoaded(conversations)

}
