/*
 * Receives last-seen update errors and forwards each one to a handler that takes no action.
 */
package com.torvoto.amorenmexico.views.home.sections

import io.reactivex.functions.Consumer

object LastSeenErrorConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {

        onLastSeenUpdateError(t)
    }

    fun onLastSeenUpdateError(throwable: Throwable){}
}
