/*
 * Acts as a Parse GetCallback for UserInfo. done forwards to onUserInfoFetched, which ignores both
 * the fetched object and any ParseException.
 */
package com.torvoto.amorenmexico.views.conversation.list

import com.torvoto.amorenmexico.models.UserInfo
import com.parse.GetCallback
import com.parse.ParseException

internal object UserInfoFetchCallback : GetCallback<UserInfo> {

    fun onUserInfoFetched(info: UserInfo?, exception: ParseException?) {
        // The fetch result is ignored
    }

    override fun done(info: UserInfo?, exception: ParseException?) = onUserInfoFetched(info, exception)

}
