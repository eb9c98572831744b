/*
 * Reports a tap on the second option to onOption2Click, then dismisses the dialog from ref.
 */
package com.torvoto.amorenmexico.libs

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import com.torvoto.amorenmexico.base.BaseActivity
import kotlin.jvm.internal.Ref

internal class TwoOptionsNegativeListener(
        private val listener: DialogHelper.OnSimpleTwoOptionsClickListener?,
        private val activity: BaseActivity,
        private val ref: Ref.ObjectRef<AlertDialog>
) : DialogInterface.OnClickListener{

    override fun onClick(dialogInterface: DialogInterface, which: Int){
        listener?.onOption2Click()
        // Dismissal needs both conditions: the activity is not finishing and the dialog is still
        // showing.
        ref.element.also { if(!activity.isFinishing && it?.isShowing == true) it.dismiss() }
    }
}
