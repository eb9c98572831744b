/*
 * Portal is a Parse-backed model that reads per-portal settings from its stored fields and builds
 * queries scoped to this portal for users, forums, the topic feed and public group conversations.
 * The flag getters read fields by the keys in the companion object. The query methods add the same
 * kinds of filters: equality on this portal, exclusion of hidden, banned or sys records, and an
 * age-range minimum of 18 when forceAdult is on. They page with skip = page * size and hand
 * results to callbacks, often through adapter callbacks. The nested AndroidAds turns the
 * androidAds JSON into ad flags, native ad sizes and network orderings, with a default for every
 * missing or malformed value. The companion looks portals up by idName, id, or app and language,
 * reading the local datastore or the server; its Single variants resume through a remote fallback
 * when the local lookup errors.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.ads.nativead.NativeAd
import com.torvoto.amorenmexico.libs.ParseCloudFunction
import com.parse.CountCallback
import com.parse.FindCallback
import com.parse.FunctionCallback
import com.parse.GetCallback
import com.parse.ParseClassName
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.SaveCallback
import io.reactivex.Single
import org.json.JSONArray
import org.json.JSONObject
import rx.bolts2.RxTask

/**
 * The annotation binds this subclass to the Parse class "Portal", which
 * ParseQuery.getQuery(Portal::class.java) below relies on.
 */
@ParseClassName("Portal")
class Portal : ParseObject() {
    /**
     * The cast is non-null, so reading this when the app field is unset throws instead of
     * returning null.
     */
    val app: App
        get() = getParseObject(FIELD_APP) as App

    /**
     * ParseObject.getBoolean yields false for an unset field, so this flag and each flag getter
     * below default to off.
     */
    fun forceLogin(): Boolean {
        return getBoolean(FIELD_FORCE_LOGIN)
    }

    fun forceAdult(): Boolean {
        return getBoolean(FIELD_FORCE_ADULT)
    }

    fun enableTotalUsersBottomBar(): Boolean {
        return getBoolean(FIELD_ENABLE_TOTAL_USERS_BOTTOM_BAR)
    }

    fun enableUsersOnlineBottomBar(): Boolean {
        return getBoolean(FIELD_ENABLE_USERS_ONLINE_BOTTOM_BAR)
    }

    fun disableReplyRequireForDiscovery(): Boolean {
        return getBoolean(FIELD_DISABLE_REPLY_REQUIRE_FOR_DISCOVERY)
    }

    fun disableTopicPhotoPreview(): Boolean {
        return getBoolean(FIELD_DISABLE_TOPIC_PHOTO_PREVIEW)
    }

    fun disableRateUsCancelable(): Boolean {
        return getBoolean(FIELD_DISABLE_RATE_US_CANCELABLE)
    }

    fun disableRateUsNoButton(): Boolean {
        return getBoolean(FIELD_DISABLE_RATE_US_NO_BUTTON)
    }

    fun enablePublicChatAttachments(): Boolean {
        return getBoolean(FIELD_ENABLE_PUBLIC_CHAT_ATTACHMENTS)
    }

    // Falls back to 2 when the value is not set
    fun rateUsNumberOfAccess(): Int {
        // getInt also yields 0 for a stored 0, so an explicit 0 becomes 2 as well: stored 5
        // returns 5, stored 0 or unset returns 2, and a negative value passes through unchanged.
        return if (getInt(FIELD_RATE_US_NUMBER_OF_ACCESS) == 0) 2 else getInt(FIELD_RATE_US_NUMBER_OF_ACCESS)
    }

    fun disableShareTopicButton(): Boolean {
        return getBoolean(FIELD_DISABLE_SHARE_TOPIC_BUTTON)
    }


    /**
     * Unset reads as 0, which countTotalUsers treats as "no cached count".
     */
    private val totalUsersCount: Int
        get() {
            return getInt(FIELD_TOTAL_USERS_COUNT)
        }

