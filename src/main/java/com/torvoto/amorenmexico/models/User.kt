/*
 * Maps the Parse "_User" class to a typed model and builds every query or cloud-function call
 * scoped to one user, such as favorites, notifications, topics, conversations, photos, thumbs,
 * blocks, visits and matches. Property accessors read and write raw Parse fields, with empty
 * defaults where a field is absent. Query methods apply filters, set skip to page times limit, and
 * hand results to caller callbacks, often through wrapper callback classes. Conversation reads go
 * to the local datastore when offline; online, page 0 first triggers removal of local
 * conversations beyond the first page. State is shared through the per-instance replyCount and the
 * companion's userInfo/cachedUser cache.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.NetworkStatusReceiver
import com.torvoto.amorenmexico.interfaces.ExistsCallback
import com.torvoto.amorenmexico.interfaces.FindItemsCallback
import com.torvoto.amorenmexico.libs.ParseCloudFunction
import com.parse.CountCallback
import com.parse.FindCallback
import com.parse.FunctionCallback
import com.parse.GetCallback
import com.parse.ParseACL
import com.parse.ParseClassName
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * The annotation binds this subclass to the built-in "_User" class, so Parse returns User
 * instances for user records, including ParseUser.getCurrentUser().
 */
@ParseClassName("_User")
class User : ParseUser() {

    /**
     * Cached reply total for this instance; -1 means not loaded yet. Only getReplyCount and
     * updateReplyCount write it, and the shown code never resets it.
     */
    private var replyCount = -1

    enum class Gender {
        MALE, FEMALE, ALL
    }

    /**
     * getInt yields 0 for a missing field, so a user without ageRangeMin counts as not adult.
     */
    val isAdult: Boolean
        get() = ageRangeMin >= 18

    val isSys: Boolean
        get() = getBoolean(FIELD_SYS)

    var ageRangeMin: Int
        get() = getInt(FIELD_AGE_RANGE_MIN)
        set(age) {
            put(FIELD_AGE_RANGE_MIN, age)
        }

    /**
     * The getter casts without a null check, so callers must only read it once the language field
     * has been set.
     */
    var language: Language
        get() = getParseObject(FIELD_LANGUAGE) as Language
        set(language) {
            put(FIELD_LANGUAGE, language)
        }

    /**
     * Returns "" when the field is unset, so Kotlin callers never get null from the getter despite
     * the nullable type.
     */
    var displayName: String?
        @JvmName("displayNameValue") get() = if (getString(FIELD_DISPLAY_NAME) == null) "" else getString(FIELD_DISPLAY_NAME)
        set(displayName) {
            put(FIELD_DISPLAY_NAME, displayName)
        }

    /**
     * The property getter is renamed to displayNameValue on the JVM, which lets this method keep
     * the getDisplayName signature without a clash.
     */
    fun getDisplayName(): String? = displayName

    val isProfileCreated: Boolean
        get() = getBoolean(FIELD_PROFILE_CREATED)

    /**
     * The setter throws on null and silently keeps the old value when the photo is not allowed for
     * profile use.
     */
    var profilePhoto: Photo?
        @JvmName("profilePhotoValue") get() = getParseObject(FIELD_PROFILE_PHOTO) as Photo?
        set(photo) {

            if (photo == null) {
                throw NullPointerException()
            }

            if (photo.isAllowedForProfile) {
                put(FIELD_PROFILE_PHOTO, photo)
            }
        }

    fun getProfilePhoto(): Photo? = profilePhoto

    /**
     * Reports error code 1000 at once when no photo is set; otherwise the photo is fetched only if
     * its data is not yet loaded, and the result passes through PhotoCallback.
     */
    fun getProfilePhoto(callback: GetCallback<Photo>) {

        if (profilePhoto == null) {
            callback.done(null, ParseException(1000, "Profile photo not exists"))
            return
        }

        profilePhoto!!.fetchIfNeededInBackground(PhotoCallback(callback))
    }

    /**
     * Returns a new empty list when the field is absent, so callers can iterate without a null
     * check.
     */
    val latestProfilePhotos: List<Photo>
        get() = if (getList<Photo>(FIELD_LATEST_PROFILE_PHOTOS) == null) {
            ArrayList()
        } else getList<Photo>(FIELD_LATEST_PROFILE_PHOTOS)

