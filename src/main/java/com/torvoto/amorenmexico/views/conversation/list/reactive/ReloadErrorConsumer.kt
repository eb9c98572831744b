package com.torvoto.amorenmexico.views.conversation.list.reactive

import io.reactivex.functions.Consumer

internal object ReloadErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) = onError(throwable)

    fun onError(error: Throwable) { }
}
