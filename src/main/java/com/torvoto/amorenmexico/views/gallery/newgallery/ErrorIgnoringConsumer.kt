package com.torvoto.amorenmexico.views.gallery.newgallery

import io.reactivex.functions.Consumer

/**
 * RxJava error consumer that receives a Throwable and takes no action on it.
 */
internal object ErrorIgnoringConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        handleError(t)
    }

    private fun handleError(e: Throwable) {
    }
}