    val profilePhotosCount: Int
        get() = getInt(FIELD_PROFILE_PHOTOS_COUNT)

    fun setName(name: String) {
        put(FIELD_NAME, name)
    }

    fun setLastName(lastName: String) {
        put(FIELD_LAST_NAME, lastName)
    }

    /**
     * Overloads rather than overrides Any.equals, so collections and == keep identity semantics.
     * It compares only objectIds, so two unsaved users with null ids compare equal.
     */
    fun equals(user: User?): Boolean {

        if (user == null) {
            return false
        }

        return if (objectId == user.objectId) {
            true
        } else false

    }

    fun createFavoriteTopic(topic: Topic, callback: FunctionCallback<HashMap<*, *>>) {
        ParseCloudFunction.createFavoriteTopic(topic, callback)
    }

    fun removeFavoriteTopic(topic: Topic, callback: FunctionCallback<HashMap<*, *>>) {
        ParseCloudFunction.removeFavoriteTopic(topic, callback)
    }

    /**
     * The count goes through NullableExistsCallback, which is why callback may be null. The hidden
     * filter excludes only rows explicitly true; rows lacking the field still count.
     */
    fun isFavoriteTopic(topic: Topic, callback: ExistsCallback?) {

        val query = ParseQuery.getQuery(Favorite::class.java)
        query.whereEqualTo("user", this)
        query.whereEqualTo("topic", topic)
        query.whereNotEqualTo("hidden", true)

        query.countInBackground(NullableExistsCallback(callback))
    }

    fun findFavoriteTopics(portal: Portal, page: Int, callback: FindCallback<Favorite>) {
        findFavoriteTopics(portal, page, -1, callback)
    }

    /**
     * A limit of -1 selects the default of 20, so page 2 skips 40 rows. The includes load each
     * topic's author, author photo and preview in the same request, and results pass through
     * HiddenTopicFilterCallback before reaching callback.
     */
    fun findFavoriteTopics(portal: Portal, page: Int, limit: Int, callback: FindCallback<Favorite>) {

        var limit = limit
        if (limit == -1) {
            limit = 20
        }

        val query = ParseQuery.getQuery(Favorite::class.java)
        query.whereEqualTo("user", this)
        query.whereEqualTo("portal", portal)
        query.whereEqualTo("type", "topic")
        query.orderByDescending("createdAt")
        query.whereNotEqualTo("hidden", true)
        query.skip = page * limit
        query.limit = limit
        query.whereExists("topic")
        query.include("topic")
        query.include("topic.user")
        query.include("topic.user.profilePhoto")
        query.include("topic.photoPreview")
        query.findInBackground(HiddenTopicFilterCallback(callback))
    }

    fun createThumbReply(reply: Reply, positive: Boolean, callback: GetCallback<Thumb>) {
        // After the cloud function succeeds, the Thumb is re-queried so callback receives the
        // stored object rather than the function's map; on failure, the error is forwarded with no
        // query.
        ParseCloudFunction.createThumbReply(reply, positive, object : FunctionCallback<HashMap<Any, Any>> {
            override fun done(result: HashMap<Any, Any>?, e: ParseException?) {

                if (e == null) {
                    getReplyThumb(reply, callback)
                    return
                }

                callback.done(null, e)
            }
        })
    }

    fun updateThumbReply(reply: Reply, positive: Boolean, callback: FunctionCallback<HashMap<*, *>>) {
        ParseCloudFunction.updateThumbReply(reply, positive, callback)
    }

    fun removeThumbReply(reply: Reply, callback: FunctionCallback<HashMap<*, *>>) {
        ParseCloudFunction.removeThumbReply(reply, callback)
    }

    fun getReplyThumb(reply: Reply, callback: GetCallback<Thumb>) {

        val query = ParseQuery.getQuery(Thumb::class.java)
        query.whereEqualTo("user", this)
        query.whereEqualTo("reply", reply)
        // getFirstInBackground reports an error rather than a null result when this user has no
        // thumb on the reply.
        query.getFirstInBackground(callback)

    }

    fun findNotifications(portal: Portal, page: Int, callback: FindCallback<Notification>) {
        findNotifications(portal, page, -1, callback)
    }

