/*
 * On a successful message emission, asks the remote conversation sync to refresh that message's
 * conversation, then reports success to the Parse save callback with a null error.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.models.room.RoomMessage
import com.torvoto.amorenmexico.notification.sync.RemoteConversationSync
import com.parse.SaveCallback
import io.reactivex.functions.Consumer

internal class SyncThenDoneCallback(
    private val callback: SaveCallback
) : Consumer<RoomMessage> {
    override fun accept(message: RoomMessage) {
        RemoteConversationSync.getInstance().updateConversationAndMessages(
            message.conversationId
        )
        callback.done(null)
    }
}
