/*
 * A GetCallback for UserInfo requests that ignores the fetched value and writes the exception
 * message to Logger when the request fails.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.libs.Logger
import com.parse.GetCallback
import com.parse.ParseException

class ErrorLogCallback internal constructor() : GetCallback<UserInfo> {

    override fun done(userInfo: UserInfo?, e: ParseException?) {
        logIfFailed(userInfo, e)
    }

    private fun logIfFailed(userInfo: UserInfo?, e: ParseException?) {
        if (e != null) {
            Logger.error(e.message)
        }
    }

    companion object {
        /**
         * Shared instance with no state, reusable for any number of requests.
         */
        val instance = ErrorLogCallback()
    }

}
