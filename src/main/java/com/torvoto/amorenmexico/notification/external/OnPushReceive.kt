/*
 * Turns an incoming push payload (a JSON object) into a system notification. Creating an
 * OnPushReceive starts the whole flow: if a user is logged in, it first loads that user's UserInfo
 * on an IO thread, then dispatches on the main thread, whether the load succeeds or fails;
 * otherwise it dispatches at once. dispatchType reads the payload's "type", copies it into the
 * shared Intent and routes to one handler per type. Most handlers read payload fields or fetch
 * related records, add extras to that same Intent, load an avatar bitmap, then pass everything to
 * NotificationBuilder with a per-type channel label and request code. The userInfo field is filled
 * before dispatch, passed to every builder, and also used by several handlers to decide whether to
 * show anything.
 */
package com.torvoto.amorenmexico.notification.external

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.NetworkStatusReceiver
import com.torvoto.amorenmexico.libs.AppStringsHelper
import com.torvoto.amorenmexico.libs.Image
import com.torvoto.amorenmexico.models.Conversation
import com.torvoto.amorenmexico.models.FeedPost
import com.torvoto.amorenmexico.models.Member
import com.torvoto.amorenmexico.models.Message
import com.torvoto.amorenmexico.models.Notification
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.notification.NotificationBuilder
import com.torvoto.amorenmexico.notification.PayloadNotification
import com.torvoto.amorenmexico.notification.local.LocalNotifierManager
import com.parse.GetCallback
import com.parse.ParseException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor has side effects: creating an instance is enough to process the push, and no
 * other call is needed. The given intent is mutated by the handlers with extra values before being
 * handed to NotificationBuilder, so the caller's Intent object ends up carrying those extras.
 */
class OnPushReceive(private val context: Context, private val intent: Intent, private val data: JSONObject) {

    /**
     * Stays null when no user is logged in or when the async load reports an error. The handlers
     * for private messages, group messages, profile visits, matches, match reminders, feed posts,
     * followers and likes return early on null. The news and topic handlers still show, passing
     * null to the builder.
     */
    private var userInfo: UserInfo? = null

    init {

        if (User.isLogged()) {

            val loggedUser: User? = User.getLoggedUser()

            // Both the success and the error consumer call dispatchType, so a failed UserInfo load
            // still produces a notification where handlers allow it. If getLoggedUser returns null
            // here, the safe calls skip the whole chain and dispatchType is never called.
            loggedUser?.getUserInfoAsync()
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(
                            Consumer { userInfo ->
                                this.userInfo = userInfo
                                // The field is assigned before dispatching so that handlers can
                                // check the user's notification settings synchronously.
                                dispatchType()
                            },
                            Consumer { dispatchType() }
                    )

        } else {

            // Without a logged user, userInfo stays null, and every handler that checks login or
            // userInfo returns without showing anything.
            dispatchType()

        }

    }

    private fun dispatchType() {

        try {

            // getString throws JSONException when "type" is absent; the catch below swallows it,
            // and no notification is shown.
            val type = data.getString("type")

            // The type is stored on the intent before routing, even for unrecognised types, so
            // whatever receives the intent can branch on it.
            intent.putExtra("type", type)

            // A type that matches no branch falls through silently, and no notification is built.
            when (type) {
                "newFollowingFeedPost" -> showFollowingFeedPostNotification()
                "newTopicFavorite" -> showTopicFavoriteNotification()
                "newTopicReply" -> showTopicReplyNotification()
                "news" -> showNewsNotification()
                "newConversationGroupMessage" -> showConversationGroupMessageNotification()
                "newPortalTopic" -> showPortalTopicNotification()
                "newMatchReminder" -> showMatchReminderNotification()
                "newProfileVisited" -> showProfileVisitNotification()
                "newTopicReplyVote" -> showTopicReplyVoteNotification()
                "newMatch" -> showMatchNotification()
                "newMessage" -> showPrivateMessageNotification()
                "newFollower" -> showFollowerNotification()
                "newLike" -> showLikeNotification()
            }

        } catch(e: Exception) {

            // Only exceptions thrown synchronously inside a handler land here, such as a missing
            // required payload key. Failures inside the asynchronous fetch or bitmap callbacks
            // happen later, outside this try.
            e.printStackTrace()

        }

    }

