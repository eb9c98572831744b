/*
 * On success, hands the conversation to the caller at once and refreshes it remotely, ignoring
 * that outcome. On error, the remote fetch answers the caller instead.
 */
package com.torvoto.amorenmexico.models

import com.parse.GetCallback
import com.parse.ParseException

internal class PinAndFetchCallback(
    private val callback: GetCallback<Conversation>,
    private val conversationId: String
) : GetCallback<Conversation> {
    override fun done(conversation: Conversation?, error: ParseException?) {
        if (error == null) {
            callback.done(conversation, error)
            Conversation.fetchRemote(conversationId, NoOpGetCallback)
        } else {
            Conversation.fetchRemote(conversationId, callback)
        }
    }
}
