/*
 * Delivers fetched conversations to the wrapped callback first. Then, only if there was no error,
 * it pins them all to the local datastore in the background.
 */
package com.torvoto.amorenmexico.models

import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseObject

class PinConversationsCallback(private val callback: FindCallback<Conversation>) :
    FindCallback<Conversation> {

    override fun done(objects: List<Conversation>?, e: ParseException?) {
        callback.done(objects, e)
        if (e == null) {
            ParseObject.pinAllInBackground(objects)
        }
    }
}
