/*
 * Opens ConversationActivity for the clicked RoomConversation's conversationId, then runs the
 * optional onConversationClick callback.
 */
package com.torvoto.amorenmexico.views.conversation.list.normal

import android.view.View

import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.models.room.RoomConversation
import com.torvoto.amorenmexico.views.conversation.conversation.ConversationActivity

internal class ConversationClickListener(private val activity: BaseActivity,
                                         private val conversation: RoomConversation,
                                         private val onConversationClick: (() -> Unit)?)
    : View.OnClickListener {

    override fun onClick(v: View) {
        ConversationActivity.open(activity, this.conversation.conversationId)
        // Runs only after the open call has been made; if no callback was given, nothing happens.
        this.onConversationClick?.invoke()
    }
}
