/*
 * Get callback that discards both result and error, for calls whose outcome is not needed.
 */
package com.torvoto.amorenmexico.models

import com.parse.GetCallback
import com.parse.ParseException

internal object NoOpGetCallback : GetCallback<Conversation> {
    override fun done(conversation: Conversation?, error: ParseException?) {
        // No-op
    }
}
