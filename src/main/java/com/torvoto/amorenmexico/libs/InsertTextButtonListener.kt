/*
 * Handles both buttons of the text-entry dialog, telling them apart by which. Cancel reports
 * onCancel and then dismisses the dialog.
 */
package com.torvoto.amorenmexico.libs

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.widget.EditText
import kotlin.jvm.internal.Ref

internal class InsertTextButtonListener(
        private val text: EditText,
        private val listener: DialogHelper.OnSimpleInsertTextClickListener?,
        private val ref: Ref.ObjectRef<AlertDialog>
): DialogInterface.OnClickListener{

    override fun onClick( dialogInterface: DialogInterface, which: Int){
        when(which){
            DialogInterface.BUTTON_NEGATIVE -> {
                listener?.onCancel()
                ref.element.also { if(it?.isShowing == true) it.dismiss() }
            }
            DialogInterface.BUTTON_POSITIVE -> {
                val userText = text.text.toString()
                // The positive button forwards only trimmed, non-blank text: "  hi " passes "hi",
                // while "   " forwards nothing and skips the dismiss call.
                if(userText.trim().isNotEmpty()){
                    listener?.onMessageInserted(userText.trim())
                    ref.element.also { if(it?.isShowing == true) it.dismiss() }
                }
            }
        }
    }
}
