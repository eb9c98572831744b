/*
 * First flatMap step of NewMessageListener's fetch: it unwraps the envelope and returns the user's
 * info Single, or null when no user is logged in.
 */
package com.torvoto.amorenmexico.listeners

import com.torvoto.amorenmexico.models.UserInfo
import io.reactivex.Single
import io.reactivex.functions.Function

class UserInfoLoader : Function<UserEnvelope, Single<UserInfo>> {
    override fun apply(userEnvelope: UserEnvelope): Single<UserInfo>? {
        val user = userEnvelope.user
        return user?.userInfoAsync
    }

    companion object {

        // Singleton
        val instance = UserInfoLoader()
    }
}
