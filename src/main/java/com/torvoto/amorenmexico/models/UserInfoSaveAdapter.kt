/*
 * Lets a save-style callback receive a UserInfo function result, keeping only the error and
 * dropping the returned UserInfo.
 */
package com.torvoto.amorenmexico.models

import com.parse.FunctionCallback
import com.parse.ParseException
import com.parse.SaveCallback

internal class UserInfoSaveAdapter(val callback: SaveCallback) : FunctionCallback<UserInfo> {

    override fun done(userInfo: UserInfo?, e: ParseException?) {
        callback.done(e)
    }
}