    /**
     * With a positive stored count, the callback fires synchronously on the caller's thread with
     * no query. Otherwise it counts matching UserInfo rows in the background, so callers must
     * accept either timing.
     */
    fun countTotalUsers(callback: CountCallback) {
        
        if (totalUsersCount > 0) {
            callback.done(totalUsersCount, null)
            return
        }
        
        val usersQuery = ParseQuery.getQuery(UserInfo::class.java)
        if (forceAdult()) {
            usersQuery.whereGreaterThanOrEqualTo(UserInfo.FIELD_AGE_RANGE_MIN, 18)
        }
        // A not-equal filter also matches rows where sys is missing, so only rows explicitly
        // marked true are left out.
        usersQuery.whereNotEqualTo(UserInfo.FIELD_SYS, true)
        usersQuery.whereEqualTo(UserInfo.FIELD_PORTAL, this)
        usersQuery.countInBackground(callback)
    }

    /**
     * getString returns null when the field is unset, hence the nullable types here and below.
     */
    val facebookAppInvitesUrl: String?
        get() {
            return getString(FIELD_FACEBOOK_APP_INVITES_URL)
        }

    val facebookAppInvitesPreviewUrl: String?
        get() {

            return getString(FIELD_FACEBOOK_APP_INVITES_PREVIEW_URL)
        }

    /**
     * A new AndroidAds is built on each read and reparses on every getter call. A missing
     * androidAds field passes null, which AndroidAds answers with its defaults.
     */
    val androidAds: AndroidAds
        get() {
            return AndroidAds(this.getJSONObject(FIELD_ANDROID_ADS))
        }

    /**
     * No portal data is passed to the cloud function; the possibly null callback goes to
     * IntegerCallbackAdapter.
     */
    fun countUsersConnected(callback: FunctionCallback<Int>?) {
        ParseCloudFunction.countOnlineUsers(IntegerCallbackAdapter(callback))
    }

    fun findAllUsers(page: Int, userInfo: UserInfo?, callback: FindCallback<UserInfo>) {
        // With a userInfo, only the genders its discovery settings allow are kept; if both
        // settings are off the list stays empty, and the containedIn filter then admits no gender
        // value. Without a userInfo both genders are searched.
        val genders = ArrayList<String>()
        if (userInfo != null) {
            if (userInfo.settingsDiscoveryShowMen) {
                genders.add("male")
            }
            if (userInfo.settingsDiscoveryShowWomen) {
                genders.add("female")
            }
        } else {
            genders.add("male")
            genders.add("female")
        }

        val query = ParseQuery.getQuery(UserInfo::class.java)
        if (forceAdult()) {
            query.whereGreaterThanOrEqualTo(UserInfo.FIELD_AGE_RANGE_MIN, 18)
        }
        query.whereContainedIn(UserInfo.FIELD_GENDER, genders)
        query.whereNotEqualTo(UserInfo.FIELD_SYS, true)
        // Leaves the signed-in user out of their own results.
        if (User.isLogged()) {
            query.whereNotEqualTo(UserInfo.FIELD_USER, User.getLoggedUser())
        }
        UserInfo.addIncludes(query)
        // Fixed pages of 50: page 0 skips 0, page 2 skips 100.
        query.setSkip(page * 50)
        query.setLimit(50)
        query.whereEqualTo(UserInfo.FIELD_PORTAL, this)
        query.whereEqualTo(UserInfo.FIELD_SETTINGS_DISCOVERY_ENABLE, true)
        query.whereNotEqualTo(UserInfo.FIELD_BANNED, true)
        // Most recently active users come first, which keeps skip-based paging stable between
        // requests.
        query.orderByDescending(UserInfo.FIELD_LAST_ACTIVE_AT)
        // Rows reach the caller's callback only through ProfilePhotoFilterCallback.
        query.findInBackground(ProfilePhotoFilterCallback(callback))
    }


    val name: String
        get() {
            return getString(FIELD_NAME)
        }

    val language: Language
        get() {
            return getParseObject(FIELD_LANGUAGE) as Language
        }

    /**
     * Selects top-level forums (no parent) that are active and not hidden, 20 per page in
     * ascending sort order; page 3 skips 60.
     */
    private fun createForumQuery(page: Int): ParseQuery<Forum> {
        val query = ParseQuery.getQuery(Forum::class.java)
        query.whereEqualTo("portal", this)
        query.whereDoesNotExist("parent")
        query.whereNotEqualTo("hidden", true)
        query.setLimit(20)
        query.setSkip(page * 20)
        query.orderByAscending("sort")
        query.whereEqualTo("active", true)
        return query
    }

    fun findForums(page: Int, callback: FindCallback<Forum>) {
        val query = createForumQuery(page)
        query.findInBackground(callback)
    }

