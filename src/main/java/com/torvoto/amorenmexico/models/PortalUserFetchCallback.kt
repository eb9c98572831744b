/*
 * Chains Parse lookups behind one GetCallback<UserInfo>. Once the portal fetch finishes, it finds
 * the user by userId, then queries the first UserInfo matching both that user and portal. An error
 * at either step goes straight to the caller's callback with a null result.
 */
package com.torvoto.amorenmexico.models

import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseQuery

class PortalUserFetchCallback(
    private val callback: GetCallback<UserInfo>,
    private val userId: String
) : GetCallback<Portal>
{
    override fun done(portal: Portal?, e: ParseException?)
    {
        if(e != null) return callback.done(null, e)

        User.find(userId, object : GetCallback<User>
        {
            override fun done(user: User?, e: ParseException?)
            {
                if(e != null) return callback.done(null, e)

                val query = ParseQuery.getQuery(UserInfo::class.java)
                query.whereEqualTo(UserInfo.FIELD_USER, user)
                query.whereEqualTo(UserInfo.FIELD_PORTAL, portal)

                // These includes return the user, its photo pointers and latest topics already
                // fetched in the same response.
                query.include(UserInfo.FIELD_USER)
                query.include(UserInfo.FIELD_USER + ".profilePhoto")
                query.include(UserInfo.FIELD_USER + ".latestProfilePhotos")
                query.include(UserInfo.FIELD_LATEST_TOPICS)

                // The caller's callback receives the final result directly, so it is called
                // exactly once on each path.
                query.getFirstInBackground(callback)
            }
        })
    }
}
