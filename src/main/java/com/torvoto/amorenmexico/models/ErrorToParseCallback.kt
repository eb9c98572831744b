/*
 * Turns an RxJava error into a ParseException wrapping it and reports that to a Parse save
 * callback.
 */
package com.torvoto.amorenmexico.models

import com.parse.ParseException
import com.parse.SaveCallback
import io.reactivex.functions.Consumer

internal class ErrorToParseCallback(private val callback: SaveCallback) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        callback.done(ParseException(error))
    }
}
