/*
 * Accepts a conversation and does nothing with it, so successful emissions are ignored.
 */
package com.torvoto.amorenmexico.views.conversation.conversation

import com.torvoto.amorenmexico.models.NormalConversation
import io.reactivex.functions.Consumer

internal object ConversationActivityDClosure1x1 : Consumer<NormalConversation> {

    override fun accept(conversation: NormalConversation) {
    }
}
