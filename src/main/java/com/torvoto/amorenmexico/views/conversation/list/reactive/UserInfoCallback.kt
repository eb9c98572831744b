/*
 * Parse GetCallback whose done passes the fetched user and the exception, either of which may be
 * null, to an empty onUserInfoFetched.
 */
package com.torvoto.amorenmexico.views.conversation.list.reactive

import com.torvoto.amorenmexico.models.UserInfo
import com.parse.GetCallback
import com.parse.ParseException

internal object UserInfoCallback : GetCallback<UserInfo> {

    override fun done(userInfo: UserInfo?, e: ParseException?) = onUserInfoFetched(userInfo, e)

    fun onUserInfoFetched(userInfo: UserInfo?, e: ParseException?) {}
}