    /**
     * Builds the OR of three sources: notifications on topics this user favorited, on the
     * logged-in user's visible topics, and targeted at the logged-in user. Paging, ordering, type
     * and portal filters apply to the combined query, and a limit of -1 becomes 20.
     */
    fun findNotifications(portal: Portal, page: Int, limit: Int, callback: FindCallback<Notification>) {

        var limit = limit
        if (limit == -1) {
            limit = 20
        }

        // Topic favorited by me
        val favoritesQuery = ParseQuery.getQuery(Favorite::class.java)
        favoritesQuery.whereEqualTo("user", this)
        favoritesQuery.whereEqualTo("portal", portal)
        favoritesQuery.whereEqualTo("type", "topic")

        // My topics
        val topicsQuery = ParseQuery.getQuery(Topic::class.java)
        topicsQuery.whereNotEqualTo("hidden", true)
        topicsQuery.whereEqualTo("user", loggedUser)
        topicsQuery.whereEqualTo("portal", portal)

        val queryA = ParseQuery.getQuery(Notification::class.java)
        // Matches each notification's topic against the topic values returned by the favorites
        // subquery.
        queryA.whereMatchesKeyInQuery("topic", "topic", favoritesQuery)
        val queryB = ParseQuery.getQuery(Notification::class.java)
        queryB.whereMatchesQuery("topic", topicsQuery)
        val queryC = ParseQuery.getQuery(Notification::class.java)
        queryC.whereEqualTo("target", loggedUser)
        val queries = java.util.ArrayList<ParseQuery<Notification>>()
        queries.add(queryA)
        queries.add(queryB)
        queries.add(queryC)

        val query = ParseQuery.or<Notification>(queries)
        query.skip = page * limit
        query.limit = limit
        query.orderByDescending("lastUpdatedAt")
        query.whereContainedIn("type", Notification.getAvailableTypes())
        Notification.addQueryIncludeFields(query)
        query.whereEqualTo("portal", portal)
        query.findInBackground(callback)
    }

    fun findMyTopics(portal: Portal, page: Int, sort: Topic.TopicSort, callback: FindCallback<Topic>) {
        findMyTopics(portal, page, 20, sort, callback)
    }

    /**
     * Only reorders arguments; sort before limit forwards to the limit-first overload.
     */
    fun findMyTopics(portal: Portal, page: Int, sort: Topic.TopicSort, limit: Int, callback: FindCallback<Topic>) {

        findMyTopics(portal, page, limit, sort, callback)
    }

    fun findMyTopics(portal: Portal, page: Int, limit: Int, sort: Topic.TopicSort, callback: FindCallback<Topic>) {

        val query = ParseQuery.getQuery(Topic::class.java)
        query.whereNotEqualTo("hidden", true)
        query.whereEqualTo("portal", portal)
        query.whereEqualTo("user", this)
        query.skip = page * limit
        query.limit = limit

        // Any other sort value leaves the query without an explicit order.
        if (sort == Topic.TopicSort.CREATED_AT) {
            query.orderByDescending("createdAt")
        } else if (sort == Topic.TopicSort.LAST_REPLY_CREATED_AT) {
            query.orderByDescending("lastReplyCreatedAt")
        }

        query.findInBackground(callback)
    }

    fun countUnreadConversationsTotal(callback: FunctionCallback<Int>) {
        ParseCloudFunction.countUnreadConversationsTotal(callback)
    }

    fun countUnreadConversationGroups(callback: FunctionCallback<Int>) {
        ParseCloudFunction.countUnreadConversationGroups(callback)
    }

    /**
     * Removes from the local datastore the conversations that are not part of the first page.
     */
    fun clearConversationsInLocal(portal: Portal) {

        // Reads the first page from the local datastore to learn which ids must stay. Only a full
        // page of 20 can have older rows behind it. In that case, a second unlimited local query
        // finds every other matching conversation and unpins it, leaving just the first page
        // stored.
        getFindConversationsQuery(portal, 0)
            .fromLocalDatastore()
            .findInBackground(object : FindCallback<Conversation> {

                override fun done(conversations: List<Conversation>?, e: ParseException?) {

                    if (e == null) {

                        val conversationIds = ArrayList<String?>()
                        for (conversation in conversations!!) {
                            conversationIds.add(conversation.objectId)
                        }

                        if (conversations.size >= 20) {
                            getFindConversationsQuery(portal, 0)
                                .fromLocalDatastore()
                                .whereNotContainedIn("objectId", conversationIds)
                                .apply { limit = -1 }
                                .findInBackground(FindCallback<Conversation> { staleConversations, error ->
                                    if (error == null) {
                                        // Unpinning is fire-and-forget; errors in either local
                                        // query are ignored.
                                        ParseObject.unpinAllInBackground(staleConversations)
                                    }
                                })
                        }
                    }
                }
            })
    }

