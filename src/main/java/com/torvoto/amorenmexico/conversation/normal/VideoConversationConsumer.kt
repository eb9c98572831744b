/*
 * Hands the conversation found by the video lookup to createVideo's uploadVideo, which starts the
 * upload; it adds no logic of its own.
 */
package com.torvoto.amorenmexico.conversation.normal

import com.torvoto.amorenmexico.models.Conversation
import io.reactivex.functions.Consumer

internal class VideoConversationConsumer (private val uploadVideo: (Conversation) -> Unit) : Consumer<Conversation> {

    override fun accept(t: Conversation) {
        onConversationFound(t)
    }

    private fun onConversationFound(conversation: Conversation) {
        uploadVideo(conversation)
    }
}
