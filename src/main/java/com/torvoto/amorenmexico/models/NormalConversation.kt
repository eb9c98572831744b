/*
 * NormalConversation wraps one map of conversation attributes and exposes typed getters that cast
 * on each read, so a missing key or a wrong type fails only when that property is read. The two
 * message loaders share one pattern: read the local Room store, save those rows into a list
 * created for that call, load the logged user's info, then ask MessageController for messages
 * starting from the first stored row's timestamp, and write the result back through
 * RoomMessage.updateMessages. The companion parses raw lists, clears or hides a conversation
 * locally and then through ConversationController, and publishes the attribute key names.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.cloud.ConversationController
import com.torvoto.amorenmexico.base.cloud.MessageController
import com.torvoto.amorenmexico.models.room.RoomConversation
import com.torvoto.amorenmexico.models.room.RoomMessage
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.Date

/**
 * The map is kept by reference and never copied, so every getter reads its current contents.
 */
class NormalConversation (private val attributes: HashMap<String, Any>) {

    /**
     * A missing key gives the text "null" here, because toString on a null Any? returns that
     * string rather than throwing.
     */
    val portalId: String
        get() = attributes[PORTAL_ID_KEY].toString()

    val conversationId: String
        get() = attributes[CONVERSATION_ID_KEY].toString()

    /**
     * The nullable cast returns null for a missing key but throws if the key holds a non-String
     * value.
     */
    val title: String?
        get() = attributes[TITLE_KEY] as String?

    val subtitle: String
        get() {
            // The subtitle depends on the last message type: "text" returns the body, which must
            // then be non-null; "photo" and "video" return localized labels. Any other type, or a
            // null type, falls through to the empty string.
            when (lastMessageType) {
                "text" -> {
                    return lastMessageBody!!
                }
                "photo" -> {
                    return Application.instance.getString(R.string.image)
                }
                "video" -> {
                    return Application.instance.getString(R.string.video)
                }
            }

            return ""
        }

    /**
     * A non-null cast throws if the key is missing or holds anything other than an Int. The same
     * is true of updatedAt and blocked.
     */
    val unreadMessagesCount: Int
        get() = attributes[UNREAD_MESSAGES_COUNT_KEY] as Int

    internal val lastMessageType: String?
        get() = attributes[LAST_MESSAGE_TYPE_KEY] as String?

    internal val lastMessageBody: String?
        get() = attributes[LAST_MESSAGE_BODY_KEY] as String?

    internal val lastMessagePhotoId: String?
        get() = attributes[LAST_MESSAGE_PHOTO_ID_KEY] as String?

    internal val lastMessageVideoPhotoId: String?
        get() = attributes[LAST_MESSAGE_VIDEO_ID_KEY] as String?

    val photoThumbnailUrl: String?
        get() = attributes[PHOTO_THUMBNAIL_URL_KEY] as String?

    val photoOriginalUrl: String?
        get() = attributes[PHOTO_ORIGINAL_URL_KEY] as String?

    val lastMessageReceivedAt: Date?
        get() {
            // Only a missing key returns null. A key that is present but holds null still reaches
            // the Date cast below and throws.
            if (! attributes.containsKey(LAST_MESSAGE_RECEIVED_AT_KEY)) return null
            val date = attributes[LAST_MESSAGE_RECEIVED_AT_KEY] as Date

            // Converts the stored server Date to local time, and requires Application's time
            // helper to be set.
            return Application.instance.time!!.serverTimeToLocalTime(date)
        }

    val lastMessageReceivedAtString: String?
        get() {
            if (! attributes.containsKey(LAST_MESSAGE_RECEIVED_AT_STRING_KEY)) return null
            return attributes[LAST_MESSAGE_RECEIVED_AT_STRING_KEY] as String
        }

    val updatedAt: Date
        get() = attributes[UPDATED_AT_KEY] as Date

    val blocked: Boolean
        get() = attributes[BLOCKED_KEY] as Boolean

    val partnerUserInfoId: String?
        get() = attributes[PARTNER_USER_INFO_ID_KEY] as String?

    val partnerUseId: String?
        get() = attributes[PARTNER_USER_ID_KEY] as String?

    fun findNewMessagesAsync(): Single<List<RoomMessage>> {
        // Returns an erroring Single instead of throwing, so callers see the failure in onError
        // when they subscribe.
        if (! User.isLogged())
            return Single.create(NotLoggedMessagesSubscriber())

        // The mapper below fills this list as a side effect, and the next flatMap reads it.
        // Creating it inside each call keeps concurrent loads from sharing rows.
        val messages = arrayListOf<RoomMessage>()

        // The UserInfo emitted by the mapper is not used by the next step, which reads only the
        // collected list.
        return RoomMessage.findSingle(conversationId, 1, 0)
         .flatMap(FindNewMessagesMapper(messages))
         .flatMap {
             // Newest locally stored message marks where the server query starts
             val timestamp = if (messages.isNotEmpty()) messages.first().createdAtString!! else null
             // With no local messages the timestamp is null, so the controller query has no
             // starting point.
             MessageController.find(conversationId, true, timestamp, null)
         }.doOnSuccess(UpdateMessagesConsumer())
    }


