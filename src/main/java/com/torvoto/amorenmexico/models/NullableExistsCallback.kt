/*
 * Turns a Parse count into a yes/no answer for an optional listener. With no callback the result
 * is dropped; otherwise a positive count without error gives true and every other case gives
 * false.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.interfaces.ExistsCallback
import com.parse.CountCallback
import com.parse.ParseException

class NullableExistsCallback(private val callback: ExistsCallback?) : CountCallback {

    override fun done(count: Int, e: ParseException?) {
        if (callback == null) {
            return
        }

        if (e == null) {
            if (count > 0) {
                callback.done(true, e)
            } else {
                callback.done(false, e)
            }
        } else {
            callback.done(false, e)
        }
    }

}
