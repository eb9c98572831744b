/*
 * Builds and posts the notification for new chat messages, either for one conversation with its
 * recent messages or as a summary of several unread conversations. Both dispatchNewMessage
 * overloads start from buildNotification, which configures a BarNotificationBuilder from the
 * channel, name and importance fields. They then fill an inbox-style layout and end with build,
 * passing the intent to open on tap. The foreground flag, fixed at construction, decides both how
 * intrusive the notification is and which screen a tap opens.
 */
package com.torvoto.amorenmexico.notification.local.types

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.support.v4.app.NotificationCompat

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.models.NormalConversation
import com.torvoto.amorenmexico.models.Notification
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.models.room.RoomMessage
import com.torvoto.amorenmexico.notification.BarNotificationBuilder
import com.torvoto.amorenmexico.notification.PayloadNotification
import com.torvoto.amorenmexico.views.MainActivity
import com.torvoto.amorenmexico.views.conversation.list.ConversationsListActivity

class NewMessageCookieBar(private val context: Context, private val userInfo: UserInfo,
                          private val payload: PayloadNotification, private val foreground: Boolean) {

    /**
     * Both overloads post under this same request code, which NewMessageSimpleCookieBar also uses.
     */
    private val notificationId = Notification.NOTIFICATION_REQUEST_CODE_NEW_MESSAGE

    /**
     * Foreground posts go to a shared default in-app channel, while background posts go to a
     * channel of their own.
     */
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

    /**
     * LOW while the app is in the foreground, HIGH otherwise; the alerts enabled in
     * buildNotification follow the same split.
     */
    private val importance = if (foreground) BarNotificationBuilder.ImportanceLevel.LOW else BarNotificationBuilder.ImportanceLevel.HIGH

    private fun buildNotification(): BarNotificationBuilder {
        val builder = BarNotificationBuilder(context, userInfo, importance,
                BarNotificationBuilder.Type.NEW_MESSAGE, channelName, channelId, notificationId)

        // LED, sound and vibration are switched on only for background posts.
        if (!foreground) builder.enableLed(true).enableSounds(true).enableVibrate(true)

        return builder
    }

    fun dispatchNewMessage(profilePhotoBitmap: Bitmap, messages: List<RoomMessage>) {
        val builder = buildNotification()

        val messagesSize = messages.size
        // Guards messages[0]. With an empty list no collapsed text is set and the inbox style
        // below gets no lines.
        if (messagesSize > 0) {
            builder.builder().setContentText(messages[0].subtitle())
        }

        val notificationStyle = NotificationCompat.InboxStyle()
        // The title is null when the payload carries no extras.
        notificationStyle.setBigContentTitle(payload.extras?.displayName)
        messages.forEach { message -> notificationStyle.addLine(message.subtitle()) }
        builder.builder().setStyle(notificationStyle)
        builder.setSmallBitmap(profilePhotoBitmap)

        var intent: Intent
        // In the foreground a tap opens the conversation list with the conversation id. In the
        // background it goes through MainActivity, tagged with type newMessage plus the id.
        if (foreground) {
            intent = Intent(context, ConversationsListActivity::class.java)
            intent.putExtra("conversationId", payload.conversationId)
        } else {
            intent = Intent(context, MainActivity::class.java)
            intent.putExtra("type", "newMessage")
            intent.putExtra("conversationId", payload.conversationId)
            // NEW_TASK together with CLEAR_TASK discards any existing task of the app, so
            // MainActivity starts as the new root.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
        }

        builder.build(intent)
    }

    fun dispatchNewMessage(conversations: List<NormalConversation>, unreadConversationsAmount: Int) {
        val builder = buildNotification()

        val notificationStyle = NotificationCompat.InboxStyle()
        // The count picks the plural form and is also the number filled into the text.
        notificationStyle.setBigContentTitle(context.resources.getQuantityString(
                R.plurals.you_have_number_unread_conversations, unreadConversationsAmount,
                unreadConversationsAmount))
        conversations.forEach { conversation ->
            notificationStyle.addLine("${conversation.title}: ${conversation.subtitle}")
        }

        // Shows how many unread conversations are not listed. For example, 5 unread with 3 given
        // yields +2, and when the list covers them all no summary is set.
        if ((unreadConversationsAmount - conversations.size) > 0) {
            notificationStyle.setSummaryText(
                    "+${unreadConversationsAmount - conversations.size}")
        }
        builder.builder().setStyle(notificationStyle)

        var intent: Intent
        // No conversation id is attached here, since the notification covers several
        // conversations.
        if (foreground) {
            intent = Intent(context, ConversationsListActivity::class.java)
        } else {
            intent = Intent(context, MainActivity::class.java)
            intent.putExtra("type", "newMessage")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    .or(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .or(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .or(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }

        builder.build(intent)
    }
}