    /**
     * Works like findNewMessagesAsync, but starts from findOlderSingle's rows and passes false
     * with a limit of 20.
     */
    fun findOlderMessages(): Single<List<RoomMessage>> {
        if (! User.isLogged())
            return Single.create(NotLoggedOlderMessagesSubscriber())

        val messages = arrayListOf<RoomMessage>()

        return RoomMessage.findOlderSingle(conversationId)
            .flatMap(FindOlderMessagesMapper(messages))
            .flatMap {
                // Reads the first row returned by findOlderSingle, whatever order that query
                // returns.
                val timestamp = if (messages.isNotEmpty()) messages.first().createdAtString!! else null
                MessageController.find(conversationId, false, timestamp, 20)
            }.doOnSuccess(UpdateOlderMessagesConsumer())
    }

    /**
     * Errors on subscription, the same way as the not-logged guard above.
     */
    private class NotLoggedMessagesSubscriber : SingleOnSubscribe<List<RoomMessage>> {
        override fun subscribe(it: SingleEmitter<List<RoomMessage>>) {
            it.onError(Exception("User is not logged"))
        }
    }

    /**
     * Runs after the local query. It stores the local rows for the later step and switches the
     * chain to the user info request.
     */
    private class FindNewMessagesMapper (private val messages: ArrayList<RoomMessage>): Function<List<RoomMessage>, Single<UserInfo>> {
        override fun apply(t: List<RoomMessage>) = addAndLoadUser(t)

        private fun addAndLoadUser(it: List<RoomMessage>): Single<UserInfo> {
            messages.addAll(it)
            // The non-null assertion throws if the user logs out between the isLogged check and
            // this step.
            val loggedUser = User.getLoggedUser()!!
            return loggedUser.getUserInfoAsync()
        }
    }

    /**
     * Runs inside doOnSuccess, so the local store is updated before the subscriber receives the
     * list.
     */
    private class UpdateMessagesConsumer : Consumer<List<RoomMessage>> {
        override fun accept(t: List<RoomMessage>) = updateLocalMessages(t)

        private fun updateLocalMessages (list: List<RoomMessage>) {
            RoomMessage.updateMessages(list)
        }
    }

    private class NotLoggedOlderMessagesSubscriber : SingleOnSubscribe<List<RoomMessage>> {
        override fun subscribe(it: SingleEmitter<List<RoomMessage>>) {
            it.onError(Exception("User is not logged"))
        }
    }

    /**
     * Same as FindNewMessagesMapper, applied to the older-messages chain.
     */
    private class FindOlderMessagesMapper (private val messages: ArrayList<RoomMessage>): Function<List<RoomMessage>, Single<UserInfo>> {
        override fun apply(t: List<RoomMessage>) = addAndLoadUser(t)

        private fun addAndLoadUser(it: List<RoomMessage>): Single<UserInfo> {
            messages.addAll(it)
            val loggedUser = User.getLoggedUser()!!
            return loggedUser.getUserInfoAsync()
        }
    }

    /**
     * Saves the older page locally before the subscriber receives it.
     */
    private class UpdateOlderMessagesConsumer : Consumer<List<RoomMessage>> {
        override fun accept(t: List<RoomMessage>) = updateLocalMessages(t)

        private fun updateLocalMessages (list: List<RoomMessage>) {
            RoomMessage.updateMessages(list)
        }
    }