    /**
     * A limit of -1 stands for the default page size. Any other value is used as both page size
     * and skip multiplier: page 2 with limit 10 skips 20 and takes 10.
     */
    private fun queryTopicFeed(page: Int, limit: Int, callback: FindCallback<FeedPost>) {
        
        var pageLimit = limit
        
        if (pageLimit == -1) {
            pageLimit = Portal.LAZY_LOAD_ITEMS_PER_PAGE
        }

        val feedQuery = ParseQuery.getQuery(FeedPost::class.java)
        feedQuery.whereEqualTo("type", "topic")
        feedQuery.whereNotEqualTo("hidden", true)
        feedQuery.whereEqualTo("portal", this)
        if (forceAdult()) {
            feedQuery.whereGreaterThanOrEqualTo("ageRangeMin", 18)
        }
        

        feedQuery.setSkip(page * pageLimit)
        feedQuery.setLimit(pageLimit)
        // The include chain loads the topic, its author, the author's profile photo and the topic
        // preview photo in the same request as the feed posts.
        feedQuery.include("topic")
        feedQuery.include("topic.user")
        feedQuery.include("topic.user.profilePhoto")
        feedQuery.include("topic.photoPreview")
        // Sticky posts are sorted ahead of the rest; publishedAt then orders newest first within
        // each group.
        feedQuery.addDescendingOrder("sticky")
        feedQuery.addDescendingOrder("publishedAt")
        feedQuery.findInBackground(callback)
    }


    fun findAllTopics(page: Int, limit: Int, callback: FindCallback<Topic>) {
        // The query returns FeedPost rows, while the caller expects Topic, so FeedTopicsCallback
        // sits between them.
        queryTopicFeed(page, limit, FeedTopicsCallback(callback))
    }

    fun findAllTopics(page: Int, callback: FindCallback<Topic>) {
        // -1 selects LAZY_LOAD_ITEMS_PER_PAGE in queryTopicFeed.
        findAllTopics(page, -1, callback)
    }

    /**
     * Lists public group conversations of this portal, 20 per page, excluding hidden ones.
     */
    fun findPublicConversations(page: Int, callback: FindCallback<Conversation>) {
        val query = ParseQuery.getQuery(Conversation::class.java)
        query.whereEqualTo("type", "group")
        query.whereEqualTo("visibility", "public")
        query.whereEqualTo("portal", this)
        query.setLimit(20)
        query.setSkip(page * 20)
        query.whereNotEqualTo("hidden", true)

        
        // The explicit order field ranks first; lastMessageReceivedAt, newest first, only breaks
        // ties.
        query.addAscendingOrder("order")
        query.addDescendingOrder("lastMessageReceivedAt")

        query.include("photo")
        query.include("lastMessage")
        // Pulls in the profile photos of recently enrolled members' users so list rows need no
        // further fetches.
        query.include("lastEnrolledMembers.user.profilePhoto")
        query.findInBackground(callback)
    }

    fun findBannedUsers(page: Int, callback: FindCallback<UserInfo>) {
        // Paging for banned users happens in the cloud function; the page number is passed through
        // unchanged.
        ParseCloudFunction.findBannedUsers(page, UserListCallbackAdapter(callback))
    }

    /**
     * Both overloads call the same toggleBanUser cloud function with a user id. They differ only
     * in the wrapper around the SaveCallback: UserInfoSaveAdapter here, UserInfoDeleteAdapter in
     * the String overload.
     */
    fun banUser(banUser: User, callback: SaveCallback) {
        ParseCloudFunction.toggleBanUser(banUser.objectId, UserInfoSaveAdapter(callback))
    }

    fun banUser(banUserId: String, callback: SaveCallback) {
        ParseCloudFunction.toggleBanUser(banUserId, UserInfoDeleteAdapter(callback))
    }

    /**
     * Every getter checks for null json and catches any exception, returning a default, so a
     * missing or malformed ads config never throws to callers.
     */
    class AndroidAds(private val json: JSONObject?) {

        /**
         * The declaration order here is not the default priority; defaultOrder below puts AMAZON
         * first.
         */
        enum class Order {
            ADMOB,
            FACEBOOK,
            MOPUB,
            HOUSE,
            APPBRAIN,
            AMAZON
        }

