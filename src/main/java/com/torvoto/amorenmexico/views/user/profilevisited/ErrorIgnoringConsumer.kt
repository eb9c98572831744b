/*
 * Takes any Throwable and passes it to a method with an empty body, so the error is dropped
 * without any effect.
 */
package com.torvoto.amorenmexico.views.user.profilevisited

import io.reactivex.functions.Consumer

// Swallows errors of the ads check stream.
class ErrorIgnoringConsumer private constructor() : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        ignoreError(throwable)
    }

    private fun ignoreError(throwable: Throwable?) {
    }

    companion object {
        val instance = ErrorIgnoringConsumer()
    }
}
