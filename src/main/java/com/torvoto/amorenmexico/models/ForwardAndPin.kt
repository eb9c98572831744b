/*
 * Forwards a Portal lookup result to an optional callback, then pins the Portal locally when there
 * was no error.
 */
package com.torvoto.amorenmexico.models

import com.parse.GetCallback
import com.parse.ParseException

internal class ForwardAndPin(val callback: GetCallback<Portal>?) : GetCallback<Portal> {

    override fun done(portal: Portal?, e: ParseException?) {
        callback?.done(portal, e)

        if (e == null) portal!!.pinInBackground()
    }
}