    /**
     * Page size is fixed at 20, so page 1 skips 20 rows. clearConversationsInLocal relies on the
     * same 20 to detect a full first page. Only "normal" conversations with at least one message
     * and without hidden=true are returned.
     */
    fun getFindConversationsQuery(portal: Portal, page: Int): ParseQuery<Conversation> {

        val users = arrayListOf(this)

        val query = ParseQuery.getQuery(Conversation::class.java)
        query.whereEqualTo("type", "normal")
        query.whereGreaterThan("messagesCount", 0)
        query.whereEqualTo("portal", portal)
        // With an array field, whereContainedIn matches conversations whose users list includes
        // this user.
        query.whereContainedIn("users", users)
        query.orderByDescending("lastMessageReceivedAt")
        query.limit = 20
        query.skip = page * 20
        query.whereNotEqualTo("hidden", true)

        Conversation.addIncludes(query)

        return query
    }

    fun findConversationsInLocal(portal: Portal, page: Int, callback: FindCallback<Conversation>) {

        getFindConversationsQuery(portal, page).apply {
            fromLocalDatastore()
            findInBackground(callback)
        }
    }

    /**
     * Offline calls never touch the server. Online, page 0 starts the local cleanup, which runs
     * concurrently with the fetch and is not awaited; results reach callback through
     * PinConversationsCallback.
     */
    fun findConversations(portal: Portal, page: Int, callback: FindCallback<Conversation>) {

        if (NetworkStatusReceiver.connectivityStatus == NetworkStatusReceiver.TYPE_NOT_CONNECTED) {
            findConversationsInLocal(portal, page, callback)
            return
        }

        if (page == 0) {
            clearConversationsInLocal(portal)
        }

        val query = getFindConversationsQuery(portal, page)
        query.findInBackground(PinConversationsCallback(callback))
    }

    fun findConversationGroups(page: Int, callback: FindItemsCallback<ConversationGroup>) {
        ParseCloudFunction.findConversationGroups(page, ConversationGroupsCallback(callback))
    }

    fun findPublicConversations(page: Int, callback: FindItemsCallback<PublicConversation>) {
        ParseCloudFunction.findPublicConversations(page, PublicConversationsCallback(callback))
    }

    /**
     * Requires both users in the conversation's users array and at least one message. Unlike the
     * listing query, it ignores type and hidden. ExistsCountCallback turns the count into the
     * exists answer.
     */
    fun conversationExists(portal: Portal, user: User, callback: ExistsCallback) {

        val users = arrayListOf(this)
        users.add(user)

        val query = ParseQuery.getQuery(Conversation::class.java)
        query.whereEqualTo("portal", portal)
        query.whereContainsAll("users", users)
        query.whereGreaterThan("messagesCount", 0)

        query.countInBackground(ExistsCountCallback(callback))
    }

    fun findProfilePhotos(page: Int, callback: FindCallback<Photo>) {
        findProfilePhotos(page, -1, false, callback)
    }

    fun findProfilePhotos(page: Int, avoidProfilePhoto: Boolean, callback: FindCallback<Photo>) {
        findProfilePhotos(page, -1, avoidProfilePhoto, callback)
    }

    /**
     * A limit of -1 selects 30. If avoidProfilePhoto is set but no profile photo exists, the
     * filter compares objectId to null, which no stored photo matches, so nothing is excluded.
     */
    fun findProfilePhotos(page: Int, limit: Int, avoidProfilePhoto: Boolean, callback: FindCallback<Photo>) {

        var limit = limit

        if (limit == -1) {
            limit = 30
        }

        val query = ParseQuery.getQuery(Photo::class.java)
        query.whereEqualTo("type", "profilePhoto")
        query.whereEqualTo("user", this)
        query.orderByDescending("createdAt")
        query.whereNotEqualTo("hidden", true)

        if (avoidProfilePhoto) {
            query.whereNotEqualTo("objectId", profilePhoto?.objectId)
        }

        query.skip = page * limit
        query.limit = limit

        query.findInBackground(callback)
    }

