/*
 * Consumes an emitted room message by syncing its conversation and messages through
 * RemoteConversationSync. It then hands the same message and no error to the Kotlin callback.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.models.room.RoomMessage
import com.torvoto.amorenmexico.notification.sync.RemoteConversationSync
import com.parse.ParseException
import io.reactivex.functions.Consumer

internal class SyncThenInvokeFunction(
    private val callback: (RoomMessage?, ParseException?) -> Unit
) : Consumer<RoomMessage> {
    override fun accept(message: RoomMessage) {
        RemoteConversationSync.getInstance().updateConversationAndMessages(
            message.conversationId
        )
        callback.invoke(message, null)
    }
}
