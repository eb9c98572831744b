/*
 * Adapts a supplied list-to-Single function into an RxJava Function, so a flatMap stage can hand
 * each emitted conversation list to that function unchanged.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.models.room.RoomConversation
import io.reactivex.Single
import io.reactivex.functions.Function

class ConversationListSingleMapper(
    private val transform: (List<RoomConversation>) -> Single<List<RoomConversation>>
) : Function<List<RoomConversation>, Single<List<RoomConversation>>>
{
    override fun apply(list: List<RoomConversation>): Single<List<RoomConversation>> =
        mapToSingle(list)

    fun mapToSingle(list: List<RoomConversation>): Single<List<RoomConversation>> = transform(list)
}
