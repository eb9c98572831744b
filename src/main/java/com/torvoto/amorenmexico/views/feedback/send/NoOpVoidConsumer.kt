/*
 * A Consumer that receives a chain's success value and does nothing with it; the shared instance,
 * typed Any, serves every subscriber.
 */
package com.torvoto.amorenmexico.views.feedback.send

import io.reactivex.functions.Consumer

internal class NoOpVoidConsumer<T> : Consumer<T> {

    @Throws(Exception::class)
    override fun accept(value: T) {
        ignoreResult(value as Void?)
    }

    @Suppress("UNUSED_PARAMETER")
    fun ignoreResult(value: Void?) {
        //Do nothing WOO
    }

    companion object {
        val instance = NoOpVoidConsumer<Any>()
    }
}