    companion object {
        private const val CONVERSATION_ID_KEY = "conversationId"
        private const val PORTAL_ID_KEY = "portalId"
        private const val TITLE_KEY = "title"
        private const val LAST_MESSAGE_TYPE_KEY = "lastMessageType"
        private const val LAST_MESSAGE_BODY_KEY = "lastMessageBody"
        private const val LAST_MESSAGE_PHOTO_ID_KEY = "lastMessagePhotoId"
        private const val LAST_MESSAGE_VIDEO_ID_KEY = "lastMessageVideoId"
        private const val PHOTO_THUMBNAIL_URL_KEY = "photoThumbnailUrl"
        private const val PHOTO_ORIGINAL_URL_KEY = "photoOriginalUrl"
        private const val UNREAD_MESSAGES_COUNT_KEY = "unreadMessagesCount"
        private const val LAST_MESSAGE_RECEIVED_AT_KEY = "lastMessageReceivedAt"
        private const val LAST_MESSAGE_RECEIVED_AT_STRING_KEY = "lastMessageReceivedAtString"
        private const val UPDATED_AT_KEY = "updatedAt"
        private const val BLOCKED_KEY = "blocked"
        private const val PARTNER_USER_INFO_ID_KEY = "partnerUserInfoId"
        private const val PARTNER_USER_ID_KEY = "partnerUserId"

        /**
         * Wraps each map as is, one conversation per item, in input order. An empty input gives an
         * empty list.
         */
        fun parse(items: ArrayList<HashMap<String, Any>>): List<NormalConversation> {
            val converted = arrayListOf<NormalConversation>()
            items.forEach { converted.add(NormalConversation(it)) }
            return converted
        }

        /**
         * The chain runs in this order: remove local messages, update the hidden-at mark through
         * ConversationController, fetch the conversation again, then store it locally.
         */
        fun clearMessagesFromServerAndLocalAsync(conversationId: String): Single<NormalConversation> {
            return removeLocalMessages(conversationId).flatMap (UpdateHiddenAtMapper(conversationId))
                .flatMap (FindConversationMapper(conversationId))
                .doOnSuccess (UpdateLocalConversationConsumer())
        }

        /**
         * RoomMessage.removeAll runs as soon as this is called, not on subscription, so local
         * messages are gone even if nobody subscribes.
         */
        private fun removeLocalMessages (conversationId: String) : Single<Unit> {
            RoomMessage.removeAll(conversationId)
            return Single.just(Unit)
        }

        /**
         * Ignores the Unit input and returns the controller's result, which FindConversationMapper
         * then discards.
         */
        private class UpdateHiddenAtMapper (private val conversationId: String): Function<Unit, Single<NormalConversation>> {
            override fun apply(t: Unit) = updateHiddenAt(t)

            private fun updateHiddenAt(it: Unit): Single<NormalConversation> = ConversationController.updateLastMessageHiddenAt(conversationId)
        }

        /**
         * Looks the conversation up by the captured id instead of using the emitted one, so the
         * returned copy reflects the update.
         */
        private class FindConversationMapper (private val conversationId: String): Function<NormalConversation, Single<NormalConversation>> {
            override fun apply(t: NormalConversation) = findConversation(t)

            private fun findConversation (it: NormalConversation): Single<NormalConversation> = ConversationController.findOne(conversationId)
        }

        /**
         * Writes the fetched conversation into the local Room table.
         */
        private class UpdateLocalConversationConsumer: Consumer<NormalConversation> {
            override fun accept(t: NormalConversation) = updateLocalConversation(t)

            private fun updateLocalConversation (conversation: NormalConversation) {
                RoomConversation.updateConversation(conversation)
            }
        }

        /**
         * Local data is removed only if the local lookup emits a conversation. The Single it
         * returns is whatever ConversationController.hide gives.
         */
        fun hide(conversationId: String): Single<NormalConversation> {
            if (! User.isLogged())
                return Single.create(NotLoggedConversationSubscriber())

            return RoomConversation.findSingle(conversationId)
                .flatMap (HideConversationMapper(conversationId))
        }

        private class NotLoggedConversationSubscriber : SingleOnSubscribe<NormalConversation> {
            override fun subscribe(it: SingleEmitter<NormalConversation>) {
                it.onError(Exception("User is not logged"))
            }
        }

        private class HideConversationMapper (private val conversationId: String): Function<RoomConversation, Single<NormalConversation>> {
            override fun apply(t: RoomConversation) = removeAndHide(t)

            /**
             * Removes the local conversation and its messages before the controller call, so local
             * data is gone even if that call later fails.
             */
            private fun removeAndHide (it: RoomConversation): Single<NormalConversation> {
                RoomConversation.remove(conversationId)
                RoomMessage.removeAll(conversationId)
                val loggedUser = User.getLoggedUser()!!
                loggedUser.getUserInfoAsync()

                return ConversationController.hide(conversationId)
            }
        }

        /**
         * These public aliases expose the private key names, so other code can build or read the
         * attribute maps with the same keys.
         */
        val FIELD_CONVERSATION_ID = CONVERSATION_ID_KEY
        val FIELD_PORTAL_ID = PORTAL_ID_KEY
        val FIELD_TITLE = TITLE_KEY
        val FIELD_LAST_MESSAGE_TYPE = LAST_MESSAGE_TYPE_KEY
        val FIELD_LAST_MESSAGE_BODY = LAST_MESSAGE_BODY_KEY
        val FIELD_LAST_MESSAGE_PHOTO_ID = LAST_MESSAGE_PHOTO_ID_KEY
        val FIELD_LAST_MESSAGE_VIDEO_ID = LAST_MESSAGE_VIDEO_ID_KEY
        val FIELD_PHOTO_THUMBNAIL_URL = PHOTO_THUMBNAIL_URL_KEY
        val FIELD_PHOTO_ORIGINAL_URL = PHOTO_ORIGINAL_URL_KEY
        val FIELD_UNREAD_MESSAGES_COUNT = UNREAD_MESSAGES_COUNT_KEY
        val FIELD_LAST_MESSAGE_RECEIVED_AT = LAST_MESSAGE_RECEIVED_AT_KEY
        val FIELD_LAST_MESSAGE_RECEIVED_AT_STRING = LAST_MESSAGE_RECEIVED_AT_STRING_KEY
        val FIELD_UPDATED_AT = UPDATED_AT_KEY
        val FIELD_BLOCKED = BLOCKED_KEY
        val FIELD_PARTNER_USER_INFO_ID = PARTNER_USER_INFO_ID_KEY
        val FIELD_PARTNER_USER_ID = PARTNER_USER_ID_KEY
    }
}
