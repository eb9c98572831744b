package com.torvoto.amorenmexico.views.conversation.conversation

import io.reactivex.functions.Consumer

/**
 * Class to handle the simple case of ignore the error.
 */
internal object IgnoreErrorConsumer : Consumer<Throwable> {

    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        handleError(throwable)
    }

    fun handleError(throwable: Throwable?) {}


}
