/*
 * Receives the Boolean result of the last-seen update and forwards it to a handler with an empty
 * body.
 */
package com.torvoto.amorenmexico.views.home.sections

import io.reactivex.functions.Consumer

object LastSeenSuccessConsumer : Consumer<Boolean> {

    override fun accept(isSeen: Boolean) {

        onLastSeenUpdated(isSeen)
    }

    fun onLastSeenUpdated(isSeen: Boolean){

    }
}
