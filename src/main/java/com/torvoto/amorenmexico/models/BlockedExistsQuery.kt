/*
 * Runs as the completion step of a portal lookup. Once a Portal arrives, it counts Blocked records
 * of type "user" in that portal whose user is the logged-in user and whose target is the given
 * user, then reports through ExistsCallback whether any exist. An error from the lookup or from
 * the count is passed on with false.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.interfaces.ExistsCallback
import com.parse.CountCallback
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseQuery

class BlockedExistsQuery(
    private val callback: ExistsCallback,
    private val user: User
) : GetCallback<Portal> {

    override fun done(portal: Portal?, e: ParseException?) {
        countBlocked(portal, e)
    }

    private fun countBlocked(portal: Portal?, e: ParseException?) {
        if (e != null) {
            callback.done(false, e)
        } else {
            val query = ParseQuery.getQuery(Blocked::class.java)
            query.whereEqualTo("target", user)
            query.whereEqualTo("type", "user")
            query.whereEqualTo("user", User.loggedUser)
            query.whereEqualTo("portal", portal)
            query.countInBackground(object : CountCallback {

                override fun done(count: Int, e: ParseException?) {
                    if (e != null) {
                        callback.done(false, e)
                    } else if (count == 0) {
                        callback.done(false, null)
                    } else {
                        callback.done(true, null)
                    }
                }
            })
        }
    }

}
