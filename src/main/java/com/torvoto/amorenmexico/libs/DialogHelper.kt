/*
 * Builds and shows alert dialogs with yes/no, one-option, two-option and text-entry layouts, plus
 * popup menus and toasts, all bound to a BaseActivity. Each dialog method first creates an empty
 * Ref.ObjectRef and passes it to its button listener classes. It then stores the created dialog in
 * that ref before calling show(), so a listener can dismiss the dialog it belongs to. The nested
 * interfaces are the callbacks those listeners forward taps to, and a null listener just means no
 * callback runs.
 */
package com.torvoto.amorenmexico.libs

import android.support.v7.app.AlertDialog
import android.support.v7.widget.PopupMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import kotlin.jvm.internal.Ref

object DialogHelper {

    fun showYesNoDialog(context: BaseActivity, title: String?, body: String?, listener: OnSimpleClickListener?) {

        // When the activity is finishing, nothing is built or shown and the listener never hears
        // back.
        if (context.isFinishing)
            return

        // Shared with the button listeners so they can dismiss the dialog once it is created
        val dialogRef = Ref.ObjectRef<AlertDialog>()
        val builder = AlertDialog.Builder(context).apply {
            setTitle(title)
            setMessage(body)
            setPositiveButton(android.R.string.yes, YesNoPositiveListener(listener, dialogRef))
            setNegativeButton(android.R.string.cancel, YesNoNegativeListener(listener, dialogRef))
        }
        // Listeners read the ref when a button is clicked, not when they are constructed, so it
        // must be filled here before show() makes the buttons reachable.
        dialogRef.element = builder.create()
        dialogRef.element.show()
    }


    fun showOneOptionDialog(context: BaseActivity, cancelable: Boolean, title: String?, body: String?, listener: OnSimpleOneOptionClickListener?) {

        if (context.isFinishing)
            return

        val dialogRef = Ref.ObjectRef<AlertDialog>()
        val builder = AlertDialog.Builder(context).apply {
            setTitle(title)
            setMessage(body)
            // With cancelable true, back or an outside tap can close the dialog without
            // onOptionClick ever being called.
            setCancelable(cancelable)
            setPositiveButton(android.R.string.ok, OneOptionButtonListener(listener, dialogRef))
        }
        dialogRef.element = builder.create()
        dialogRef.element.show()
    }

    fun showTwoOptionsDialog(
            context: BaseActivity,
            cancelable: Boolean,
            title: String?,
            body: String?,
            option1: String?,
            option2: String?,
            listener: OnSimpleTwoOptionsClickListener?
    ) {

        if (context.isFinishing)
            return

        val dialogRef = Ref.ObjectRef<AlertDialog>()
        val builder = AlertDialog.Builder(context).apply {
            setTitle(title)
            setMessage(body)
            setCancelable(cancelable)
            // option1 labels the positive button and leads to onOption1Click, and option2 leads to
            // onOption2Click. The activity is passed so the listeners can skip dismissing once it
            // is finishing.
            setPositiveButton(option1, TwoOptionsPositiveListener(listener, context, dialogRef))
            setNegativeButton(option2, TwoOptionsNegativeListener(listener, context, dialogRef))
        }
        dialogRef.element = builder.create()
        dialogRef.element.show()
    }

    fun showInsertTextDialog(context: BaseActivity, title: String?, option: String?, listener: OnSimpleInsertTextClickListener?) {

        if (context.isFinishing)
            return

        val dialogRef = Ref.ObjectRef<AlertDialog>()
        val builder = AlertDialog.Builder(context)
        // The layout must contain body_edit_text, or findViewById returns null and setting the
        // hint fails.
        val customView = LayoutInflater.from(context).inflate(R.layout.dialog_insert_text, null)
        val bodyEditText = customView.findViewById<EditText>(R.id.body_edit_text)
        // The same option string serves as the field hint and as the positive button label.
        bodyEditText.hint = option

        // One listener instance handles both buttons and tells them apart by the which argument it
        // receives.
        val innerListener = InsertTextButtonListener(
                bodyEditText,
                listener,
                dialogRef
        )

        dialogRef.element = builder.setTitle(title)
                .setView(customView)
                .setNegativeButton(android.R.string.cancel, innerListener)
                .setPositiveButton(option, innerListener)
                .create()

        dialogRef.element.show()

    }

    /**
     * The menu argument is a menu resource id inflated into the popup, and each item tap is
     * forwarded through PopUpMenuItemListener.
     */
    fun showPopUpMenu(activity: BaseActivity, view: View, menu: Int, listener: OnPopUpClickListener?) {
        PopupMenu(activity, view).apply {
            menuInflater.inflate(menu, this.menu)
            setOnMenuItemClickListener(PopUpMenuItemListener(listener))
            show()
        }
    }


    fun showToast(activity: BaseActivity, body: String, isLong: Boolean) {
        Toast.makeText(activity, body, if(isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    interface OnSimpleClickListener {
        fun onYesClick()
        fun onNoClick()
    }

    interface OnSimpleTwoOptionsClickListener{
        fun onOption1Click()
        fun onOption2Click()
    }

    interface OnSimpleOneOptionClickListener{
        fun onOptionClick()
    }

    interface OnSimpleInsertTextClickListener{
        fun onMessageInserted(body: String)
        fun onCancel()
    }

    interface OnPopUpClickListener{
        fun onPopUpClickListener(item: MenuItem)
    }

}