    private fun showNewsNotification() {

        // title, body and imageUrl are required; a missing key throws and is caught in
        // dispatchType.
        val title = data.getString("title")
        val body = data.getString("body")
        val imageUrl = data.getString("imageUrl")
        // An optional requestCode in the payload replaces the default news code. For example, a
        // payload with requestCode 7 builds with 7, and one without it uses
        // NOTIFICATION_REQUEST_CODE_NEWS.
        val requestCode = if (data.has("requestCode")) data.getInt("requestCode") else Notification.NOTIFICATION_REQUEST_CODE_NEWS

        // The callback's bitmap is nullable, and the builder is called whether or not a bitmap
        // came back.
        Image.getSquareBitmap(context, imageUrl, object : Image.OnBitmapReadyCallback {

            override fun onReady(bitmap: Bitmap?) {

                NotificationBuilder(
                        context,
                        Application.instance.getString(R.string.news),
                        "news",
                        userInfo,
                        intent,
                        requestCode)
                        .buildExternalNotification(title, body, bitmap)
                        .show()

            }

        })

    }

    /**
     * Fetches the Notification record named by the payload, takes its topic and sender, and builds
     * the text from them before loading the sender's thumbnail.
     */
    private fun showTopicFavoriteNotification() {

        val notificationId = data.getString("notificationId")

        Notification.find(notificationId, object : GetCallback<Notification> {

            override fun done(noti: Notification?, e: ParseException?) {

                // On a fetch error nothing is shown and no extras are added.
                if (e == null) {

                    val title = context.getString(R.string.new_update)
                    // When no error is reported, the fetched record is assumed non-null; a null
                    // here would throw inside the callback.
                    val topic = noti!!.getTopic()

                    // topicId and notificationId are added to the intent only after the record has
                    // loaded, so they are present only on the notification that is actually built.
                    intent.putExtra("topicId", topic.getObjectId())
                    intent.putExtra("notificationId", notificationId)

                    val body = AppStringsHelper.getBodyForNewTopicFavorite(context, noti.getUser(), topic).toString()

                    // The thumbnail URL is null when the sender has no profile photo, and it is
                    // passed through to getSquareBitmap as is.
                    Image.getSquareBitmap(context, noti.getUser().getProfilePhoto()?.getThumbnailUrl(), object : Image.OnBitmapReadyCallback {

                        override fun onReady(bitmap: Bitmap?) {

                            NotificationBuilder(
                                    context,
                                    Application.instance.getString(R.string.favorite_topics),
                                    "newTopicFavorite",
                                    userInfo,
                                    intent,
                                    Notification.NOTIFICATION_REQUEST_CODE_NEW_TOPIC_FAVORITE)
                                    .buildNewTopicFavoriteExternalNotification(title, body, bitmap)
                                    .show()

                        }

                    })

                }

            }

        })

    }

    /**
     * Same fetch, extras and thumbnail sequence as the favorite handler, with its own body text,
     * channel and request code, and an extra own-topic flag for the builder.
     */
    private fun showTopicReplyNotification() {

        val notificationId = data.getString("notificationId")

        Notification.find(notificationId, object : GetCallback<Notification> {

            override fun done(noti: Notification?, e: ParseException?) {

                if (e == null) {

                    val title = context.getString(R.string.new_update)
                    val topic = noti!!.getTopic()

                    intent.putExtra("topicId", topic.getObjectId())
                    intent.putExtra("notificationId", notificationId)

                    val body = AppStringsHelper.getMessageForNewTopicReply(context, noti.getUser(), topic).toString()

                    Image.getSquareBitmap(context, noti.getUser().getProfilePhoto()?.getThumbnailUrl(), object : Image.OnBitmapReadyCallback {

                        override fun onReady(bitmap: Bitmap?) {

                            // Computed at display time: true only when a user is logged in and
                            // equals the topic's author, using Kotlin's == (equals); otherwise
                            // false.
                            val isOwnTopic = if (User.isLogged()) User.getLoggedUser()!! == topic.getUser() else false

                            NotificationBuilder(
                                    context,
                                    Application.instance.getString(R.string.reply_to_posts),
                                    "newTopicReply",
                                    userInfo,
                                    intent,
                                    Notification.NOTIFICATION_REQUEST_CODE_NEW_TOPIC_REPLY)
                                    .buildNewTopicReplyExternalNotification(title, body, bitmap, isOwnTopic)
                                    .show()

                        }

                    })

                }

            }

        })

    }

