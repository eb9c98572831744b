/*
 * Calls ConversationController.find with false, the given timestamp string and a count of 20, then
 * maps each result to a RoomConversation. A null value is passed through as-is.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.base.cloud.ConversationController
import com.torvoto.amorenmexico.models.room.RoomConversation
import io.reactivex.Single

object OldConversationsFetcher : (String?) -> Single<List<RoomConversation>>
{
    override fun invoke(value: String?): Single<List<RoomConversation>> =
        ConversationController.find(false, value, 20)
            .map { it.map(RoomConversation.Companion::createFromNormalConversation) }
}
