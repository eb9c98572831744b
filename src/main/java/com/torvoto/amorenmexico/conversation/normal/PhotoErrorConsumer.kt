/*
 * Passes any error from the photo chain to the callback, wrapped in a ParseException to fit
 * ProgressCallback.error.
 */
package com.torvoto.amorenmexico.conversation.normal

import com.parse.ParseException
import io.reactivex.functions.Consumer

internal class PhotoErrorConsumer(
        private val callback: NormalConversationManager.ProgressCallback?) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        reportError(t)
    }

    private fun reportError(e: Throwable) {
        callback?.error(ParseException(e))
    }
}