    /**
     * Same fetch, extras and thumbnail sequence as the other topic handlers, with vote-specific
     * body text, channel and request code.
     */
    private fun showTopicReplyVoteNotification() {

        val notificationId = data.getString("notificationId")

        Notification.find(notificationId, object : GetCallback<Notification> {

            override fun done(noti: Notification?, e: ParseException?) {

                if (e == null) {

                    val title = context.getString(R.string.new_update)
                    val topic = noti!!.getTopic()

                    intent.putExtra("topicId", topic.getObjectId())
                    intent.putExtra("notificationId", notificationId)

                    val body = AppStringsHelper.getMessageForNewTopicReplyVote(context, noti.getUser(), topic).toString()

                    Image.getSquareBitmap(context, noti.getUser().getProfilePhoto()?.getThumbnailUrl(), object : Image.OnBitmapReadyCallback {

                        override fun onReady(bitmap: Bitmap?) {

                            NotificationBuilder(
                                    context,
                                    Application.instance.getString(R.string.new_topic_vote),
                                    "newTopicReplyVote",
                                    userInfo,
                                    intent,
                                    Notification.NOTIFICATION_REQUEST_CODE_NEW_TOPIC_REPLY_VOTE)
                                    .buildNewTopicReplyVoteExternalNotification(title, body, bitmap)
                                    .show()

                        }

                    })

                }

            }

        })

    }

    private fun showPortalTopicNotification() {

        // Only an explicit opt-out blocks this notification; a null userInfo (logged out or load
        // failed) still lets it through.
        if (userInfo != null && !userInfo!!.settingsNotificationNewTopics) return

        val topicId = data.getString("topicId")
        // The extras object, topicTitle and userProfilePhotoUrl are required and throw if absent;
        // only topicPhotoPreviewUrl is optional and becomes null when missing.
        val extras = data.getJSONObject("extras")
        val topicTitle = extras.getString("topicTitle")
        val userProfilePhotoUrl = extras.getString("userProfilePhotoUrl")
        val topicPhotoPreviewUrl = if (extras.has("topicPhotoPreviewUrl")) extras.getString("topicPhotoPreviewUrl") else null

        val title = context.getString(R.string.new_post)
        intent.putExtra("topicId", topicId)

        // The large preview is fetched only when a preview URL exists and the network is Wi-Fi;
        // otherwise the avatar-only variant is built.
        if (topicPhotoPreviewUrl != null && NetworkStatusReceiver.isNetworkTypeWifi()) {

            Image.getSquareBitmap(context, userProfilePhotoUrl, object: Image.OnBitmapReadyCallback {

                override fun onReady(bitmap: Bitmap?) {

                    // The preview download starts only after the avatar bitmap is ready, so both
                    // bitmaps are available when the builder runs.
                    Image.downloadBitmap(context, topicPhotoPreviewUrl, object: Image.OnBitmapReadyCallback {

                        override fun onReady(preview: Bitmap?) {

                            NotificationBuilder(
                                    context,
                                    Application.instance.getString(R.string.new_topics),
                                    "newPortalTopic",
                                    userInfo,
                                    intent,
                                    Notification.NOTIFICATION_REQUEST_CODE_NEW_PORTAL_TOPIC)
                                    .buildNewPortalTopicExternalNotification(title, topicTitle, bitmap, preview)
                                    .show()

                        }

                    })

                }

            })

        } else {

            // Fallback path: avatar only, using the builder overload without a preview image.
            Image.getSquareBitmap(context, userProfilePhotoUrl, object: Image.OnBitmapReadyCallback {

                override fun onReady(bitmap: Bitmap?) {

                    NotificationBuilder(
                            context,
                            Application.instance.getString(R.string.new_topics),
                            "newPortalTopic",
                            userInfo,
                            intent,
                            Notification.NOTIFICATION_REQUEST_CODE_NEW_PORTAL_TOPIC)
                            .buildNewPortalTopicExternalNotification(title, topicTitle, bitmap)
                            .show()

                }

            })

        }

    }