    /**
     * Same query as findProfilePhotos, but the exclusion is added only when a profile photo is
     * set, using a one-element list of its id.
     */
    fun findProfilePhotosExceptCurrentProfile(page: Int, limit: Int, callback: FindCallback<Photo>) {

        var limit = limit

        if (limit == -1) {
            limit = 30
        }

        val query = ParseQuery.getQuery(Photo::class.java)
        query.whereEqualTo("type", "profilePhoto")
        query.whereEqualTo("user", this)
        query.orderByDescending("createdAt")
        query.whereNotEqualTo("hidden", true)

        if (profilePhoto != null) {
            val ids = ArrayList<String>()
            ids.add(profilePhoto!!.objectId)
            query.whereNotContainedIn("objectId", ids)
        }

        query.skip = page * limit
        query.limit = limit

        query.findInBackground(callback)
    }

    /**
     * Connectivity is sampled once, when the call is made. The lookup starts only after the
     * application resolves the portal, and then runs in UserInfoFetchCallback.
     */
    fun getUserInfo(callback: GetCallback<UserInfo>) {

        val user = this
        val connected =
            NetworkStatusReceiver.connectivityStatus != NetworkStatusReceiver.TYPE_NOT_CONNECTED

        Application.instance.getPortal(
            UserInfoFetchCallback(callback, user, connected)
        )
    }

    /**
     * Resolves the portal, maps it through UserInfoQuery, then runs UserInfoPinner on success,
     * with both stages on the io scheduler. Connectivity is captured before subscription.
     */
    private fun getUserInfoAsyncAndCache(): Single<UserInfo> {

        val user = this
        val connected =
            NetworkStatusReceiver.connectivityStatus != NetworkStatusReceiver.TYPE_NOT_CONNECTED

        return Application.instance
            .getPortalAsync()
            .flatMap(UserInfoQuery(user, connected))
            .observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
            .doOnSuccess(UserInfoPinner(connected, user))
    }

    fun getUserInfoAsync(): Single<UserInfo> {
        return getUserInfoAsync(false)
    }

    val userInfoAsync: Single<UserInfo>
        @JvmName("userInfoAsyncValue") get() = getUserInfoAsync()

    /**
     * The cache lives in the companion and is shared by all instances. It is served only when
     * refresh is false and cachedUser has the same objectId as this user. Any other call refetches
     * and replaces both cache fields on success.
     */
    fun getUserInfoAsync(refresh: Boolean): Single<UserInfo> {

        if (userInfo != null && !refresh && equals(cachedUser)) {
            return Single.create { it.onSuccess(userInfo!!) }
        }

        return getUserInfoAsyncAndCache()
            .observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
            .doOnSuccess { info ->
                userInfo = info
                cachedUser = this@User
            }
    }

    /**
     * The empty callback discards the result, so any side effect comes from the fetch path in
     * UserInfoFetchCallback.
     */
    fun updateUserInfoPin() {
        getUserInfo(GetCallback<UserInfo> { _, _ -> })
    }

    /**
     * A cached value answers at once. On a failed fetch, replyCount stays -1 and callback receives
     * -1 together with the error.
     */
    fun getReplyCount(callback: CountCallback) {

        if (replyCount != -1) {
            callback.done(replyCount, null)
            return
        }

        getUserInfo(object : GetCallback<UserInfo> {

            override fun done(userInfo: UserInfo?, e: ParseException?) {

                if (e == null) {
                    replyCount = userInfo!!.replyCount
                }

                callback.done(replyCount, e)
            }
        })
    }

    fun removeProfilePhoto(photo: Photo, callback: FunctionCallback<HashMap<*, *>>) {
        ParseCloudFunction.removeProfilePhoto(photo, callback)
    }

    /**
     * The portal is resolved first; the block lookup then runs in BlockedExistsQuery for the given
     * user.
     */
    fun isBlocked(user: User, callback: ExistsCallback) {
        Application.instance.getPortal(BlockedExistsQuery(callback, user))
    }

    fun findBlockedUsers(page: Int, callback: FindCallback<Blocked>) {

        val user = this

        Application.instance.getPortal(BlockedQueryCallback(callback, user, page))
    }

    fun findMyProfileVisits(page: Int, callback: FindCallback<ProfileVisited>) {
        findMyProfileVisits(page, 20, callback)
    }

