package com.torvoto.amorenmexico.views.user.newprofile

import io.reactivex.functions.Consumer

internal object ErrorConsumer2 : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        //Errors are ignored
    }
}
