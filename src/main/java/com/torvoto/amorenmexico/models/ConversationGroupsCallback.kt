/*
 * Converts the rows returned by a cloud function, each a string-to-string map, into
 * ConversationGroup objects and delivers the list to a FindItemsCallback. An error is forwarded
 * with a null list instead.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.interfaces.FindItemsCallback
import com.parse.FunctionCallback
import com.parse.ParseException

class ConversationGroupsCallback(private val callback: FindItemsCallback<ConversationGroup>) :
    FunctionCallback<ArrayList<HashMap<String, String>>> {

    override fun done(objects: ArrayList<HashMap<String, String>>?, e: ParseException?) {
        toConversationGroups(objects, e)
    }

    private fun toConversationGroups(
        objects: ArrayList<HashMap<String, String>>?,
        e: ParseException?
    ) {
        if (e != null) {
            callback.done(null, e)
            return
        }

        val conversationGroups = ArrayList<ConversationGroup>()

        // Keeps the order of the returned maps, building one group per map.
        for (map in objects!!) {
            val conversationGroup = ConversationGroup(map)
            conversationGroups.add(conversationGroup)
        }

        callback.done(conversationGroups, null)
    }


}