        /**
         * Only these four exact values map to a size. Anything else returns null, which the size
         * getters replace with SIZE_132.
         */
        private fun toNativeAdSize(size: Int): NativeAd.Size? {
            if (size == 100) {
                return NativeAd.Size.SIZE_100
            }
            if (size == 132) {
                return NativeAd.Size.SIZE_132
            }
            if (size == 320) {
                return NativeAd.Size.SIZE_320
            }
            if (size == 400) {
                return NativeAd.Size.SIZE_400
            }
            return null
        }

        /**
         * Matching is exact and case-sensitive: "admob" maps to ADMOB, but "AdMob" returns null.
         */
        private fun parseOrder(str: String?): Order? {
            if (str == null || str.length == 0) {
                return null
            } else if (str == NETWORK_ADMOB) {
                return Order.ADMOB
            } else if (str == NETWORK_FACEBOOK) {
                return Order.FACEBOOK
            } else if (str == NETWORK_MOPUB) {
                return Order.MOPUB
            } else if (str == NETWORK_HOUSE) {
                return Order.HOUSE
            } else if (str == NETWORK_APPBRAIN) {
                return Order.APPBRAIN
            } else if (str == NETWORK_AMAZON) {
                return Order.AMAZON
            }
            return null
        }

        /**
         * Accepts the same six strings parseOrder maps, so a new network must be added to both, as
         * well as to the enum and defaultOrder.
         */
        private fun isKnownNetwork(str: String?): Boolean {
            return str != null && (str == NETWORK_ADMOB || str == NETWORK_FACEBOOK || str == NETWORK_MOPUB || str == NETWORK_APPBRAIN || str == NETWORK_HOUSE || str == NETWORK_AMAZON)
        }

        // Known networks from the array, each once, followed by the default networks not listed there
        private fun parseOrderList(stringsJson: JSONArray?): ArrayList<Order> {

            // The local val shadows the companion property. Its getter builds a fresh list on
            // every call, so appending to it here or in callers never alters later defaults.
            val defaultOrder = defaultOrder

            if (stringsJson == null || stringsJson.length() == 0) {
                return defaultOrder
            }

            try {
                val tempList = ArrayList<String>()

                // Drops unknown names and repeats while keeping first-seen order:
                // ["facebook","admob","facebook","xyz"] yields [facebook, admob].
                for (i in 0..(stringsJson.length() - 1)) {
                    if (isKnownNetwork(stringsJson.getString(i))) {
                        var exists = false
                        for (j in tempList.indices) {
                            if (tempList[j] == stringsJson.getString(i)) {
                                exists = true
                            }
                        }
                        if (!exists) {
                            tempList.add(stringsJson.getString(i))
                        }
                    }
                }

                val list = ArrayList<Order>()
                for (s in tempList) {
                    val o = parseOrder(s)
                    if (o != null) {
                        list.add(o)
                    }
                }

                // Appends each default network the config did not list, in default order. The
                // example above ends as [FACEBOOK, ADMOB, AMAZON, MOPUB, HOUSE, APPBRAIN], so
                // every result holds all six networks exactly once.
                for (i in defaultOrder.indices) {
                    var exists = false
                    for (j in list.indices) {
                        if (defaultOrder[i] == list[j]) {
                            exists = true
                        }
                    }
                    if (!exists) {
                        list.add(defaultOrder[i])
                    }
                }

                return list
            } catch (ignored: Exception) {
            }

            return defaultOrder
        }

        /**
         * False unless the key is present and getBoolean accepts its value; a non-boolean value
         * throws, and the catch turns that into false.
         */
        val enableHomeInterstitialAd: Boolean
            get() {
                try {
                    if (json != null && json.has(FIELD_ANDROID_ADS_ENABLE_HOME_INTERSTITIAL_AD)) {
                        return json.getBoolean(FIELD_ANDROID_ADS_ENABLE_HOME_INTERSTITIAL_AD)
                    }
                } catch (ignored: Exception) {
                }
                return false
            }

        val enableTopicInterstitialAd: Boolean
            get() {
                try {
                    if (json != null && json.has(FIELD_ANDROID_ADS_ENABLE_TOPIC_INTERSTITIAL_AD)) {
                        return json.getBoolean(FIELD_ANDROID_ADS_ENABLE_TOPIC_INTERSTITIAL_AD)
                    }
                } catch (ignored: Exception) {
                }
                return false
            }

