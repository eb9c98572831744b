/*
 * Builds an AlertDialog version of the match screen, with the same two pictures, subtitle and
 * message button as ItsAMatchActivity. The companion open() looks up the user by id and lets
 * ShowMatchDialogCallback load the bitmaps, call build and show the result. build only creates the
 * dialog, so the caller has to show it. The activity passed in serves as the dialog's context and
 * as the origin of the conversation screen.
 */
package com.torvoto.amorenmexico.views.home.likeornot

import android.graphics.Bitmap
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.views.conversation.conversation.ConversationActivity

class ItsAMatchDialog(private val context: BaseActivity, private val targetUserInfo: UserInfo) {

    companion object {
        fun open(context: BaseActivity, userInfoId: String) {
            UserInfo.find(userInfoId, ShowMatchDialogCallback(context))
        }
    }

    fun build(meBitmap: Bitmap, targetBitmap: Bitmap): AlertDialog {
        val builder = AlertDialog.Builder(context)
        // The layout is inflated with no parent and then handed to the dialog through setView.
        val content = LayoutInflater.from(context).inflate(R.layout.content_its_amatch, null)

        // Elements
        val meImageView = content.findViewById(R.id.meImageView) as ImageView
        val targetImageView = content.findViewById(R.id.targetImageView) as ImageView
        val subtitleTextView = content.findViewById(R.id.subtitleTextView) as TextView
        val sendPrivateMessageButton = content.findViewById(R.id.sendPrivateMessageButton) as RelativeLayout

        // Images
        meImageView.setImageBitmap(meBitmap)
        targetImageView.setImageBitmap(targetBitmap)

        // Text
        val displayName = targetUserInfo.user.displayName ?: ""
        val subtitleText = context.getString(R.string.you_and_display_name_liked_each_other)
                .replace("{display_name}", displayName)

        subtitleTextView.text = subtitleText

        builder.setView(content)

        // Build the dialog
        val dialog = builder.create()

        // UI
        sendPrivateMessageButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // A click that lands while the activity is finishing does nothing. No dismiss is
                // attempted and no conversation is opened from a dying activity.
                if (context.isFinishing) { return }

                // The dialog is dismissed only while it is showing, before the conversation opens.
                if (dialog.isShowing) {
                    dialog.dismiss()
                }

                ConversationActivity.open(context, targetUserInfo)
            }
        })

        // The returned dialog is not shown yet; the caller must call show().
        return dialog
    }
}
