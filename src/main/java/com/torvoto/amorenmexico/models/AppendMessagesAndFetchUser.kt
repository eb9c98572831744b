/*
 * Works as an RxJava flat-map step. It appends each received batch of room messages to the list
 * given at construction, then switches to the logged-in user's info.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.models.room.RoomMessage
import io.reactivex.Single
import io.reactivex.functions.Function

internal class AppendMessagesAndFetchUser(
    private val messages: ArrayList<RoomMessage>
) : Function<List<RoomMessage>, Single<UserInfo>> {
    override fun apply(messages: List<RoomMessage>): Single<UserInfo> {
        this.messages.addAll(messages)
        // Throws if no user is logged in, because of the non-null assertion.
        return User.getLoggedUser()!!.userInfoAsync
    }
}
