/*
 * Casts each emission to Throwable, so anything else throws ClassCastException, and hands it to
 * handleError, whose body is empty.
 */
package com.torvoto.amorenmexico.views.home.sections.fragments

import io.reactivex.functions.Consumer

internal class DroppedErrorConsumer : Consumer<Any> {
    override fun accept(`object`: Any) {
        val error = `object` as Throwable
        handleError(error)
    }

    fun handleError(error: Throwable) {
    }

    companion object {
        val instance = DroppedErrorConsumer()
    }
}
