/*
 * Shows a cancellable two-button dialog built from the swipe tutorial layout, filling its title,
 * body and OK label from values stored by the chained setters. Each button reports its choice to
 * listener and then closes the dialog; the setters must be called before show(), which reads the
 * fields once.
 */
package com.torvoto.amorenmexico.libs.dialog.tutorial

import android.support.v7.app.AlertDialog
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity

/**
 * Dialog to explain the behaviour of swipes with customizable texts
 */
class LikeOrNotTutorialDialog(private val context: BaseActivity) {
    private var title: String? = null
    private var body: String? = null
    private var okMessage: String? = null
    /**
     * Receives true from the OK button and false from the cancel button; dismissing with back or
     * an outside touch never calls it, since no cancel listener is set on the builder.
     */
    var listener: ((accepted: Boolean) -> Unit)? = null

    fun setListenerCallback(callback: (Boolean) -> Unit): LikeOrNotTutorialDialog {
        listener = callback
        return this
    }

    fun setTitle(title: String): LikeOrNotTutorialDialog {
        this.title = title
        return this
    }

    fun setBody(body: String): LikeOrNotTutorialDialog {
        this.body = body
        return this
    }

    fun setOkMessage(okMessage: String): LikeOrNotTutorialDialog {
        this.okMessage = okMessage
        return this
    }

    fun show() {
        // Declared as a nullable var before the click lambdas so they can capture it; it is only
        // assigned after create(), which is before any click can happen.
        var dialog: AlertDialog? = null

        val builder = AlertDialog.Builder(context)
        builder.setCancelable(true)

        val inflater = context.layoutInflater
        val view = inflater.inflate(R.layout.dialog_swipe_tutorial, null)

        val titleTextView = view.findViewById<TextView>(R.id.titleTextView)
        val bodyTextView = view.findViewById<TextView>(R.id.description)
        val okTextView = view.findViewById<TextView>(R.id.okTextView)
        val cancelTextView = view.findViewById<TextView>(R.id.cancelTextView)
        val btnOk = view.findViewById<RelativeLayout>(R.id.okButton)
        val btnCancel = view.findViewById<RelativeLayout>(R.id.cancelButton)

        // The listener runs before dismissal, so it still sees the dialog on screen.
        btnOk.setOnClickListener { v ->
            listener?.let {
                it(true)
            }

            // Dismiss the dialog
            dialog?.let {
                // Guards against dismissing a dialog that is already closed.
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        }

        btnCancel.setOnClickListener { v ->
            listener?.let {
                it(false)
            }

            // Dismiss the dialog
            dialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        }

        // Set texts
        titleTextView.text = title
        // A setter that was never called leaves its field null, and the TextView then shows no
        // text.
        bodyTextView.text = body
        okTextView.text = okMessage
        // The cancel label is always the platform's localized cancel string and has no setter.
        cancelTextView.text = context.getString(android.R.string.cancel)

        // Show the dialog
        builder.setView(view)
        // setView must come before create(), otherwise the built dialog would lack the custom
        // layout.
        dialog = builder.create()
        dialog.show()
    }
}
