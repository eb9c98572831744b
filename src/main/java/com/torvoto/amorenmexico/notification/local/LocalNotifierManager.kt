/*
 * Shows an in-app cookie bar for new-message pushes. A payload first waits for the logged user's
 * info, and then only NEW_MESSAGE types go on. The unread conversation count chooses between a
 * single-conversation bar, built from that conversation's unread messages and the sender's photo,
 * and a multi-conversation bar with the unread conversations and the count. Every step runs its
 * query on an IO thread and shows its result on the main thread, and an error at any step ends the
 * flow without a notification.
 */
package com.torvoto.amorenmexico.notification.local

import android.content.Context
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.cloud.ConversationController
import com.torvoto.amorenmexico.base.cloud.MessageController
import com.torvoto.amorenmexico.base.foreground.Foreground
import com.torvoto.amorenmexico.libs.Image
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.notification.PayloadNotification
import com.torvoto.amorenmexico.models.room.RoomMessage
import com.torvoto.amorenmexico.notification.local.types.NewMessageCookieBar
import com.torvoto.amorenmexico.views.conversation.conversation.ConversationActivity
import com.torvoto.amorenmexico.views.conversation.list.ConversationsListActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class LocalNotifierManager(val context: Context) {
    fun onPayloadReceived(payload: JSONObject) {
        // With no logged user the safe-call chain stops here and the payload is dropped.
        User.getLoggedUser()
                ?.getUserInfoAsync()
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    dispatchByType(it, PayloadNotification(payload))
                }, UserInfoErrorConsumer)
    }

    private fun dispatchByType(userInfo: UserInfo, notification: PayloadNotification) {
        // Other payload types are accepted but produce nothing.
        when (notification.type) {
            PayloadNotification.Type.NEW_MESSAGE -> {
                showNewMessageNotification(userInfo, notification)
            }
            else -> {
            }
        }
    }

    // No cookie bar while a conversation screen is open
    private fun shouldNotify(): Boolean {
        val currentActivity = Application.instance.currentActivity
        // With no tracked activity the bar is still shown.
        return currentActivity == null ||
                (currentActivity !is ConversationActivity &&
                        currentActivity !is ConversationsListActivity)
    }

    /*
    Counts the unread conversations first:
    1. With more than one, "dispatchMulti" shows the NewMessageCookieBar
    with the unread conversations and their count
    2. Otherwise, "dispatchSingle" shows the NewMessageCookieBar
    with the unread messages of the conversation and the profile photo
    3. If there's an error retrieving the count, we do nothing
    */
    private fun showNewMessageNotification(userInfo: UserInfo, notification: PayloadNotification) {
        // Up to five unread messages are loaded and kept in the list, then the profile photo is
        // downloaded; the bitmap and the list reach the bar together.
        val dispatchSingle: () -> Unit = {
            val list = ArrayList<RoomMessage>()
            MessageController.findUnread(notification.conversationId!!, 5)
                    .flatMap {
                        list.addAll(it)
                        Image.downloadBitmapAsync(context, notification.extras?.profilePhotoUrl)
                    }
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({
                        // The screen check runs after the async work, so the activity open at
                        // display time decides.
                        if (shouldNotify()) {
                            NewMessageCookieBar(context, userInfo, notification, Foreground.isForeground())
                                    .dispatchNewMessage(it, list)
                        }
                    }, {})
        }
        // Receives the unread conversation count and loads up to five unread conversations to show
        // beside it.
        val dispatchMulti: (Int) -> Unit = { count ->
            ConversationController.findUnread(5)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (shouldNotify()) {
                            NewMessageCookieBar(context, userInfo, notification, Foreground.isForeground())
                                    .dispatchNewMessage(it, count)
                        }
                    }, {})
        }
        // The count is computed first because UnreadCountConsumer uses it to pick which of the two
        // lambdas runs.
        ConversationController.countUnread()
                .subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(UnreadCountConsumer(dispatchMulti, dispatchSingle), CountUnreadErrorConsumer)
    }
}
