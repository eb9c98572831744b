/*
 * Handles a long press on a conversation row with a two-choice menu: clear the conversation's
 * messages, or delete it. Each choice asks for confirmation first. Only a "yes" answer sends
 * clearConversation or hideConversation with the conversationId through ConversationRxBus.
 */
package com.torvoto.amorenmexico.views.conversation.list.normal

import android.view.View

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.conversation.ConversationRxBus
import com.torvoto.amorenmexico.models.room.RoomConversation

import org.jetbrains.anko.alert
import org.jetbrains.anko.selector

internal class ConversationLongClickListener(
        private val enableLongClickListener: Boolean,
        private val activity: BaseActivity,
        private val conversation: RoomConversation) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        // Returning false leaves the long press unconsumed and shows no menu.
        if (!this.enableLongClickListener) {
            return false
        }

        activity.selector(null, listOf(
                activity.getString(R.string.clear_conversation),
                activity.getString(R.string.delete)
        )) { _, i ->
            when (i) {
                0 ->
                    activity.alert(activity.getString(R.string.are_you_sure_you_want_to_delete_all_messages_in_this_conversation),
                            activity.getString(R.string.clear_conversation)) {
                        positiveButton(android.R.string.yes) {
                            ConversationRxBus.instance.clearConversation(conversation.conversationId)
                        }
                        negativeButton(android.R.string.no) {}
                    }.show()

                1 ->
                    activity.alert(activity.getString(R.string.do_you_want_to_delete_this_conversation), activity.getString(R.string.delete)) {
                        positiveButton(android.R.string.yes) {
                            ConversationRxBus.instance.hideConversation(conversation.conversationId)
                        }
                        negativeButton(android.R.string.no) {}
                    }.show()
            }
        }

        // The press is consumed whether or not the user picks an option or confirms.
        return true
    }
}
