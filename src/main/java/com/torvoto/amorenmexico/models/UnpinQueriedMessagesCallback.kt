/*
 * Unpins the messages a query returned, in the background. An error makes the callback return at
 * once with nothing done.
 */
package com.torvoto.amorenmexico.models

import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseObject

internal object UnpinQueriedMessagesCallback : FindCallback<Message> {
    override fun done(messages: List<Message>?, error: ParseException?) {
        if (error != null) {
            return
        }
        ParseObject.unpinAllInBackground(messages)
    }
}