    private fun showPrivateMessageNotification() {

        // Requires a logged user, a loaded userInfo with private-message notifications enabled,
        // and both ids in the payload; otherwise nothing is shown.
        if (!User.isLogged() || userInfo == null || !userInfo!!.settingsNotificationPrivateMessage) return
        if (!data.has("conversationId")) return
        if (!data.has("messageId")) return

        // PayloadNotification parses the same JSON; only a NEW_MESSAGE payload is handed on.
        val payload = PayloadNotification(data)

        when (payload.type) {
            // LocalNotifierManager receives the raw JSON rather than the Intent, so the type extra
            // set earlier is not used on this path.
            PayloadNotification.Type.NEW_MESSAGE -> LocalNotifierManager(context).onPayloadReceived(data)
            else -> {}
        }

    }

    private fun showConversationGroupMessageNotification() {

        // Requires a logged user, a loaded userInfo with group-message notifications enabled, and
        // both ids present.
        if (!User.isLogged() || userInfo == null || !userInfo!!.settingsNotificationConversationGroupMessage) return
        if (!data.has("messageId") || !data.has("conversationId")) return

        // Both ids start as null and are filled inside the try below; the later calls use them
        // after the try has finished.
        var messageId: String? = null
        var conversationId: String? = null

        try {

            messageId = data.getString("messageId")
            conversationId = data.getString("conversationId")

        } catch (e: JSONException) {

            e.printStackTrace()

        }

        // Three fetches run in sequence: conversation, then the member returned by findMember,
        // then the message. Each step continues only when the previous one reported no error.
        Conversation.find(conversationId!!, object: GetCallback<Conversation> {

            override fun done(conversation: Conversation?, e: ParseException?) {

                if (e == null) {

                    conversation!!.findMember(object: GetCallback<Member> {

                        override fun done(member: Member?, e: ParseException?) {

                            // The notification is shown only when the member record has
                            // notifications enabled.
                            if (e == null && member!!.getNotificationsEnable()) {
                                Message.find(messageId, object: GetCallback<Message> {

                                    override fun done(message: Message?, e: ParseException?) {

                                        if (e == null) {

                                            // The conversationId extra is taken from the fetched
                                            // message's conversation, not from the payload string.
                                            intent.putExtra("conversationId", message!!.getConversation().getObjectId())

                                            // The conversation's title becomes the notification
                                            // title.
                                            val title = conversation.title
                                            var body = ""

                                            // The body is built as "name: " plus content. For a
                                            // sender with a display name and a "photo" message, it
                                            // becomes the name, a colon, and the localized image
                                            // string. With no display name, only the content
                                            // remains. Text messages use the message body.
                                            if (message.getUser().getDisplayName() != null)
                                                body += message.getUser().getDisplayName() + ": "

                                            body +=
                                                    if (message.getType() == "photo") context.getString(R.string.image)
                                                    else if (message.getType() == "video") context.getString(R.string.video)
                                                    else message.getBody()

                                            // The sender's thumbnail is loaded last, and the
                                            // builder runs inside its callback.
                                            Image.getSquareBitmap(context, message.getUser().getProfilePhoto()?.getThumbnailUrl(), object: Image.OnBitmapReadyCallback {

                                                override fun onReady(bitmap: Bitmap?) {

                                                    NotificationBuilder(
                                                            context,
                                                            Application.instance.getString(R.string.new_conversation_group_message),
                                                            "newConversationGroupMessage",
                                                            userInfo,
                                                            intent,
                                                            Notification.NOTIFICATION_REQUEST_CODE_NEW_CONVERSATION_GROUP_MESSAGE)
                                                            .buildNewConversationGroupMessageExternalNotification(title, body, bitmap)
                                                            .show()

                                                }

                                            })

                                        }

                                    }

                                })

                            }

                        }

                    })

                }

            }

        })

    }

