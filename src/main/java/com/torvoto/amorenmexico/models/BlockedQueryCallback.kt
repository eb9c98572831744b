/*
 * Runs after a portal lookup and, on success, fetches one page of Blocked records of type "user"
 * owned by the given user in that portal. Results go straight to the FindCallback, and a lookup
 * error skips the query and reaches it with a null list.
 */
package com.torvoto.amorenmexico.models

import com.parse.FindCallback
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseQuery

class BlockedQueryCallback(
    private val callback: FindCallback<Blocked>,
    private val user: User,
    private val page: Int
) : GetCallback<Portal> {

    override fun done(obj: Portal?, e: ParseException?) {
        queryBlocked(obj, e)
    }

    private fun queryBlocked(portal: Portal?, e: ParseException?) {
        if (e != null) {
            callback.done(null, e)
        } else {
            val query = ParseQuery.getQuery(Blocked::class.java)
            query.whereEqualTo("user", user)
            query.whereEqualTo("portal", portal)
            query.whereEqualTo("type", "user")
            query.limit = 20
            // Pages are fixed at 20 rows, so page 2 skips 40 rows and returns rows 41 to 60.
            query.skip = page * 20
            query.include("userInfo.user.profilePhoto")
            query.include("targetUserInfo.user.profilePhoto")
            query.findInBackground(callback)
        }
    }
}
