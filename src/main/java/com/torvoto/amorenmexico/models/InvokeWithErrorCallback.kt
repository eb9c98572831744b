/*
 * Consumes a stream failure by handing the callback no message and a ParseException built from the
 * thrown error.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.models.room.RoomMessage
import com.parse.ParseException
import io.reactivex.functions.Consumer

internal class InvokeWithErrorCallback(
    private val callback: (RoomMessage?, ParseException?) -> Unit
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        callback.invoke(null, ParseException(error))
    }
}
