/*
 * Once a portal lookup succeeds, finds the first UserInfo for the given user in that portal and
 * returns it through the GetCallback. The pin flag picks the source: false reads only the local
 * datastore, while true runs a normal query and pins the result locally for the logged-in user.
 * Errors from either step reach the callback with a null value.
 */
package com.torvoto.amorenmexico.models

import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery

class UserInfoFetchCallback(
    private val callback: GetCallback<UserInfo>,
    private val user: User,
    private val pin: Boolean
) :
    GetCallback<Portal> {

    override fun done(portal: Portal?, e: ParseException?) {
        fetchUserInfo(portal, e)
    }

    private fun fetchUserInfo(portal: Portal?, e: ParseException?) {
        if (e != null) {
            callback.done(null, e)
        } else {
            val query = ParseQuery.getQuery(UserInfo::class.java)
            query.whereEqualTo(UserInfo.FIELD_PORTAL, portal)
            query.whereEqualTo(UserInfo.FIELD_USER, user)

            if (!pin) {
                query.fromLocalDatastore()
            }

            query.getFirstInBackground(object : GetCallback<UserInfo> {

                override fun done(userInfo: UserInfo?, e: ParseException?) {
                    onUserInfoFetched(userInfo, e)
                }

                private fun onUserInfoFetched(userInfo: UserInfo?, e: ParseException?) {
                    if (e != null) {
                        callback.done(null, e)
                    } else {
                        if (User.isLogged()) {
                            val loggedUser = User.loggedUser!!

                            // Pins only the logged-in user's own record, and only when pin is set,
                            // so other users' info is not stored locally by this path.
                            if (loggedUser == user && pin) {
                                userInfo!!.pinInBackground()
                            }
                        }

                        callback.done(userInfo, null)
                    }
                }
            })
        }
    }

}
