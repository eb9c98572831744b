/*
 * After a portal lookup, pages through ProfileVisited records in that portal whose target is the
 * logged-in user, with the latest lastVisitAt first. Each result includes userInfo's user and
 * profile photo, and a lookup error reaches the callback with a null list.
 */
package com.torvoto.amorenmexico.models

import com.parse.FindCallback
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseQuery

class ProfileVisitedQueryCallback(
    private val callback: FindCallback<ProfileVisited>,
    private val limit: Int,
    private val page: Int
) : GetCallback<Portal> {

    override fun done(portal: Portal?, e: ParseException?) {
        queryProfileVisits(portal, e)
    }

    private fun queryProfileVisits(portal: Portal?, e: ParseException?) {
        if (e != null) {
            callback.done(null, e)
        } else {
            val query = ParseQuery.getQuery(ProfileVisited::class.java)
            query.whereEqualTo("portal", portal)
            query.whereEqualTo("target", User.loggedUser)
            query.include(
                "userInfo." + UserInfo.FIELD_USER + ".profilePhoto"
            )
            // The offset is limit times page, so a limit of 10 with page 0 returns the first ten
            // visits.
            query.skip = limit * page
            query.limit = limit
            query.orderByDescending("lastVisitAt")

            query.findInBackground(callback)
        }
    }


}
