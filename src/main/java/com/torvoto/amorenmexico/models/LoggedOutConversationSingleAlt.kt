/*
 * Conversation Single source that emits no value and errors on every subscription with a
 * not-logged-in exception.
 */
package com.torvoto.amorenmexico.models

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal object LoggedOutConversationSingleAlt : SingleOnSubscribe<NormalConversation> {
    override fun subscribe(emitter: SingleEmitter<NormalConversation>) {
        emitter.onError(Exception("User is not logged"))
    }
}
