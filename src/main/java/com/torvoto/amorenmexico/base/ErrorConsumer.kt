/*
 * Adapts an Rx error handler to SuccessCallback: each Throwable is wrapped in a ParseException and
 * passed on, and it is dropped when the callback is null.
 */
package com.torvoto.amorenmexico.base

import com.torvoto.amorenmexico.interfaces.SuccessCallback
import com.parse.ParseException
import io.reactivex.functions.Consumer

internal class ErrorConsumer internal constructor(private val callback: SuccessCallback?) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        reportError(throwable)
    }

    private fun reportError(throwable: Throwable) {
        callback?.success(ParseException(throwable))
    }
}
