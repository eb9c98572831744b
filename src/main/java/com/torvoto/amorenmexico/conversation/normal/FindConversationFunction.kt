/*
 * Turns the logged user's info into a Single of the conversation whose id was given at
 * construction, so it can sit in a flatMap right after userInfoAsync in the photo flow.
 */
package com.torvoto.amorenmexico.conversation.normal

import com.torvoto.amorenmexico.base.cloud.ConversationController
import com.torvoto.amorenmexico.models.Conversation
import com.torvoto.amorenmexico.models.UserInfo
import io.reactivex.Single
import io.reactivex.functions.Function

internal class FindConversationFunction (
        private val conversationId: String) : Function<UserInfo, Single<Conversation>> {

    override fun apply(t: UserInfo): Single<Conversation> = findConversation(t)

    private fun findConversation(it: UserInfo): Single<Conversation> {
        // The stored conversationId is paired with whichever user info arrives.
        return ConversationController.findOne(it, conversationId)
    }
}
