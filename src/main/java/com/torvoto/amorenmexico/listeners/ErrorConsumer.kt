/*
 * Error handler for the same fetch chain, which drops any Throwable without logging it.
 */
package com.torvoto.amorenmexico.listeners

import io.reactivex.functions.Consumer

class ErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // Errors are ignored.
    }

    companion object {

        // Singleton
        val instance = ErrorConsumer()
    }
}
