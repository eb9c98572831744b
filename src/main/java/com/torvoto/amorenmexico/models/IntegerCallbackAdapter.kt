/*
 * Passes an Int result and error through unchanged to an optional callback; a null callback drops
 * both.
 */
package com.torvoto.amorenmexico.models

import com.parse.FunctionCallback
import com.parse.ParseException

internal class IntegerCallbackAdapter(val callback: FunctionCallback<Int>?) : FunctionCallback<Int> {

    override fun done(count: Int?, e: ParseException?) {
        callback?.done(count, e)
    }
}
