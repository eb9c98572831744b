/*
 * Turns a Parse count into a yes/no answer: with no error, any count above zero means true, and an
 * error yields false together with the exception.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.interfaces.ExistsCallback
import com.parse.CountCallback
import com.parse.ParseException

class ExistsCountCallback(private val callback: ExistsCallback) : CountCallback {

    override fun done(count: Int, e: ParseException?) {
        if (e == null) {
            callback.done(count > 0, e)
        } else {
            callback.done(false, e)
        }
    }

}
