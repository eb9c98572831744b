/*
 * Consumer that stores each received UserInfo in User.userInfo, replacing any earlier value. The
 * shared instance can be reused across streams.
 */
package com.torvoto.amorenmexico.models

import io.reactivex.functions.Consumer

class UserInfoSetter internal constructor() : Consumer<UserInfo> {

    override fun accept(userInfo: UserInfo) {
        setCachedUserInfo(userInfo)
    }

    private fun setCachedUserInfo(userInfo: UserInfo) {
        User.userInfo = userInfo
    }

    companion object {
        val instance = UserInfoSetter()
    }

}