        val enableTopicTopicTopNativeAd: Boolean
            get() {
                try {
                    if (json != null && json.has(FIELD_ANDROID_ADS_ENABLE_TOPIC_TOPIC_TOP_NATIVE_AD)) {
                        return json.getBoolean(FIELD_ANDROID_ADS_ENABLE_TOPIC_TOPIC_TOP_NATIVE_AD)
                    }
                } catch (ignored: Exception) {
                }
                return false
            }

        /**
         * SIZE_132 covers an absent key, a non-integer value and an unsupported number: 320 gives
         * SIZE_320, while 250 gives SIZE_132.
         */
        val topicsListNativeAdSize: NativeAd.Size
            get() {
                try {
                    if (json != null && json.has(FIELD_ANDROID_ADS_TOPICS_LIST_TAB_NATIVE_AD_SIZE)) {
                        return toNativeAdSize(json.getInt(FIELD_ANDROID_ADS_TOPICS_LIST_TAB_NATIVE_AD_SIZE)) ?: NativeAd.Size.SIZE_132
                    }
                } catch (ignored: Exception) {
                }
                return NativeAd.Size.SIZE_132
            }

        val topicTopicTopNativeAdSize: NativeAd.Size
            get() {
                try {
                    if (json != null && json.has(FIELD_ANDROID_ADS_TOPIC_TOPIC_TOP_NATIVE_AD_SIZE)) {
                        return toNativeAdSize(json.getInt(FIELD_ANDROID_ADS_TOPIC_TOPIC_TOP_NATIVE_AD_SIZE)) ?: NativeAd.Size.SIZE_132
                    }
                } catch (ignored: Exception) {
                }
                return NativeAd.Size.SIZE_132
            }

        val topicTopicBottomNativeAdSize: NativeAd.Size
            get() {
                try {
                    if (json != null && json.has(FIELD_ANDROID_ADS_TOPIC_TOPIC_BOTTOM_NATIVE_AD_SIZE)) {
                        return toNativeAdSize(json.getInt(FIELD_ANDROID_ADS_TOPIC_TOPIC_BOTTOM_NATIVE_AD_SIZE)) ?: NativeAd.Size.SIZE_132
                    }
                } catch (ignored: Exception) {
                }
                return NativeAd.Size.SIZE_132
            }

        /**
         * Reads the same key as topicTopicBottomNativeAdSize through the same conversion, so both
         * getters always return the same size.
         */
        val topicTopicBottomNativeAdSizeNew: NativeAd.Size
            get() {
                try {
                    if (json != null && json.has(FIELD_ANDROID_ADS_TOPIC_TOPIC_BOTTOM_NATIVE_AD_SIZE)) {
                        return toNativeAdSize(json.getInt(FIELD_ANDROID_ADS_TOPIC_TOPIC_BOTTOM_NATIVE_AD_SIZE)) ?: NativeAd.Size.SIZE_132
                    }
                } catch (ignored: Exception) {
                }
                return NativeAd.Size.SIZE_132
            }

        val bannerAdsOrder: ArrayList<Order>
            get() {
                try {
                    // The value must be a JSON array; a plain string such as "admob" is ignored,
                    // and the default order is returned.
                    if (json != null && json.has(FIELD_ANDROID_ADS_BANNER_ADS_ORDER) && json.get(FIELD_ANDROID_ADS_BANNER_ADS_ORDER) is JSONArray) {
                        return parseOrderList(json.getJSONArray(FIELD_ANDROID_ADS_BANNER_ADS_ORDER))
                    }
                } catch (ignored: Exception) {
                }
                return defaultOrder

            }

        val nativeAdsOrder: ArrayList<Order>
            get() {
                try {
                    // Same handling as bannerAdsOrder, under the native-ads key.
                    if (json != null && json.has(FIELD_ANDROID_ADS_NATIVE_ADS_ORDER) && json.get(FIELD_ANDROID_ADS_NATIVE_ADS_ORDER) is JSONArray) {
                        return parseOrderList(json.getJSONArray(FIELD_ANDROID_ADS_NATIVE_ADS_ORDER))
                    }
                } catch (ignored: Exception) {
                }
                return defaultOrder

            }

