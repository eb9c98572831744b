/*
 * Rx error consumer that passes each Throwable to onError, whose empty body ends it there.
 */
package com.torvoto.amorenmexico.views.home.sections.fragments.notifications

import io.reactivex.functions.Consumer

internal object NotificationErrorConsumer : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        onError(e)
    }

    private fun onError(e: Throwable) {
    }
}
