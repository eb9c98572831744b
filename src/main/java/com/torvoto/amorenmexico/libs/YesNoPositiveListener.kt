/*
 * Reports the yes tap to onYesClick, then dismisses the dialog held in ref.
 */
package com.torvoto.amorenmexico.libs

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import kotlin.jvm.internal.Ref

internal class YesNoPositiveListener(
        private val listener: DialogHelper.OnSimpleClickListener?,
        private val ref: Ref.ObjectRef<AlertDialog>
): DialogInterface.OnClickListener{

    override fun onClick( dialogInterface: DialogInterface, which: Int){
        listener?.onYesClick()
        // The isShowing check makes this a no-op when the ref is empty or the dialog has already
        // closed.
        ref.element.also { if(it?.isShowing == true) it.dismiss() }
    }
}
