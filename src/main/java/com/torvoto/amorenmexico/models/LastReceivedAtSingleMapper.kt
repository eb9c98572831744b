/*
 * Turns a stored conversation list into a follow-up fetch by passing a single timestamp string to
 * the supplied function.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.models.room.RoomConversation
import io.reactivex.Single
import io.reactivex.functions.Function

class LastReceivedAtSingleMapper(
    private val transform: (String?) -> Single<List<RoomConversation>>
) : Function<List<RoomConversation>, Single<List<RoomConversation>>>
{
    override fun apply(list: List<RoomConversation>): Single<List<RoomConversation>> =
        fetchAfterLastReceivedAt(list)

    /**
     * Only the first element's lastMessageReceivedAtString is read; an empty list passes null,
     * e.g. [] -> transform(null).
     */
    fun fetchAfterLastReceivedAt(list: List<RoomConversation>) =
        transform(if(list.isNotEmpty()) list.first().lastMessageReceivedAtString else null)
}
