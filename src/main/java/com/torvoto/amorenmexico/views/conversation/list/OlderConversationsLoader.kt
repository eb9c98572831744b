/*
 * Wraps UserInfo's older-conversation lookup as an RxJava Function. apply delegates to
 * findOlderConversationsAsync and returns its Single unchanged, so it can be passed wherever such
 * a Function is expected.
 */
package com.torvoto.amorenmexico.views.conversation.list

import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.models.room.RoomConversation
import io.reactivex.Single
import io.reactivex.functions.Function

internal object OlderConversationsLoader : Function<UserInfo, Single<List<RoomConversation>>> {

    override fun apply(info: UserInfo): Single<List<RoomConversation>> = findOlderConversations(info)

    fun findOlderConversations(info: UserInfo): Single<List<RoomConversation>> {
        return info.findOlderConversationsAsync()
    }

}
