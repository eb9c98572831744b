/*
 * Unpins a fetched list of conversations from the local datastore in the background and does
 * nothing when the find fails. Nothing is reported back to any caller.
 */
package com.torvoto.amorenmexico.models

import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseObject

class UserAClosure internal constructor() : FindCallback<Conversation> {

    override fun done(objects: List<Conversation>?, e: ParseException?) {
        if (e == null) {
            ParseObject.unpinAllInBackground(objects)
        }
    }

    companion object {
        val instance = UserAClosure()
    }

}
