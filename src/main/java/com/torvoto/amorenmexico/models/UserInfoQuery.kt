/*
 * Maps a Portal to a Single that finds the first UserInfo for the given user in that portal. It
 * reads only the local datastore when pin is false, and RxTask.single turns the Bolts task into
 * the Single.
 */
package com.torvoto.amorenmexico.models

import com.parse.ParseQuery
import io.reactivex.Single
import io.reactivex.functions.Function
import rx.bolts2.RxTask

class UserInfoQuery(
    private val user: User,
    private val pin: Boolean
) : Function<Portal, Single<UserInfo>> {

    override fun apply(portal: Portal): Single<UserInfo> {
        return queryUserInfo(portal)
    }

    private fun queryUserInfo(portal: Portal): Single<UserInfo> {
        val query = ParseQuery.getQuery(UserInfo::class.java)
        query.whereEqualTo(UserInfo.FIELD_PORTAL, portal)
        query.whereEqualTo(UserInfo.FIELD_USER, user)

        if (!pin) {
            query.fromLocalDatastore()
        }

        return RxTask.single(query.firstInBackground)
    }

}
