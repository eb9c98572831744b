/*
 * Logs a Throwable's message at error level under the tag Err, for use as an Rx error consumer.
 */
package com.torvoto.amorenmexico.base.cloud

import android.util.Log
import io.reactivex.functions.Consumer

internal object ErrorLogger : Consumer<Throwable> {
    override fun accept(t : Throwable) = logError(t)

    fun logError(error: Throwable){
        Log.e("Err", error.message.toString())
    }
}
