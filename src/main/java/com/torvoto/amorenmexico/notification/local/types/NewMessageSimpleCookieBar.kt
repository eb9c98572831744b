/*
 * Posts a single new-message notification built straight from the push payload, with no local
 * message list. send runs sendNotification, which takes a BarNotificationBuilder configured from
 * the channel, name and importance fields. It then sets the sender's name as title and a text
 * chosen by message type, attaches the profile photo given at construction, and posts with the
 * intent for the tap. Channel, importance, alerts and tap target follow the same foreground rules
 * as NewMessageCookieBar.
 */
package com.torvoto.amorenmexico.notification.local.types

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.models.Notification
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.notification.BarNotificationBuilder
import com.torvoto.amorenmexico.notification.PayloadNotification
import com.torvoto.amorenmexico.views.MainActivity
import com.torvoto.amorenmexico.views.conversation.list.ConversationsListActivity

class NewMessageSimpleCookieBar(private val context: Context, private val userInfo: UserInfo,
                                private val payload: PayloadNotification, private val foreground: Boolean,
                                private val profilePhotoBitmap: Bitmap) {
    private val notificationId = Notification.NOTIFICATION_REQUEST_CODE_NEW_MESSAGE

    private val channelId = if (foreground) {
        "ChannelIdForegroundDefault"
    } else {
        "newMessage"
    }

    private val channelName = if (foreground) {
        Notification.CHANNEL_NAME_IN_APP
    } else {
        Application.instance.getString(R.string.new_message)
    }

    private val importance = if (foreground) BarNotificationBuilder.ImportanceLevel.LOW else BarNotificationBuilder.ImportanceLevel.HIGH

    /**
     * This is the only public entry point, and calling it twice builds and posts twice under the
     * same request code.
     */
    fun send() {
        sendNotification()
    }

    private fun buildNotification(): BarNotificationBuilder {
        val builder = BarNotificationBuilder(context, userInfo, importance,
                BarNotificationBuilder.Type.NEW_MESSAGE, channelName, channelId, notificationId)

        // Alerts are enabled only when the app is in the background.
        if (!foreground) builder.enableLed(true).enableSounds(true).enableVibrate(true)

        return builder
    }

    private fun sendNotification() {
        val builder = buildNotification()
        builder.builder().setContentTitle(payload.extras?.displayName)

        // Text messages show their body and photos and videos a fixed label. Any other type, or
        // missing extras, leaves the content text unset.
        when (payload.extras?.messageType) {
            "text" -> {
                builder.builder().setContentText(payload.extras?.body)
            }

            "photo" -> {
                builder.builder().setContentText(context.getString(R.string.image))
            }

            "video" -> {
                builder.builder().setContentText(context.getString(R.string.video))
            }
        }

        builder.setSmallBitmap(profilePhotoBitmap)

        var intent: Intent
        // Routing matches the single-conversation case of NewMessageCookieBar: the list screen in
        // the foreground, otherwise MainActivity in a cleared new task.
        if (foreground) {
            intent = Intent(context, ConversationsListActivity::class.java)
            intent.putExtra("conversationId", payload.conversationId)
        } else {
            intent = Intent(context, MainActivity::class.java)
            intent.putExtra("type", "newMessage")
            intent.putExtra("conversationId", payload.conversationId)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    .or(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .or(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .or(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }

        // Any exception from building or posting is swallowed, so send does not throw from this
        // step.
        try {
            builder.build(intent)
        } catch (exception: Exception) {
            // failures while posting the notification are ignored
        }
    }
}
