/*
 * RxJava consumer that hands each received conversation to RoomConversation.updateConversation and
 * returns nothing.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.models.room.RoomConversation
import io.reactivex.functions.Consumer

internal object StoreConversationConsumer : Consumer<NormalConversation> {
    override fun accept(conversation: NormalConversation) {
        RoomConversation.updateConversation(conversation)
    }
}
