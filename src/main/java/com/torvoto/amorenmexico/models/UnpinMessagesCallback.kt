/*
 * On a successful message query, unpins every found message in the background. A query error is
 * dropped without reaching anyone.
 */
package com.torvoto.amorenmexico.models

import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseObject

internal object UnpinMessagesCallback : FindCallback<Message> {
    override fun done(messages: List<Message>?, error: ParseException?) {
        if (error == null) {
            ParseObject.unpinAllInBackground(messages)
        }
    }
}