        val interstitialAdsOrder: ArrayList<Order>
            get() {
                try {
                    // Same handling as bannerAdsOrder, under the interstitial-ads key.
                    if (json != null && json.has(FIELD_ANDROID_ADS_INTERSTITIAL_ADS_ORDER) && json.get(FIELD_ANDROID_ADS_INTERSTITIAL_ADS_ORDER) is JSONArray) {
                        return parseOrderList(json.getJSONArray(FIELD_ANDROID_ADS_INTERSTITIAL_ADS_ORDER))
                    }
                } catch (ignored: Exception) {
                }
                return defaultOrder
            }

        companion object {
            private val NETWORK_ADMOB = "admob"
            private val NETWORK_FACEBOOK = "facebook"
            private val NETWORK_MOPUB = "mopub"
            private val NETWORK_APPBRAIN = "appbrain"
            private val NETWORK_HOUSE = "house"
            private val NETWORK_AMAZON = "amazon"

            /**
             * Priority when the config is silent: AMAZON, ADMOB, FACEBOOK, MOPUB, HOUSE, APPBRAIN.
             * parseOrderList appends the unlisted ones in this order.
             */
            val defaultOrder: ArrayList<Order>
                get() {
                    val list = ArrayList<Order>()
                    list.add(Order.AMAZON)
                    list.add(Order.ADMOB)
                    list.add(Order.FACEBOOK)
                    list.add(Order.MOPUB)
                    list.add(Order.HOUSE)
                    list.add(Order.APPBRAIN)
                    return list
                }
        }
    }

