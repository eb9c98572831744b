/*
 * Rx error consumer that writes reload failures to the Android log under its own tag, with the
 * stack trace.
 */
package com.torvoto.amorenmexico.views.conversation.list.reactive

import android.util.Log
import io.reactivex.functions.Consumer

internal object ReloadErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) = onError(throwable)

    fun onError(error: Throwable) {
        Log.e("ReloadErrorConsumer", "Reloading conversations failed", error)
    }
}