    fun findMyProfileVisits(page: Int, limit: Int, callback: FindCallback<ProfileVisited>) {

        Application.instance
            .getPortal(ProfileVisitedQueryCallback(callback, limit, page))
    }

    fun findMatches(page: Int, callback: FindCallback<Match>) {
        findMatches(page, 20, callback)
    }

    fun findMatches(page: Int, limit: Int, callback: FindCallback<Match>) {

        Application.instance.getPortal(
            MatchesQueryCallback(callback, limit, page)
        )
    }

    /**
     * Refreshes the cached reply count in the background; errors leave the previous value
     * untouched.
     */
    fun updateReplyCount() {

        getUserInfo(object : GetCallback<UserInfo> {

            override fun done(userInfo: UserInfo?, e: ParseException?) {

                if (e == null) {
                    replyCount = userInfo!!.replyCount
                }
            }
        })
    }

    companion object {

        const val LAZY_LOAD_ITEMS_PER_PAGE = 50

        const val FIELD_NAME = "name"
        const val FIELD_LAST_NAME = "lastName"
        const val FIELD_AGE_RANGE_MIN = "ageRangeMin"
        const val FIELD_PROFILE_CREATED = "profileCreated"
        const val FIELD_LANGUAGE = "language"
        const val FIELD_DISPLAY_NAME = "displayName"
        const val FIELD_LATEST_PROFILE_PHOTOS = "latestProfilePhotos"
        const val FIELD_PROFILE_PHOTOS_COUNT = "profilePhotosCount"
        const val FIELD_GENDER = "gender"
        const val FIELD_PROFILE_PHOTO = "profilePhoto"

        const val GENDER_FEMALE = "female"
        const val GENDER_MALE = "male"

        const val FIELD_SYS = "sys"

        /**
         * Process-wide cache backing getUserInfoAsync; cachedUser records whose UserInfo is held.
         */
        internal var userInfo: UserInfo? = null
        internal var cachedUser: User? = null

        /**
         * Reads the current Parse session user on every access, so it becomes null right after
         * logout.
         */
        val loggedUser: User?
            @JvmName("loggedUserValue") get() = ParseUser.getCurrentUser() as User?

        fun getLoggedUser(): User? = loggedUser

        /**
         * Single.create defers the lookup until subscription and signals NullPointerException when
         * nobody is logged in.
         */
        fun getLoggedUserAsync(): Single<User> {
            return Single.create { emitter ->
                val user = loggedUser
                if (user != null) {
                    emitter.onSuccess(user)
                } else {
                    emitter.onError(NullPointerException("No logged user"))
                }
            }
        }

        val isLogged: Boolean
            @JvmName("isLoggedValue") get() = loggedUser != null

        fun isLogged(): Boolean = isLogged

        /**
         * Fetches a user by id with profilePhoto included, so the photo needs no separate fetch.
         */
        fun find(userId: String, callback: GetCallback<User>) {

            val query = ParseQuery.getQuery(User::class.java)
            addIncludes(query)

            query.getInBackground(userId, callback)
        }

        /**
         * Public read, with write granted only to the logged-in user; a new ACL is built on every
         * access. The !! throws when no user is logged in.
         */
        val readPublicAccessACL: ParseACL
            get() {

                val acl = ParseACL()
                acl.setWriteAccess(loggedUser!!, true)
                acl.publicReadAccess = true

                return acl
            }

        val readOnlyACL: ParseACL
            get() {

                val acl = ParseACL()
                acl.publicReadAccess = true

                return acl
            }

        /**
         * Grants read and write only to the logged-in user and throws when none is logged in.
         */
        val onlyMeACL: ParseACL
            get() {

                val acl = ParseACL()
                acl.setWriteAccess(loggedUser!!, true)
                acl.setReadAccess(loggedUser!!, true)

                return acl
            }

        /**
         * An ACL with no public access and no user entries is usable only with the master key.
         */
        val nobodyACL: ParseACL
            get() {

                val acl = ParseACL()
                acl.publicReadAccess = false
                acl.publicWriteAccess = false

                return acl
            }

        /**
         * Including profilePhoto makes queries return the pointed-to Photo already fetched.
         */
        fun addIncludes(query: ParseQuery<User>) {
            query.include(FIELD_PROFILE_PHOTO)
        }
    }
}
