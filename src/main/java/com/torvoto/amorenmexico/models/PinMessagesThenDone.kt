/*
 * Pins found messages and reports them to the wrapped callback. A query error passes straight
 * through without pinning.
 */
package com.torvoto.amorenmexico.models

import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.SaveCallback

internal class PinMessagesThenDone(private val callback: FindCallback<Message>) : FindCallback<Message> {
    override fun done(messages: List<Message>?, error: ParseException?) {
        if (error != null) {
            callback.done(null, error)
            return
        }
        // Reporting waits until the pin call completes, and the callback receives the original
        // message list.
        ParseObject.pinAllInBackground(messages, object : SaveCallback {
            override fun done(error: ParseException?) {
                callback.done(messages, null)
            }
        })
    }
}
