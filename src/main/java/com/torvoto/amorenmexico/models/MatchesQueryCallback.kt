/*
 * After a portal lookup, queries Match records in that portal that belong to the logged-in user
 * and have the matches flag set, with the most recent match time first. Each result includes the
 * target's user and profile photo, and results are paged by limit. A lookup error is forwarded
 * with a null list.
 */
package com.torvoto.amorenmexico.models

import com.parse.FindCallback
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseQuery

class MatchesQueryCallback(
    private val callback: FindCallback<Match>,
    private val limit: Int,
    private val page: Int
) :
    GetCallback<Portal> {

    override fun done(portal: Portal?, e: ParseException?) {
        queryMatches(portal, e)
    }

    private fun queryMatches(portal: Portal?, e: ParseException?) {
        if (e != null) {
            callback.done(null, e)
        } else {
            val query = ParseQuery.getQuery(Match::class.java)
            query.whereEqualTo(Match.FIELD_PORTAL, portal)
            query.whereEqualTo(Match.FIELD_USER, User.loggedUser)
            query.whereEqualTo(Match.FIELD_MATCHES, true)
            query.include(
                Match.FIELD_TARGET_USERINFO + "." + UserInfo.FIELD_USER + ".profilePhoto"
            )
            // The offset is limit times page, so a limit of 20 with page 3 skips 60 rows.
            query.skip = limit * page
            query.limit = limit
            query.orderByDescending(Match.FIELD_MATCHES_AT)

            query.findInBackground(callback)
        }
    }
}
