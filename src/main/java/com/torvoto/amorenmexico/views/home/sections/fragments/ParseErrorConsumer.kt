/*
 * Turns a stream error into the callback's failure form: the Throwable is wrapped in a
 * ParseException and delivered with a null user list.
 */
package com.torvoto.amorenmexico.views.home.sections.fragments

import com.torvoto.amorenmexico.models.DiscoveryUser
import com.parse.ParseException
import io.reactivex.functions.Consumer

internal class ParseErrorConsumer(private val callback: ((MutableList<DiscoveryUser>?, ParseException?) -> Unit)?) : Consumer<Any> {
    override fun accept(`object`: Any) {
        val error = `object` as Throwable
        handleError(error)
    }

    fun handleError(error: Throwable) {
        this.callback?.invoke(null, ParseException(error))
    }
}