    companion object {
        const val FIELD_LANGUAGE = "language"
        /**
         * Page size the topic feed uses when callers pass a limit of -1.
         */
        val LAZY_LOAD_ITEMS_PER_PAGE = 20
        private val FIELD_ID_NAME = "idName"
        private val FIELD_NAME = "name"
        private val FIELD_FORCE_LOGIN = "forceLogin"
        private val FIELD_FORCE_ADULT = "forceAdult"
        val FIELD_APP = "app"
        private val FIELD_DISABLE_REPLY_REQUIRE_FOR_DISCOVERY = "disableReplyRequireForDiscovery"
        private val FIELD_DISABLE_TOPIC_PHOTO_PREVIEW = "disableTopicPhotoPreview"
        private val FIELD_DISABLE_RATE_US_NO_BUTTON = "disableRateUsNoButton"
        private val FIELD_DISABLE_RATE_US_CANCELABLE = "disableRateUsCancelable"
        private val FIELD_RATE_US_NUMBER_OF_ACCESS = "rateUsNumberOfAccess"
        private val FIELD_DISABLE_SHARE_TOPIC_BUTTON = "disableShareTopicButton"
        private val FIELD_ENABLE_USERS_ONLINE_BOTTOM_BAR = "enableUsersOnlineBottomBar"
        private val FIELD_ENABLE_TOTAL_USERS_BOTTOM_BAR = "enableTotalUsersBottomBar"
        private val FIELD_TOTAL_USERS_COUNT = "totalUsersCount"
        val FIELD_ENABLE_IMAGE_CACHE = "enableImageCache"
        val FIELD_FACEBOOK_APP_INVITES_URL = "facebookAppInvitesUrl"
        val FIELD_FACEBOOK_APP_INVITES_PREVIEW_URL = "facebookAppInvitesPreviewUrl"
        val FIELD_ENABLE_PUBLIC_CHAT_ATTACHMENTS = "enablePublicChatAttachments"
        val FIELD_ANDROID_ADS = "androidAds"
        val FIELD_ANDROID_ADS_ENABLE_HOME_INTERSTITIAL_AD = "enableHomeInterstitialAd"
        val FIELD_ANDROID_ADS_ENABLE_TOPIC_INTERSTITIAL_AD = "enableTopicInterstitialAd"
        val FIELD_ANDROID_ADS_ENABLE_TOPIC_TOPIC_TOP_NATIVE_AD = "enableTopicTopicTopNativeAd"
        val FIELD_ANDROID_ADS_TOPICS_LIST_TAB_NATIVE_AD_SIZE = "topicsListTabNativeAdSize"
        val FIELD_ANDROID_ADS_TOPIC_TOPIC_TOP_NATIVE_AD_SIZE = "topicTopicTopNativeAdSize"
        val FIELD_ANDROID_ADS_TOPIC_TOPIC_BOTTOM_NATIVE_AD_SIZE = "topicTopicBottomNativeAdSize"
        val FIELD_ANDROID_ADS_BANNER_ADS_ORDER = "bannerAdsOrder"
        private val FIELD_NATIVE_ADS_ORDER = "nativeAdsOrder"
        val FIELD_ANDROID_ADS_NATIVE_ADS_ORDER: String
            get() = FIELD_NATIVE_ADS_ORDER

        private val FIELD_INTERSTITIAL_ADS_ORDER = "interstitialAdsOrder"
        val FIELD_ANDROID_ADS_INTERSTITIAL_ADS_ORDER: String
            get() = FIELD_INTERSTITIAL_ADS_ORDER

        /**
         * While offline, the query reads only objects pinned under the "pinPortal" label; while
         * online it asks the server. Either way the result goes through PinPortalCallback.
         */
        fun findOneByIdName(idName: String, callback: GetCallback<Portal>) {
            val query = ParseQuery.getQuery(Portal::class.java)
            query.whereEqualTo(FIELD_ID_NAME, idName)
            if (!Application.instance.isConnectedToInternet) {
                query.fromPin("pinPortal")
            }
            query.getFirstInBackground(PinPortalCallback(callback))
        }


        /**
         * Reads only the local datastore, with the language pointer included.
         * PortalIdCacheCallback receives the id along with the caller's callback.
         */
        fun findById(id: String, callback: GetCallback<Portal>) {
            val query = ParseQuery.getQuery(Portal::class.java)
                    .include(FIELD_LANGUAGE)
                    .fromLocalDatastore()

            query.getInBackground(id, PortalIdCacheCallback(callback, id))
        }

        /**
         * The server-side counterpart of findById, with the same include. The callback may be null
         * and is wrapped in ForwardAndPin.
         */
        internal fun findByIdRemotely(id: String, callback: GetCallback<Portal>?) {
            val query = ParseQuery.getQuery(Portal::class.java)
                    .include(FIELD_LANGUAGE)
            query.getInBackground(id, ForwardAndPin(callback))
        }

        /**
         * Looks in the local datastore for the portal matching both app and language.
         * PortalCacheCallback receives app and language along with the callback.
         */
        fun find(app: App, language: Language, callback: GetCallback<Portal>) {
            ParseQuery.getQuery(Portal::class.java)
                    .whereEqualTo(FIELD_APP, app)
                    .whereEqualTo(FIELD_LANGUAGE, language)
                    .fromLocalDatastore()
                    .getFirstInBackground(PortalCacheCallback(callback, app, language))
        }


        
        /**
         * The server-side counterpart of find; the nullable callback is wrapped in PinAfterFetch.
         */
        internal fun findRemotely(app: App, language: Language, callback: GetCallback<Portal>?) {
            ParseQuery.getQuery(Portal::class.java)
                    .whereEqualTo(FIELD_APP, app)
                    .whereEqualTo(FIELD_LANGUAGE, language)
                    .getFirstInBackground(PinAfterFetch(callback))
        }

        /**
         * One query builder feeds both the local lookup and the remote fallback, so their filters
         * stay identical. firstInBackground returns a Bolts Task that is already running, so the
         * local read starts when findAsync is called, not on subscription. Errors resume through
         * FallbackOnError.
         */
        fun findAsync(app: App, language: Language): Single<Portal> {
            val queryBuilder = FindAsyncQueryLambda(app, language)
            val remoteSingle = FindRemotelyLambda(queryBuilder)
            val localQuery = queryBuilder.invoke().fromLocalDatastore()
            return RxTask.single(localQuery.firstInBackground).onErrorResumeNext(FallbackOnError(remoteSingle))
        }

        /**
         * Like findAsync, keyed by object id. The local getInBackground starts immediately, and a
         * local error hands over to RemoteFallbackOnError.
         */
        fun findByIdAsync(id: String): Single<Portal> {
            val queryBuilder = FindByIdQueryLambda()
            val remoteSingle = FindByIdRemotelyLambda(queryBuilder, id)
            return RxTask.single(queryBuilder.invoke().fromLocalDatastore().getInBackground(id))
                .onErrorResumeNext(RemoteFallbackOnError(remoteSingle))
        }
    }
}
