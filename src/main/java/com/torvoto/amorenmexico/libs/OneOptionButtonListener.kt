/*
 * Forwards the single button tap to onOptionClick, then dismisses the dialog held in ref only if
 * it exists and is still showing.
 */
package com.torvoto.amorenmexico.libs

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import kotlin.jvm.internal.Ref

internal class OneOptionButtonListener(
        private val listener: DialogHelper.OnSimpleOneOptionClickListener?,
        private val ref: Ref.ObjectRef<AlertDialog>
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        listener?.onOptionClick()
        ref.element.also {
            if (it != null && it.isShowing)
                it.dismiss()
        }
    }
}
