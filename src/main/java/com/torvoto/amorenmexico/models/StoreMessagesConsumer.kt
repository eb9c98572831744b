/*
 * Consumer that stores an emitted list of room messages by passing it in one call to
 * RoomMessage.updateMessages.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.models.room.RoomMessage
import io.reactivex.functions.Consumer

internal object StoreMessagesConsumer : Consumer<List<RoomMessage>> {
    override fun accept(messages: List<RoomMessage>) {
        RoomMessage.updateMessages(messages)
    }
}
