/*
 * An RxJava error callback for the unread count that drops every error, so nothing is shown.
 */
package com.torvoto.amorenmexico.notification.local

import io.reactivex.functions.Consumer

object CountUnreadErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) = ignoreError(t)

    private fun ignoreError(t: Throwable?) {
        // Ignore
    }
}
