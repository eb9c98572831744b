/*
 * Room message list source that signals an error on every subscription, stating the user is not
 * logged in, and emits nothing.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.models.room.RoomMessage
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal object LoggedOutMessagesSingle : SingleOnSubscribe<List<RoomMessage>> {
    override fun subscribe(emitter: SingleEmitter<List<RoomMessage>>) {
        emitter.onError(Exception("User is not logged"))
    }
}
