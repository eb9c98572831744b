/*
 * Consumer in a UserInfo stream that pins the received record locally in the background. It does
 * so only when pin is set and the given user is the logged-in user, and otherwise it does nothing.
 */
package com.torvoto.amorenmexico.models

import io.reactivex.functions.Consumer

class UserInfoPinner(
    private val pin: Boolean,
    private val user: User
) : Consumer<UserInfo> {

    override fun accept(userInfo: UserInfo) {
        pinIfLoggedUser(userInfo)
    }

    private fun pinIfLoggedUser(userInfo: UserInfo) {
        if (User.isLogged()) {
            val loggedUser = User.loggedUser!!

            if (loggedUser == user && pin) {
                userInfo.pinInBackground()
            }
        }
    }

}
