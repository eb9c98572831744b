/*
 * Fetches one normal conversation by id from the server as a Single. Each success is first handed
 * to RoomConversation.updateConversation and only then emitted to subscribers; if that update
 * throws, they get the error instead.
 */
package com.torvoto.amorenmexico.views.conversation.conversation

import com.torvoto.amorenmexico.base.cloud.ConversationController
import com.torvoto.amorenmexico.models.NormalConversation
import com.torvoto.amorenmexico.models.room.RoomConversation
import io.reactivex.Single

internal class FetchConversationFromServer(private val conversationId: String) : () -> Single<NormalConversation> {

    override fun invoke(): Single<NormalConversation> {
        return ConversationController.findOne(conversationId)
                .doOnSuccess {
                    RoomConversation.updateConversation(it)
                }
    }
}
