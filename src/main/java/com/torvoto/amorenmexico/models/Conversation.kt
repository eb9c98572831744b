/*
 * Wraps a Parse "Conversation" record and derives what the app displays (title, subtitle, photo,
 * partner, unread count) from its stored fields, judged against the logged-in user. Message paging
 * goes through queryMessages, which hides anything created before the user's lastMessageHiddenAt.
 * findMessages reads the local datastore when offline; when online it first prunes local copies on
 * page 0. Rx flows chain server calls (ConversationController, MessageController) with Room
 * storage, and toRoomConversation/saveToOffline mirror the object into Room. The companion looks
 * conversations up by id, trying local first unless forced, and creates text, photo and video
 * messages.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.NetworkStatusReceiver
import com.torvoto.amorenmexico.base.cloud.ConversationController
import com.torvoto.amorenmexico.base.cloud.MessageController
import com.torvoto.amorenmexico.inlines.fetchAsync
import com.torvoto.amorenmexico.libs.ParseCloudFunction
import com.torvoto.amorenmexico.models.room.RoomConversation
import com.torvoto.amorenmexico.models.room.RoomMessage
import com.parse.FindCallback
import com.parse.FunctionCallback
import com.parse.GetCallback
import com.parse.ParseACL
import com.parse.ParseClassName
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.SaveCallback
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.json.JSONObject
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

@ParseClassName("Conversation")
class Conversation : ParseObject() {


    /**
     * Cached partner UserInfo, set only by a successful getPartnerUserInfo lookup and then
     * returned without further queries; nothing shown clears it.
     */
    internal var mPartnerUserInfo: UserInfo? = null

    var fakeObjectId: String? = null

    val users: List<User>?
        get() = getList(Conversation.FIELD_USERS)

    private val lastMessage: Message?
        get() = getParseObject(Conversation.FIELD_LAST_MESSAGE) as Message?

    val type: String?
        get() = getString(Conversation.FIELD_TYPE)

    val isBlocked: Boolean
        get() = getBoolean(Conversation.FIELD_BLOCKED)

    val lastEnrolledMembers: List<Member>
        get() = getList(Conversation.FIELD_LAST_ENROLLED_MEMBERS)

    /**
     * Returns "" when there is no last message or when it was created before the user's hide time.
     * Otherwise it returns a localized label for photo or video, else the body or "" when the body
     * is null.
     */
    val subtitle: String
        get() {
            if (lastMessage == null) {
                return ""
            }
            if (lastMessage != null && lastMessageHiddenAt != null) {
                // Uses >=, so a message created exactly at the hide time still shows here, while
                // hasUnseenMessage uses a strict > and does not count it. Example: hidden at
                // 10:00:00.000 and created at 10:00:00.000 gives a visible subtitle but no unseen
                // last message.
                val isReceivedAfterEvent =
                    lastMessage!!
                        .createdAt
                        .time >= lastMessageHiddenAt!!
                        .time
                if (!isReceivedAfterEvent) {
                    return ""
                }
            }
            return if (lastMessage!!.type == "photo") {
                Application.instance.getString(R.string.image)
            } else if (lastMessage!!.type == "video") {
                Application.instance.getString(R.string.video)
            } else if (lastMessage!!.body == null) {
                ""
            } else "" + lastMessage!!.body
        }

    /**
     * Group conversations use the stored title, or "" when it is absent; others use the partner's
     * displayName, which is null when no partner is found.
     */
    val title: String?
        get() { return if (type != null && type == TYPE_GROUP) {
            if (getString(FIELD_TITLE) == null) "" else getString(FIELD_TITLE)
        } else {
            if (users == null) {
                return ""
            }
            partner?.displayName
        } }

    val photo: Photo?
        get() { return if (type != null && type == TYPE_GROUP) {
            getParseObject(FIELD_PHOTO) as Photo?
        } else {
            // This check must stay before getPartnerUserInfo(null), because that method
            // dereferences its callback with !! when the partner is null.
            if (partner == null) {
                return null
            }
            // Called only to fill mPartnerUserInfo in the background; the returned photo comes
            // from the partner User, not from this lookup.
            getPartnerUserInfo(null)
            partner?.profilePhoto
        } }

    /**
     * Picks the first user that is not equal to the logged-in user. It returns null when users is
     * null or empty, nobody is logged in, or every entry equals the logged user.
     */
    val partner: User?
        get() {
            if (users == null || users!!.isEmpty()) {
                return null
            }
            if (User.isLogged()) {
                for (user in users!!) {
                    if (!User.loggedUser!!.equals(user)) {
                        return user
                    }
                }
                return null
            }
            return null
        }

    /**
     * Builds a fresh ACL on each access: public read for groups, otherwise read access for each
     * listed user. No write access is granted here, and a non-group conversation without a users
     * field throws at userList!!.
     */
    val conversationACL: ParseACL
        get() {
            val acl = ParseACL()
            if (type == TYPE_GROUP) {
                acl.publicReadAccess = true
            } else {
                val userList = users
                for (user in userList!!) {
                    acl.setReadAccess(user, true)
                }
            }

            return acl
        }

    /**
     * Non-null cast: reading this when the portal field is absent throws, which also makes
     * toRoomConversation fail.
     */
    val portal: Portal
        get() = getParseObject(Conversation.FIELD_PORTAL) as Portal

    fun saveToOffline() {
        RoomConversation.updateConversation(this.toRoomConversation())
    }


    /**
     * Has three outcomes: an error when there is no partner (the callback must then be non-null),
     * an immediate answer from the cache, or a lookup through partner.getUserInfo. Only a lookup
     * without error is cached; the callback receives the result either way.
     */
    fun getPartnerUserInfo(callback: GetCallback<UserInfo>?) {
        if (this.partner == null) {
            callback!!.done(
                null,
                ParseException(
                    ParseException.CONNECTION_FAILED,
                    "Partner is null"
                )
            )
            return
        }
        if (this.mPartnerUserInfo != null) {
            callback?.done(this.mPartnerUserInfo, null)
            return
        }
        this.partner!!
            .getUserInfo(object : GetCallback<UserInfo> {
                override fun done(userInfo: UserInfo?, e: ParseException?) {
                    if (e == null) {
                        this@Conversation.mPartnerUserInfo = userInfo
                    }
                    callback?.done(userInfo, e)
                }

            })
    }

    /**
     * Builds one page of 20 messages, newest first by createdOnServerAt, limited to
     * Message.getTypes(). Example: page 2 skips 40 and returns messages 41 to 60. When a hide time
     * exists, only messages created strictly after it match.
     */
    private fun queryMessages(page: Int): ParseQuery<Message> {
        val messageQuery = ParseQuery.getQuery(Message::class.java)
        messageQuery.whereEqualTo("conversation", this@Conversation)
        messageQuery.limit = 20
        messageQuery.skip = page * 20
        messageQuery.orderByDescending("createdOnServerAt")
        messageQuery.whereContainedIn("type", Message.getTypes())
        Message.addIncludes(messageQuery)
        if (lastMessageHiddenAt != null) {
            messageQuery.whereGreaterThan("createdAt", lastMessageHiddenAt)
        }
        return messageQuery
    }

    /**
     * Same page query as the server path, but answered from the Parse local datastore.
     */
    fun findMessagesInLocal(page: Int, callback: FindCallback<Message>) {
        val query = queryMessages(page)
        query.fromLocalDatastore()
        query.findInBackground(callback)
    }

    /* ktlint-disable no-value-argument-on-separate-line */

    fun clearMessagesInLocal(clearAllMessages: Boolean) {
        // With true, every local message matching queryMessages (limit -1 removes the page size)
        // goes to UnpinMessagesCallback. Otherwise the newest 20 are kept, and only when there are
        // at least 20 are the remaining matching messages, found by excluding those ids, passed to
        // UnpinQueriedMessagesCallback.
        if (clearAllMessages) {
            queryMessages(0)
                .fromLocalDatastore()
                .apply { limit = -1 }
                .findInBackground(UnpinMessagesCallback)
            return
        }
        queryMessages(0)
            .fromLocalDatastore()
            .findInBackground(object :FindCallback<Message> {
                override fun done(messages: MutableList<Message>?, e: ParseException?) {
                    // A failed first local query ends the pruning silently; the caller is never
                    // told.
                    if (e != null) {
                        return
                    }
                    val messageIds: MutableList<String> = ArrayList()
                    for (message in messages!!) {
                        messageIds.add(message.objectId)
                    }
                    if (messages.size >= 20) {
                        queryMessages(0)
                            .fromLocalDatastore()
                            .whereNotContainedIn("objectId", messageIds)
                            .apply { limit = -1 }
                            .findInBackground(UnpinQueriedMessagesCallback)
                    }
                }

            })
    }

    /* ktlint-enable no-value-argument-on-separate-line */
    fun findMessages(page: Int, callback: FindCallback<Message>) {
        // Offline requests go only to the local datastore with the same page number.
        if (NetworkStatusReceiver.connectivityStatus == NetworkStatusReceiver.TYPE_NOT_CONNECTED) {
            this.findMessagesInLocal(page, callback)
            return
        }
        if (page == 0) {
            // clearMessagesInLocal returns before its background queries finish, so the server
            // query below starts without waiting for the pruning.
            this.clearMessagesInLocal(false)
        }
        this.queryMessages(page).findInBackground(PinMessagesThenDone(callback))
    }

    /**
     * Unlike queryMessages, this orders by createdAt, matches only "photo" messages and includes
     * their photo. The photos list is created per call and handed to CollectPhotosCallback
     * together with the caller's callback.
     */
    fun findPhotos(page: Int, callback: FindCallback<Photo>) {
        val photos = ArrayList<Photo>()
        val messageQuery = ParseQuery.getQuery(Message::class.java)
        messageQuery.whereEqualTo("conversation", this@Conversation)
        messageQuery.limit = 20
        messageQuery.skip = page * 20
        messageQuery.orderByDescending("createdAt")
        messageQuery.whereEqualTo("type", "photo")
        messageQuery.include("photo")
        if (lastMessageHiddenAt != null) {
            messageQuery.whereGreaterThan("createdAt", lastMessageHiddenAt)
        }
        messageQuery.findInBackground(CollectPhotosCallback(callback, photos))
    }

    /**
     * Groups always report 0. Otherwise the field is a JSON map keyed by user objectId; a missing
     * field, a missing key or no logged user throws inside the try and yields 0.
     */
    fun getUnreadMessagesCount(): Int {
        if (type != null && type == TYPE_GROUP) {
            return 0
        }
        try {
            val json = getJSONObject(Conversation.FIELD_UNREAD_MESSAGES_COUNT)
            return json.getInt(User.loggedUser!!.getObjectId())
        } catch (ex: Exception) {
            return 0
        }

    }

    val lastMessageReceivedAt: Date?
        get() = getDate(Conversation.FIELD_LAST_MESSAGE_RECEIVED_AT)

    /**
     * Reads the logged user's entry from a JSON map keyed by objectId and parses its "iso" string
     * as a UTC date. Any missing piece returns null, and message queries then apply no hide
     * filter.
     */
    val lastMessageHiddenAt: Date?
        get() {
            try {
                val json: JSONObject = getJSONObject(FIELD_LAST_MESSAGE_HIDDEN_AT)
                val isoDate = json.getJSONObject(User.loggedUser!!.getObjectId()).getString("iso")
                return DateTime(isoDate, DateTimeZone.UTC).toDate()
            } catch (ex: Exception) {
                return null
            }

        }


    private fun clearMessagesAsync(): Single<NormalConversation> {
        return ConversationController.hide(objectId)
    }

    /**
     * Order matters: hide on the server, refetch this object so lastMessageHiddenAt and the
     * last-message fields are current, delete Room messages, then write the refreshed conversation
     * to Room.
     */
    fun clearMessagesFromServerAndLocalAsync(): Single<Unit> {
        return clearMessagesAsync()
            .flatMap { fetchAsync(this) }
            .flatMap { removeLocalMessages() }
            .doOnSuccess { saveToOffline() }
    }

    /**
     * A logged-out user gets an error at once; otherwise the portal is loaded and
     * MemberQueryCallback receives this conversation and the caller's callback.
     */
    fun findMember(callback: GetCallback<Member>) {
        if (!User.isLogged()) {
            callback.done(
                null,
                ParseException(
                    ParseException.CONNECTION_FAILED,
                    "User is not logged"
                )
            )
        } else {
            Application.instance.getPortal(MemberQueryCallback(this, callback))
        }
    }

    /**
     * -1 means "use the default page size" in the overload below.
     */
    fun findMembers(page: Int, callback: FindCallback<Member>) {
        findMembers(page, -1, callback)
    }

    /**
     * A limit of -1 becomes 20; any other value, including 0, is passed on unchanged with the page
     * to MemberListQueryCallback.
     */
    fun findMembers(page: Int, limit: Int, callback: FindCallback<Member>) {
        if (!User.isLogged()) {
            callback.done(
                null,
                ParseException(
                    ParseException.CONNECTION_FAILED,
                    "User is not logged"
                )
            )
        } else {
            Application.instance.getPortal(
                MemberListQueryCallback(
                    this,
                    if (limit == -1) 20 else limit,
                    page,
                    callback
                )
            )
        }
    }

    /**
     * These four group operations hand this conversation and the caller's callback straight to
     * ParseCloudFunction and add no local logic.
     */
    fun joinGroup(callback: FunctionCallback<HashMap<*, *>>) {
        ParseCloudFunction.joinConversationGroup(this, callback)
    }

    fun leaveGroup(callback: FunctionCallback<HashMap<*, *>>) {
        ParseCloudFunction.leaveConversationGroup(this, callback)
    }

    fun createGroupMessage(member: Member, body: String, callback: FunctionCallback<HashMap<*, *>>) {
        ParseCloudFunction.createConversationGroupMessage(this, member, body, callback)
    }

    fun createGroupPhotoAttachment(
        member: Member,
        photo: Photo,
        callback: FunctionCallback<HashMap<*, *>>
    ) {
        ParseCloudFunction.createConversationGroupPhotoAttachment(this, member, photo, callback)
    }

    /**
     * True when a last message with a createdAt exists and there is no hide time, or when the last
     * message was created strictly after the hide time.
     */
    private fun hasUnseenMessage(): Boolean {
        if (lastMessage != null && lastMessage!!.createdAt != null && lastMessageHiddenAt == null) {
            return true
        } else if (lastMessage != null
            && lastMessageHiddenAt != null
            && lastMessage!!
                .createdAt
                .time > lastMessageHiddenAt!!
                .time
        )
        {
            return true
        }

        return false
    }

    /**
     * Title and photo URLs always come from the partner, so they are null when there is no
     * partner, groups included. The portal getter must succeed.
     */
    fun toRoomConversation(): RoomConversation {
        val roomConversation = RoomConversation(
            this.getObjectId(),
            this.portal.objectId,
            this.updatedAt
        )
        roomConversation.photoThumbnailUrl = this.partner?.profilePhoto?.thumbnailUrl
        roomConversation.photoOriginalUrl = this.partner?.profilePhoto?.originalUrl
        roomConversation.lastMessageReceivedAt = this.lastMessageReceivedAt
        roomConversation.title = this.partner?.displayName
        roomConversation.unreadMessagesCount = this.getUnreadMessagesCount()
        // Last-message details are copied only when unseen: the body for "text", the photo id for
        // "photo" and the video id for "video"; any other type sets only lastMessageType.
        if (hasUnseenMessage()) {
            roomConversation.lastMessageType = lastMessage?.type
            when (lastMessage?.type) {
                "text" -> roomConversation.lastMessageBody = lastMessage?.body
                "photo" -> roomConversation.lastMessagePhotoId = lastMessage?.photo?.objectId
                "video" -> roomConversation.lastMessageVideoId = lastMessage?.video?.objectId
            }
        }

        return roomConversation
    }

    /**
     * Reads the newest local message (findSingle with 1, 0), and the shared messages list is
     * handed to LoadUserAfterMessages. The next step uses the first element's createdAtString as
     * the server cursor, or null when the list is empty; a null createdAtString on that element
     * throws at !!. Results go to StoreMessagesConsumer.
     */
    fun findNewMessagesAsync(): Single<List<RoomMessage>> {
        if (!User.isLogged()) {
            return Single.create(LoggedOutMessagesSingle)
        }
        val messages = ArrayList<RoomMessage>()
        return RoomMessage.findSingle(this.objectId, 1, 0)
            .flatMap (LoadUserAfterMessages(messages))
            .flatMap {
                MessageController.find(
                    this.objectId,
                    true,
                    if (!messages.isEmpty()) messages.first().createdAtString!! else null,
                    null
                )
            }
            .doOnSuccess (StoreMessagesConsumer)
    }

    /**
     * The Room deletion runs when this method is called, not when the returned Single is
     * subscribed; Single.just(Unit) only signals completion.
     */
    fun removeLocalMessages(): Single<Unit> {
        RoomMessage.removeAll(objectId)
        return Single.just(Unit)
    }

    /**
     * Mirrors findNewMessagesAsync but asks MessageController for older messages (false) with a
     * limit of 20, using the first collected message as the cursor.
     */
    fun findOlderMessages(): Single<List<RoomMessage>> {
        if (!User.isLogged()) {
            return Single.create(LoggedOutMessageListSingle)
        }
        val messages = ArrayList<RoomMessage>()
        return RoomMessage.findOlderSingle(this.objectId)
            .flatMap (AppendMessagesAndFetchUser(messages))
            .flatMap {
                MessageController.find(
                    this.objectId,
                    false,
                    if (!messages.isEmpty()) messages.first().createdAtString!! else null,
                    20
                )
            }
            .doOnSuccess(StoreMessageListConsumer)
    }

    /**
     * Room rows for this conversation and its messages are removed before the server hide call is
     * made, so a failing server call leaves them already deleted. None of it runs unless
     * RoomConversation.findSingle succeeds.
     */
    fun hide(): Single<NormalConversation> {
        if (!User.isLogged()) {
            return Single.create(LoggedOutConversationSingleAlt)
        }
        return RoomConversation.findSingle(objectId)
            .flatMap {
                RoomConversation.remove(this.objectId)
                RoomMessage.removeAll(this.objectId)
                ConversationController.hide(this.objectId)
            }
    }

    companion object {

        const val TYPE_GROUP = "group"
        const val VISIBILITY_PRIVATE = "private"
        const val VISIBILITY_PUBLIC = "public"
        const val TYPE_NORMAL = "normal"
        /**
         * FIELD_* values are Parse column keys read by the getters above.
         */
        const val FIELD_LAST_ENROLLED_MEMBERS = "lastEnrolledMembers"
        const val FIELD_USERS = "users"
        const val FIELD_LAST_MESSAGE = "lastMessage"
        const val FIELD_LAST_MESSAGE_RECEIVED_AT = "lastMessageReceivedAt"
        const val FIELD_LAST_MESSAGE_HIDDEN_AT = "lastMessageHiddenAt"
        const val FIELD_UNREAD_MESSAGES_COUNT = "unreadMessagesCount"
        const val FIELD_TYPE = "type"
        const val FIELD_MESSAGES_COUNT = "messagesCount"
        const val FIELD_VISIBILITY = "visibility"
        const val FIELD_BLOCKED = "blocked"
        const val FIELD_PORTAL = "portal"
        const val FIELD_PHOTO = "photo"
        const val FIELD_TITLE = "title"
        const val FIELD_ORDER = "order"

        /**
         * Includes users, their profile photos, the last message and the group photo, so partner,
         * title, subtitle and photo can be read without further fetches.
         */
        fun addIncludes(query: ParseQuery<Conversation>) {
            query.include(FIELD_USERS)
            query.include(FIELD_LAST_MESSAGE)
            query.include("users.profilePhoto")
            query.include(FIELD_PHOTO)
        }

        private fun fetchLocal(id: String, callback: GetCallback<Conversation>) {
            val conversationQuery = ParseQuery.getQuery(Conversation::class.java)
            Conversation.addIncludes(conversationQuery)
            conversationQuery.fromLocalDatastore()
            conversationQuery.getInBackground(id, callback)
        }

        internal fun fetchRemote(id: String, callback: GetCallback<Conversation>) {
            val conversationQuery = ParseQuery.getQuery(Conversation::class.java)
            addIncludes(conversationQuery)
            conversationQuery.getInBackground(id, PinConversationCallback(callback))
        }

        fun find(id: String, callback: GetCallback<Conversation>) {
            Conversation.find(id, false, callback)
        }

        /**
         * Without forceFetch, the local datastore is tried first and PinAndFetchCallback receives
         * the caller's callback and the id; with it, only fetchRemote runs.
         */
        fun find(id: String, forceFetch: Boolean, callback: GetCallback<Conversation>) {
            if (forceFetch) {
                fetchRemote(id, callback)
            } else {
                fetchLocal(id, PinAndFetchCallback(callback, id))
            }

        }

        /**
         * Loads the logged user's info on the io scheduler, passes it to FindConversationForUser
         * for this id, then hands the result to StoreConversationConsumer on success.
         */
        fun findOne(conversationId: String): Single<NormalConversation> {
            if (!User.isLogged()) {
                return Single.create(LoggedOutConversationSingle)
            }
            return User.loggedUser!!
                .getUserInfoAsync()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .flatMap(FindConversationForUser(conversationId))
                .doOnSuccess(StoreConversationConsumer)
        }

        /**
         * Creates a "text" message with no photo or video id; the work runs on io and the
         * callbacks run on the Android main thread.
         */
        fun createMessage(conversationId: String, body: String, callback: SaveCallback) {
            MessageController
                .create(conversationId, "text", body, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    SyncThenDoneCallback(callback),
                    ErrorToParseCallback(callback)
                )
        }

        fun createPhotoMessage(
            conversationId: String,
            photo: Photo,
            callback: (RoomMessage?, ParseException?) -> Unit
        ) {
            // The photo id goes in the fourth argument and the video id is null; the result or
            // error reaches the caller's lambda on the main thread.
            MessageController
                .create(
                    conversationId,
                    "photo",
                    null,
                    photo.objectId,
                    null
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    SyncThenInvokeCallback(callback),
                    InvokeWithErrorCallback(callback)
                )
        }

        fun createVideoMessage(
            conversationId: String,
            video: Video,
            photo: Photo,
            callback: (RoomMessage?, ParseException?) -> Unit
        ) {
            // A video message carries both ids: the photo id in the fourth argument and the video
            // id in the fifth.
            MessageController
                .create(
                    conversationId,
                    "video",
                    null,
                    photo.objectId,
                    video.objectId
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    SyncThenInvokeFunction(callback),
                    InvokeFunctionWithError(callback)
                )
        }
    }
}
