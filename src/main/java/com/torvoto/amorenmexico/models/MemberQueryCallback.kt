/*
 * After the portal lookup, finds the logged-in user's member record for the given conversation in
 * that portal. A portal error passes straight through without querying.
 */
package com.torvoto.amorenmexico.models

import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseQuery

internal class MemberQueryCallback(
    private val conversation: Conversation,
    private val callback: GetCallback<Member>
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
        // Throws if no user is logged in.
        query.whereEqualTo("user", User.getLoggedUser()!!)
        query.getFirstInBackground(callback)
    }
}