    private fun showProfileVisitNotification() {

        // Shown only to a logged user whose loaded settings allow profile-visit notifications.
        if (!User.isLogged() || userInfo == null || !userInfo!!.settingsNotificationNewProfileVisits) return

        val notificationId = data.getString("notificationId")

        Notification.find(notificationId, object : GetCallback<Notification> {

            override fun done(noti: Notification?, e: ParseException?) {

                if (e == null) {

                    val title = context.getString(R.string.new_profile_visit)

                    // Only notificationId is added here, and only after a successful fetch; there
                    // is no topic extra.
                    intent.putExtra("notificationId", notificationId)

                    val body = AppStringsHelper.getBodyForNewProfileVisited(noti!!.getUser()).toString()

                    Image.getSquareBitmap(context, noti.getUser().getProfilePhoto()?.getThumbnailUrl(), object : Image.OnBitmapReadyCallback {

                        override fun onReady(bitmap: Bitmap?) {

                            // Reuses the topic-reply-vote layout but passes the profile-visit
                            // channel label, tag and request code.
                            NotificationBuilder(
                                    context,
                                    Application.instance.getString(R.string.new_profile_visit),
                                    "newProfileVisited",
                                    userInfo,
                                    intent,
                                    Notification.NOTIFICATION_REQUEST_CODE_NEW_PROFILE_VISITED)
                                    .buildNewTopicReplyVoteExternalNotification(title, body, bitmap)
                                    .show()

                        }

                    })

                }

            }

        })

    }

    private fun showMatchNotification() {

        // Requires a logged user and a loaded userInfo; there is no settings check for matches.
        if (!User.isLogged() || userInfo == null) return

        val userId = data.getString("userId")

        // Looks up the matched user by the payload's userId to get that user's thumbnail; a fetch
        // error shows nothing.
        User.find(userId, object: GetCallback<User> {

            override fun done(user: User?, e: ParseException?) {

                if (e == null) {

                    val title = context.getString(R.string.new_match)

                    // The userId extra comes from the payload, not from the fetched user.
                    intent.putExtra("userId", userId)

                    val body = Application.instance.getString(R.string.you_have_a_new_match)

                    Image.getSquareBitmap(context, user!!.getProfilePhoto()?.getThumbnailUrl(), object: Image.OnBitmapReadyCallback {

                        override fun onReady(bitmap: Bitmap?) {

                            NotificationBuilder(
                                    context,
                                    Application.instance.getString(R.string.new_match),
                                    "newMatch",
                                    userInfo,
                                    intent,
                                    Notification.NOTIFICATION_REQUEST_CODE_NEW_MATCH)
                                    .buildNewTopicReplyVoteExternalNotification(title, body, bitmap)
                                    .show()

                        }

                    })

                }

            }

        })

    }

    private fun showMatchReminderNotification() {

        if (!User.isLogged() || userInfo == null) return

        val userId = data.getString("userId")
        // A count of zero or less is shown as 1. For example, 0 becomes 1, -3 becomes 1, and 5
        // stays 5. A missing key makes getInt throw.
        val usersCount = if (data.getInt("usersCount") > 0) data.getInt("usersCount") else 1

        val title = context.getString(R.string.you_have_new_likes)

        intent.putExtra("userId", userId)
        intent.putExtra("usersCount", usersCount)

        // The literal "{number}" placeholder in the resource text is replaced with the count, so a
        // count of 5 puts "5" in that spot.
        val body = Application.instance.getString(R.string.number_people_likes_you_tap_here_to_find_more_matches).replace("{number}", "" + usersCount)
        // The app launcher icon is decoded from resources, so this handler builds and shows the
        // notification synchronously, with no network fetch.
        val bitmap = BitmapFactory.decodeResource(Application.instance.getResources(), R.mipmap.ic_launcher)

        NotificationBuilder(
                context,
                Application.instance.getString(R.string.you_have_new_likes),
                "newMatchReminder",
                userInfo,
                intent,
                Notification.NOTIFICATION_REQUEST_CODE_NEW_MATCH_REMINDER)
                .buildNewTopicReplyVoteExternalNotification(title, body, bitmap)
                .show()

    }

