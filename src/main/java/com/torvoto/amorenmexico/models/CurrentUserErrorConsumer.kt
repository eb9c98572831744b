/*
 * Passes any error from the current-user lookup to the outer Single's emitter, so the subscriber
 * receives the failure.
 */
package com.torvoto.amorenmexico.models

import io.reactivex.SingleEmitter
import io.reactivex.functions.Consumer

internal class CurrentUserErrorConsumer(private val emitter: SingleEmitter<User>) :
    Consumer<Throwable> {

    override fun accept(e: Throwable) {
        handleError(e)
    }

    private fun handleError(e: Throwable) {
        emitter.onError(e)
    }
}
