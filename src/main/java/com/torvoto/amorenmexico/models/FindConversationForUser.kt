/*
 * Flat-map step that ignores the received user info and continues with a lookup of the
 * conversation id fixed at construction.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.base.cloud.ConversationController
import io.reactivex.Single
import io.reactivex.functions.Function

internal class FindConversationForUser(private val conversationId: String): Function<UserInfo, Single<NormalConversation>> {
    override fun apply(userInfo: UserInfo): Single<NormalConversation> {
        return ConversationController.findOne(conversationId)
    }
}
