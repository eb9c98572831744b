/*
 * Lets a find callback receive a UserInfo list from a function call, passing the list and error on
 * unchanged, nulls included.
 */
package com.torvoto.amorenmexico.models

import com.parse.FindCallback
import com.parse.FunctionCallback
import com.parse.ParseException

internal class UserListCallbackAdapter(val callback: FindCallback<UserInfo>) : FunctionCallback<List<UserInfo>> {

    override fun done(usersInfo: List<UserInfo>?, e: ParseException?) {
        callback.done(usersInfo, e)
    }
}