    private fun showFollowingFeedPostNotification() {

        // Requires a logged user and a loaded userInfo.
        if (!User.isLogged() || userInfo == null) return

        // All four keys are required; a missing one throws and is caught by dispatchType.
        val feedPostId = data.getString("feedPostId")
        val profilePhotoUrl = data.getString("profilePhotoUrl")
        val displayName = data.getString("displayName")
        val feedPostType = data.getString("feedPostType")

        if (feedPostId != null &&
            profilePhotoUrl != null &&
            displayName != null &&
            feedPostType != null) {

            // An unknown feedPostType drops the push before any extra is added or any image is
            // loaded.
            if (!FeedPost.getTypes().contains(feedPostType)) {

                return

            }

            val title = context.getString(R.string.new_post)
            // displayName fills the format argument of the localized string.
            val body = context.getString(R.string.someone_has_publish_a_new_post, displayName)

            intent.putExtra("feedPostId", feedPostId)

            Image.getSquareBitmap(context, profilePhotoUrl, object : Image.OnBitmapReadyCallback {

                override fun onReady(bitmap: Bitmap?) {

                    // The same localized title serves as both the builder's channel label and the
                    // notification title.
                    NotificationBuilder(
                            context,
                            title,
                            "newFollowingFeedPost",
                            userInfo,
                            intent,
                            Notification.NOTIFICATION_REQUEST_CODE_NEW_FOLLOWING_FEED_POST)
                            .buildNewTopicReplyVoteExternalNotification(title, body, bitmap)
                            .show()

                }

            })

        }

    }

    private fun showFollowerNotification() {

        // Requires a logged user and a loaded userInfo; only the profile photo and display name
        // are read from the payload.
        if (!User.isLogged() || userInfo == null) return

        val profilePhotoUrl = data.getString("profilePhotoUrl")
        val displayName = data.getString("displayName")

        if (profilePhotoUrl != null && displayName != null) {

            val title = context.getString(R.string.you_have_a_new_follower)
            val body = context.getString(R.string.someone_is_following_you, displayName)

            // Unlike the other handlers, no extra beyond "type" is added to the intent for a new
            // follower.
            Image.getSquareBitmap(context, profilePhotoUrl, object : Image.OnBitmapReadyCallback {

                override fun onReady(bitmap: Bitmap?) {

                    NotificationBuilder(
                            context,
                            title,
                            "newFollower",
                            userInfo,
                            intent,
                            Notification.NOTIFICATION_REQUEST_CODE_NEW_FOLLOWER)
                            .buildNewTopicReplyVoteExternalNotification(title, body, bitmap)
                            .show()

                }

            })

        }

    }

    private fun showLikeNotification() {

        // Same checks as the feed-post handler: a logged user, a loaded userInfo, all four keys
        // present, and a known feedPostType.
        if (!User.isLogged() || userInfo == null) return

        val feedPostId = data.getString("feedPostId")
        val profilePhotoUrl = data.getString("profilePhotoUrl")
        val displayName = data.getString("displayName")
        val feedPostType = data.getString("feedPostType")

        if (feedPostId != null &&
            profilePhotoUrl != null &&
            displayName != null &&
            feedPostType != null) {

            if (!FeedPost.getTypes().contains(feedPostType)) {

                return

            }

            val title = context.getString(R.string.new_like)
            val body = context.getString(R.string.someone_likes_your_post, displayName)

            // feedPostId is added only after the type check passes, so a rejected push leaves the
            // intent with just its "type" extra.
            intent.putExtra("feedPostId", feedPostId)

            Image.getSquareBitmap(context, profilePhotoUrl, object : Image.OnBitmapReadyCallback {

                override fun onReady(bitmap: Bitmap?) {

                    // Uses the like title as the channel label as well, with its own tag and
                    // request code.
                    NotificationBuilder(
                            context,
                            title,
                            "newLike",
                            userInfo, intent,
                            Notification.NOTIFICATION_REQUEST_CODE_NEW_LIKE)
                            .buildNewTopicReplyVoteExternalNotification(title, body, bitmap)
                            .show()

                }

            })

        }

    }

}
