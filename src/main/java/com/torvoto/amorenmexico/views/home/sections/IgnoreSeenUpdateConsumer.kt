package com.torvoto.amorenmexico.views.home.sections

import io.reactivex.functions.Consumer

/**
 * Ignores the result of marking the notifications as seen.
 */
internal object IgnoreSeenUpdateConsumer : Consumer<Boolean> {

    /**
     * Ignores the result of marking the notifications as seen.
     *
     * @param seenUpdate If the notification's seen was updated or not.
     */
    override fun accept(seenUpdate: Boolean) {
        onSeenUpdated(seenUpdate)
    }

    /**
     * Does nothing with the result.
     *
     * @param seenUpdate If the notification's seen was updated or not.
     */
    fun onSeenUpdated(seenUpdate: Boolean) {

    }
}
