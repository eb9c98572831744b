/*
 * Maps a loaded UserInfo to the Single of its new conversations, as the second flatMap step in
 * NewMessageListener's fetch chain. Only the shared companion instance is created here.
 */
package com.torvoto.amorenmexico.listeners

import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.models.room.RoomConversation
import io.reactivex.Single
import io.reactivex.functions.Function

class ConversationLoader private constructor() : Function<UserInfo, Single<List<RoomConversation>>> {
    override fun apply(userInfo: UserInfo): Single<List<RoomConversation>> {
        return userInfo.findNewConversationsAsync()
    }

    companion object {

        // Singleton
        val instance = ConversationLoader()
    }
}
