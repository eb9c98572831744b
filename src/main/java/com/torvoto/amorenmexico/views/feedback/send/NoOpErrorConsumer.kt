/*
 * A Consumer used as an error handler that discards the Throwable, so failures never reach
 * RxJava's missing-error-handler path.
 */
package com.torvoto.amorenmexico.views.feedback.send

import io.reactivex.functions.Consumer

internal class NoOpErrorConsumer<T> : Consumer<T> {

    @Throws(Exception::class)
    override fun accept(value: T) {
        ignoreError(value as Throwable?)
    }

    @Suppress("UNUSED_PARAMETER")
    fun ignoreError(value: Throwable?) {
        //Do nothing WOO
    }

    companion object {
        val instance = NoOpErrorConsumer<Any>()
    }
}
