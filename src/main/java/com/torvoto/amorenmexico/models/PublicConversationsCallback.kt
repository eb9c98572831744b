/*
 * Receives the raw maps returned by a cloud function and hands them to PublicConversation.parse,
 * then delivers the parsed list to a FindItemsCallback. On error, the callback gets null together
 * with the exception.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.interfaces.FindItemsCallback
import com.parse.FunctionCallback
import com.parse.ParseException

class PublicConversationsCallback(private val callback: FindItemsCallback<PublicConversation>) :
    FunctionCallback<ArrayList<HashMap<String, Any?>>> {

    override fun done(objects: ArrayList<HashMap<String, Any?>>?, e: ParseException?) {
        parseConversations(objects, e)
    }

    private fun parseConversations(objects: ArrayList<HashMap<String, Any?>>?, e: ParseException?) {
        if (e == null) {
            callback.done(PublicConversation.parse(objects!!), null)
        } else {
            callback.done(null, e)
        }
    }

}
