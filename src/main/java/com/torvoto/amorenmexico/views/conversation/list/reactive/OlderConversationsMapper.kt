/*
 * Rx function that maps a UserInfo to the Single returned by its findOlderConversationsAsync. Its
 * shape suits a flatMap step, and apply just delegates to loadOlderConversations.
 */
package com.torvoto.amorenmexico.views.conversation.list.reactive

import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.models.room.RoomConversation
import io.reactivex.Single
import io.reactivex.functions.Function

internal object OlderConversationsMapper : Function<UserInfo, Single<List<RoomConversation>>> {

    override fun apply(userInfo: UserInfo): Single<List<RoomConversation>> = loadOlderConversations(userInfo)

    fun loadOlderConversations(userInfo: UserInfo): Single<List<RoomConversation>> {
        return userInfo.findOlderConversationsAsync()
    }
}
