/*
 * Dialog callback with an empty body, so receiving the dialog triggers no action.
 */
package com.torvoto.amorenmexico.views.conversation.conversation

import android.content.DialogInterface

internal object ConversationActivityDeleteConversationClosure1x2 : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
    }
}
