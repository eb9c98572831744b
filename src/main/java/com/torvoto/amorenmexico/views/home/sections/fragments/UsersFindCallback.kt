/*
 * Adapts a Parse user query result to the callback. On failure it forwards the exception with null
 * users; otherwise it wraps each UserInfo as a DiscoveryUser.
 */
package com.torvoto.amorenmexico.views.home.sections.fragments

import com.torvoto.amorenmexico.models.DiscoveryUser
import com.torvoto.amorenmexico.models.UserInfo
import com.parse.FindCallback
import com.parse.ParseException

internal class UsersFindCallback(private val callback: ((MutableList<DiscoveryUser>?, ParseException?) -> Unit)?) : FindCallback<UserInfo> {
    override fun done(users: MutableList<UserInfo>?, e: ParseException?) {
        if (e != null) {
            this.callback?.invoke(null, e)
        } else {
            val discoveryUsers: ArrayList<DiscoveryUser> = ArrayList()
            // Throws NullPointerException if the query reports neither users nor an error.
            for (user: UserInfo in users!!) {
                discoveryUsers.add(DiscoveryUser(user, -1, null, null))
            }
            this.callback?.invoke(discoveryUsers, e)
        }
    }
}
