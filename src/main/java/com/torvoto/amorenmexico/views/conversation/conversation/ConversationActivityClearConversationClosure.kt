/*
 * Supplies the buttons for an Anko alert: the positive yes button runs the given confirmation
 * callback, while cancel only closes the dialog.
 */
package com.torvoto.amorenmexico.views.conversation.conversation

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class ConversationActivityClearConversationClosure(private val onConfirm: () -> Unit) : (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.positiveButton(android.R.string.yes) { onConfirm() }
        builder.negativeButton(android.R.string.cancel) { }
    }
}
