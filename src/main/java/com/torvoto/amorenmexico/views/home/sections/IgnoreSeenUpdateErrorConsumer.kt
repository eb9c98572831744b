package com.torvoto.amorenmexico.views.home.sections

import io.reactivex.functions.Consumer

/**
 * Does nothing when marking the notifications as seen fails.
 */
internal object IgnoreSeenUpdateErrorConsumer : Consumer<Throwable> {

    /**
     * Does nothing when marking the notifications as seen fails.
     *
     * @param error Error of the failed request.
     */
    override fun accept(error: Throwable) {
        onSeenUpdateError(error)
    }

    /**
     * Ignores the error of the failed request.
     *
     * @param error Error of the failed request.
     */
    fun onSeenUpdateError(error: Throwable) {

    }
}
