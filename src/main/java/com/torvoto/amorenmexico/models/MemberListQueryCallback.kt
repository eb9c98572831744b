/*
 * Runs once the portal lookup returns. Any error goes to the member callback unchanged. Otherwise
 * it queries one page of active conversation members for that portal and conversation, most recent
 * reader first, with each member's user profile photo included.
 */
package com.torvoto.amorenmexico.models

import com.parse.FindCallback
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseQuery

internal class MemberListQueryCallback(
    private val conversation: Conversation,
    private val limit: Int,
    private val page: Int,
    private val callback: FindCallback<Member>
) : GetCallback<Portal> {
    override fun done(portal: Portal?, error: ParseException?) {
        if (error != null) {
            callback.done(null, error)
            return
        }
        val query = ParseQuery.getQuery(Member::class.java)
        query.whereEqualTo("portal", portal)
        query.whereEqualTo("type", "conversation")
        query.whereEqualTo("conversation", conversation)
        query.orderByDescending("lastConversationMessageReadAt")
        query.whereEqualTo("active", true)
        query.include("userInfo.${UserInfo.FIELD_USER}.profilePhoto")
        query.limit = limit
        // Pages are zero-based: with limit 20, page 2 skips 40 rows and returns rows 41 to 60.
        query.skip = page * limit
        query.findInBackground(callback)
    }
}
