/*
 * Serves as a shared GetCallback for UserInfo fetches; done ignores both the fetched object and
 * any error.
 */
package com.torvoto.amorenmexico.views.conversation.conversation.tabs.fragments

import com.torvoto.amorenmexico.models.UserInfo
import com.parse.GetCallback
import com.parse.ParseException

internal object UserInfoFetchCallback : GetCallback<UserInfo> {

    override fun done(`object`: UserInfo?, e: ParseException?) {

    }
}
