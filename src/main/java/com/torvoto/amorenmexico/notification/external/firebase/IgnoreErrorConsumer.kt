/*
 * An RxJava error callback that discards every error it receives, so a failed stream ends
 * silently.
 */
package com.torvoto.amorenmexico.notification.external.firebase

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) = ignoreError(t)

    private fun ignoreError(t: Throwable?) {
        // Ignore
    }
}
