/*
 * Fetches conversations from ConversationController, using the first stored conversation's
 * timestamp string, and converts each result into a RoomConversation.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.base.cloud.ConversationController
import com.torvoto.amorenmexico.models.room.RoomConversation
import io.reactivex.Single

object NewConversationsFetcher : (List<RoomConversation>) -> Single<List<RoomConversation>>
{
    /**
     * An empty list and a null timestamp on the first item both pass null as the second argument.
     * The third argument is null here, not 20.
     */
    override fun invoke(items: List<RoomConversation>): Single<List<RoomConversation>> =
        ConversationController.find(
            true, if(items.isNotEmpty() && items.first().lastMessageReceivedAtString != null)
                    items.first().lastMessageReceivedAtString else null, null
        ).map { it.map(RoomConversation.Companion::createFromNormalConversation) }
}
