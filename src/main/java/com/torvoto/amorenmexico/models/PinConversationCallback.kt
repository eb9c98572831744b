/*
 * Pins a successfully fetched conversation in the background, then forwards result and error
 * unchanged without waiting for the pin to finish.
 */
package com.torvoto.amorenmexico.models

import com.parse.GetCallback
import com.parse.ParseException

internal class PinConversationCallback(
    private val callback: GetCallback<Conversation>
) : GetCallback<Conversation> {
    override fun done(conversation: Conversation?, error: ParseException?) {
        if (error == null) {
            conversation!!.pinInBackground()
        }
        callback.done(conversation, error)
    }
}
