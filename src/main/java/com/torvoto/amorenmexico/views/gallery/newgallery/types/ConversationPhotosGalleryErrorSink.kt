/*
 * Receives failures from the conversation photo load and discards them, so the adapter keeps its
 * earlier data.
 */
package com.torvoto.amorenmexico.views.gallery.newgallery.types

import io.reactivex.functions.Consumer

internal object ConversationPhotosGalleryErrorSink : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        handleError(throwable)
    }

    // Load errors are ignored.
    private fun handleError(throwable: Throwable?) {
    }
}
