/*
 * Converts each accepted RoomConversation to a NormalConversation and completes the wrapped Single
 * with it.
 */
package com.torvoto.amorenmexico.views.conversation.conversation

import com.torvoto.amorenmexico.models.NormalConversation
import com.torvoto.amorenmexico.models.room.RoomConversation
import io.reactivex.SingleEmitter
import io.reactivex.functions.Consumer

internal class ConversationActivityDClosure2(private val emitter: SingleEmitter<NormalConversation>) : Consumer<RoomConversation> {

    override fun accept(conversation: RoomConversation) {
        // A Single delivers one value, so RxJava ignores later onSuccess calls on this emitter.
        emitter.onSuccess(conversation.toNormalConversation())
    }
}
