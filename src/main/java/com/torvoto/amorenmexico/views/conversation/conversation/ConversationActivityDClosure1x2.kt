/*
 * Error consumer with an empty body, so each received Throwable is dropped.
 */
package com.torvoto.amorenmexico.views.conversation.conversation

import io.reactivex.functions.Consumer

internal object ConversationActivityDClosure1x2 : Consumer<Throwable> {

    override fun accept(e: Throwable) {
    }
}
