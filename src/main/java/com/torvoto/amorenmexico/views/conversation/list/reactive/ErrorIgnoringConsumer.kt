/*
 * Rx error consumer whose accept hands the throwable to an empty onError, discarding it.
 */
package com.torvoto.amorenmexico.views.conversation.list.reactive

import io.reactivex.functions.Consumer

internal object ErrorIgnoringConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) = onError(t)

    fun onError(error: Throwable) {}
}
