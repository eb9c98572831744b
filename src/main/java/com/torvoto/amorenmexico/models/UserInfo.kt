/*
 * Wraps a Parse "UserInfo" row that holds one user's profile, status and settings. Typed getters
 * read the row's fields, and writes go only through ParseCloudFunction.updateSettings calls keyed
 * by the companion's field-name constants. Each callback-based setter routes its callback through
 * wrapWithPinRefresh, so the logged user's pinned copy gets a refresh call before the caller's
 * callback runs. Conversation loading pairs a local RoomConversation query with a server fetcher
 * on the io scheduler and writes the result back locally. The companion builds queries that
 * eagerly include the user, photos and topics, and maps stored codes to localized labels through
 * Application.instance strings.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.libs.ParseCloudFunction
import com.torvoto.amorenmexico.libs.StringHelper
import com.torvoto.amorenmexico.models.room.RoomConversation
import com.parse.FunctionCallback
import com.parse.GetCallback
import com.parse.ParseClassName
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.HashMap
import kotlin.math.abs
import org.joda.time.DateTime
import org.joda.time.Years
import rx.bolts2.RxTask

/**
 * Registered with the Parse SDK under the class name UserInfo, so queries for that class produce
 * this subclass. The unchecked-cast suppression covers the generic getList read in latestTopics.
 */
@Suppress("UNCHECKED_CAST")
@ParseClassName("UserInfo")
class UserInfo : ParseObject() {
    /**
     * Casts the stored pointer to a non-null User. When the field is absent, getParseUser yields
     * null and this cast throws, so callers need a row whose user field is set.
     */
    val user: User
        get() = getParseUser(FIELD_USER) as User

    val replyCount: Int
        get() = getInt(FIELD_REPLY_COUNT)

    /**
     * Nullable when the server never stamped an activity time; isStatusOnline treats null as
     * offline.
     */
    val lastActiveAt: Date?
        get() = getDate(FIELD_LAST_ACTIVE_AT)

    val isOnline: Boolean
        get() = getBoolean(FIELD_ONLINE)

    val isBanned: Boolean
        get() = getBoolean(FIELD_BANNED)

    val gender: String?
        get() = getString(FIELD_GENDER)

    val matchesCount: Int
        get() = getInt(UserInfo.FIELD_MATCHES_COUNT)

    // Online, or active within the last five minutes
    val isStatusOnline: Boolean
        get() {
            // The explicit online flag wins outright; the activity time below is only a fallback.
            if (isOnline) return true

            val lastActiveAt = lastActiveAt ?: return false

            // The cutoff is five minutes before the device clock. At 12:00:00, an activity at
            // 11:55:00 counts as online because equal times pass the >= test, while 11:54:59 does
            // not.
            val lastActiveMinDate = DateTime(Date()).minusMinutes(5).toDate()

            return lastActiveAt.time >= lastActiveMinDate.time
        }

    /**
     * getList gives null for a missing field, and a fresh empty list is returned then; adding to
     * that list does not change the stored object.
     */
    val latestTopics: MutableList<Topic>
        get() = getList(FIELD_LATEST_TOPICS) ?: mutableListOf<Topic>()

    val isAdmin: Boolean
        get() = getBoolean(UserInfo.FIELD_ADMIN)

    /**
     * Needs gender, birthday, both discovery age bounds and a looking-for value. Only -1 marks an
     * age bound as unset here; getInt reads an absent field as 0, which passes the check.
     */
    val isProfileComplete: Boolean
        get() = gender != null &&
                birthday != null &&
                settingsDiscoveryAgeMin != -1 &&
                settingsDiscoveryAgeMax != -1 &&
                settingsDiscoveryDiscoveryLookingForRelationship != null

    val settingsShowLastActiveAt: Boolean
        get() = getBoolean(FIELD_SETTINGS_SHOW_LAST_ACTIVE_AT)

    val settingsDiscoveryEnable: Boolean
        get() = getBoolean(FIELD_SETTINGS_DISCOVERY_ENABLE)

    val settingsDiscoveryShowMen: Boolean
        get() = getBoolean(FIELD_SETTINGS_DISCOVERY_SHOW_MEN)

    val settingsDiscoveryShowWomen: Boolean
        get() = getBoolean(FIELD_SETTINGS_DISCOVERY_SHOW_WOMEN)

    val settingsDiscoveryDistance: Int
        get() {
            // getInt returns 0 when the field is absent, so 0 is folded into -1 below. For
            // example, stored 50 returns 50, while stored 0 or -1 returns -1.
            val distance = getInt(FIELD_SETTINGS_DISCOVERY_DISTANCE)

            if (distance == 0 || distance == -1) return -1

            return distance
        }

    /**
     * True only when the normalized distance is not -1, so a stored 0 also reads as disabled.
     */
    val isDiscoveryDistanceEnable: Boolean
        get() = settingsDiscoveryDistance != -1

    val settingsDiscoveryOccupation: String?
        get() = getString(FIELD_SETTINGS_DISCOVERY_OCCUPATION)

    val settingsDiscoveryMaritalStatus: String?
        get() = getString(FIELD_SETTINGS_DISCOVERY_MARITAL_STATUS)

    val settingsDiscoveryFilterMaritalStatus: String?
        get() = getString(FIELD_SETTINGS_DISCOVERY_FILTER_MARITAL_STATUS)

    val settingsDiscoveryFilterLookingFor: String?
        get() = getString(FIELD_SETTINGS_DISCOVERY_FILTER_LOOKING_FOR)

    val settingsDiscoveryFilterChildren: String?
        get() = getString(FIELD_SETTINGS_DISCOVERY_FILTER_CHILDREN)

    /**
     * Raw premium level; isPremium additionally requires an expiry date in the future.
     */
    val premium: Int
        get() = getInt(FIELD_PREMIUM)

    val premiumExpiresAt: Date?
        get() = getDate(FIELD_PREMIUM_EXPIRES_AT)

    val followersCount: Int
        get() = getInt(FIELD_FOLLOWERS_COUNT)

    val settingsNotificationVibrationEnable: Boolean
        get() = getBoolean(FIELD_SETTINGS_VIBRATION_ENABLE)

    val settingsNotificationLedEnable: Boolean
        get() = getBoolean(FIELD_SETTINGS_LED_ENABLE)

    val settingsNotificationSoundsEnable: Boolean
        get() = getBoolean(FIELD_SETTINGS_SOUNDS_ENABLE)

    val settingsNotificationNewTopics: Boolean
        get() = getBoolean(FIELD_SETTINGS_NOTIFICATION_NEW_TOPICS)

    val settingsNotificationNewProfileVisits: Boolean
        get() = getBoolean(FIELD_SETTINGS_NOTIFICATION_NEW_PROFILE_VISITS)

    val settingsNotificationPrivateMessage: Boolean
        get() = getBoolean(FIELD_SETTINGS_NOTIFICATION_PRIVATE_MESSAGE)

    val settingsNotificationConversationGroupMessage: Boolean
        get() = getBoolean(FIELD_SETTINGS_NOTIFICATION_CONVERSATION_GROUP_MESSAGE)

    /**
     * Feeds both isProfileComplete and the age shown by displayNameWithAge.
     */
    val birthday: Date?
        get() = getDate(FIELD_BIRTHDAY)

    val settingsDiscoveryAgeMax: Int
        get() = getInt(FIELD_SETTINGS_DISCOVERY_AGE_MAX)

    val settingsDiscoveryAgeMin: Int
        get() = getInt(FIELD_SETTINGS_DISCOVERY_AGE_MIN)

    val settingsDiscoveryDiscoveryLookingForRelationship: String?
        get() = getString(FIELD_SETTINGS_DISCOVERY_LOOKING_FOR_RELATIONSHIP)

    val settingsDiscoveryDiscoveryEducation: String?
        get() = getString(FIELD_SETTINGS_DISCOVERY_EDUCATION)

    val settingsDiscoveryDiscoveryChildren: Boolean
        get() = getBoolean(FIELD_SETTINGS_DISCOVERY_CHILDREN)

    val settingsDiscoveryDiscoveryAboutMe: String?
        get() = getString(FIELD_SETTINGS_DISCOVERY_ABOUT_ME)

    /**
     * Reads through user, so the user pointer and its profilePhoto must be loaded; buildFindQuery
     * includes both.
     */
    fun hasProfilePhoto(): Boolean = user.profilePhoto != null

    /**
     * Boolean settings are sent as strings via StringHelper.booleanToString, while Int, String and
     * Date settings pass the value unchanged. Each setter hands updateSettings the wrapped
     * callback rather than the caller's own.
     */
    fun updateSettingsShowLastActiveAt(value: Boolean, callback: FunctionCallback<HashMap<*, *>>?) {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_SHOW_LAST_ACTIVE_AT, StringHelper.booleanToString(value), wrapWithPinRefresh(callback))
    }

    fun updateSettingsDiscoveryShowMen(value: Boolean, callback: FunctionCallback<HashMap<*, *>>?) {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_SHOW_MEN, StringHelper.booleanToString(value), wrapWithPinRefresh(callback))
    }

    fun updateSettingsDiscoveryShowWomen(value: Boolean, callback: FunctionCallback<HashMap<*, *>>?) {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_SHOW_WOMEN, StringHelper.booleanToString(value), wrapWithPinRefresh(callback))
    }

    fun updateSettingsDiscoveryEnable(value: Boolean, callback: FunctionCallback<HashMap<*, *>>?) {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_ENABLE, StringHelper.booleanToString(value), wrapWithPinRefresh(callback))
    }

    fun updateSettingsDiscoveryDistance(value: Int?, callback: FunctionCallback<HashMap<*, *>>?) {
        // The nullable value is passed through unchanged. On reading back, 0 and -1 both count as
        // unset in settingsDiscoveryDistance.
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_DISTANCE, value, wrapWithPinRefresh(callback))
    }

    fun updateSettingsDiscoveryOccupation(value: String, callback: FunctionCallback<HashMap<*, *>>?) {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_OCCUPATION, value, wrapWithPinRefresh(callback))
    }

    fun updateSettingsDiscoveryMaritalStatus(value: String, callback: FunctionCallback<HashMap<*, *>>?) {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_MARITAL_STATUS, value, wrapWithPinRefresh(callback))
    }

    fun updateSettingsDiscoveryFilterMaritalStatus(value: String, callback: FunctionCallback<HashMap<*, *>>?) {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_FILTER_MARITAL_STATUS, value, wrapWithPinRefresh(callback))
    }

    fun updateSettingsDiscoveryFilterLookingFor(value: String, callback: FunctionCallback<HashMap<*, *>>?) {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_FILTER_LOOKING_FOR, value, wrapWithPinRefresh(callback))
    }

    fun updateSettingsDiscoveryFilterChildren(value: String, callback: FunctionCallback<HashMap<*, *>>?) {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_FILTER_CHILDREN, value, wrapWithPinRefresh(callback))
    }

    fun updateSettingsNotificationVibrationEnable(value: Boolean, callback: FunctionCallback<HashMap<*, *>>?) {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_VIBRATION_ENABLE, StringHelper.booleanToString(value), wrapWithPinRefresh(callback))
    }

    fun updateSettingsNotificationLedEnable(value: Boolean, callback: FunctionCallback<HashMap<*, *>>?) {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_LED_ENABLE, StringHelper.booleanToString(value), wrapWithPinRefresh(callback))
    }

    fun updateSettingsNotificationSoundsEnable(value: Boolean, callback: FunctionCallback<HashMap<*, *>>?) {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_SOUNDS_ENABLE, StringHelper.booleanToString(value), wrapWithPinRefresh(callback))
    }

    fun updateSettingsNotificationNewTopics(value: Boolean, callback: FunctionCallback<HashMap<*, *>>?) {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_NOTIFICATION_NEW_TOPICS, StringHelper.booleanToString(value), wrapWithPinRefresh(callback))
    }

    fun updateSettingsNotificationNewProfileVisits(value: Boolean, callback: FunctionCallback<HashMap<*, *>>?) {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_NOTIFICATION_NEW_PROFILE_VISITS, StringHelper.booleanToString(value), wrapWithPinRefresh(callback))
    }

    fun updateSettingsNotificationPrivateMessage(value: Boolean, callback: FunctionCallback<HashMap<*, *>>?) {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_NOTIFICATION_PRIVATE_MESSAGE, StringHelper.booleanToString(value), wrapWithPinRefresh(callback))
    }

    fun updateSettingsNotificationConversationGroupMessage(value: Boolean, callback: FunctionCallback<HashMap<*, *>>?) {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_NOTIFICATION_CONVERSATION_GROUP_MESSAGE, StringHelper.booleanToString(value), wrapWithPinRefresh(callback))
    }

    /**
     * Profile fields such as gender and birthday use the same settings call as the settings
     * fields.
     */
    fun updateGender(gender: String, callback: FunctionCallback<HashMap<*, *>>?) {
        ParseCloudFunction.updateSettings(this, FIELD_GENDER, gender, wrapWithPinRefresh(callback))
    }

    fun updateBirthday(birthday: Date, callback: FunctionCallback<HashMap<*, *>>?) {
        ParseCloudFunction.updateSettings(this, FIELD_BIRTHDAY, birthday, wrapWithPinRefresh(callback))
    }

    /**
     * Returns displayName untouched when there is no birthday; otherwise it appends ", " and whole
     * years.
     */
    fun displayNameWithAge(displayName: String?): String? {
        val birthday = birthday ?: return displayName

        // Prefers the application's server time and falls back to the device clock in milliseconds
        // when none is set.
        val serverTime = Application.instance.serverTime ?: Date().time

        // The birthday comes second, so the year count is negative and abs flips it. A birthday 30
        // years and 2 months before now gives -30, and the result is "Name, 30".
        val age = Years.yearsBetween(DateTime(Date(serverTime)), DateTime(birthday))
        return displayName + ", " + abs(age.years)
    }

    fun updateSettingsDiscoveryAgeMax(ageMax: Int, callback: FunctionCallback<HashMap<*, *>>?) {
        // Age bounds are stored as plain Ints; isProfileComplete treats -1 as unset.
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_AGE_MAX, ageMax, wrapWithPinRefresh(callback))
    }

    fun updateSettingsDiscoveryAgeMin(ageMin: Int, callback: FunctionCallback<HashMap<*, *>>?) {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_AGE_MIN, ageMin, wrapWithPinRefresh(callback))
    }

    fun updateSettingsDiscoveryLookingForRelationship(value: String, callback: FunctionCallback<HashMap<*, *>>?) {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_LOOKING_FOR_RELATIONSHIP, value, wrapWithPinRefresh(callback))
    }

    fun updateSettingsDiscoveryEducation(value: String, callback: FunctionCallback<HashMap<*, *>>?) {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_EDUCATION, value, wrapWithPinRefresh(callback))
    }

    fun updateSettingsDiscoveryChildren(value: Boolean, callback: FunctionCallback<HashMap<*, *>>?) {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_CHILDREN, StringHelper.booleanToString(value), wrapWithPinRefresh(callback))
    }

    fun updateSettingsDiscoveryAboutMe(value: String, callback: FunctionCallback<HashMap<*, *>>?) {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_ABOUT_ME, value, wrapWithPinRefresh(callback))
    }

    // Refreshes the logged user's pinned UserInfo before handing the result to the caller
    private fun wrapWithPinRefresh(callback: FunctionCallback<HashMap<*, *>>?): FunctionCallback<HashMap<*, *>> {
        // A non-null wrapper is returned even when callback is null, so every setter triggers the
        // pin refresh whether or not the caller listens.
        return object : FunctionCallback<HashMap<*, *>> {
            fun handleResult(result: HashMap<*, *>?, e: ParseException?) {
                // Runs before the caller is told and whether or not e is set, so both failed and
                // successful updates start a refresh of the pin.
                refreshLoggedUserPin()

                callback?.done(result, e)
            }

            override fun done(result: HashMap<*, *>?, e: ParseException?) {
                handleResult(result, e)
            }
        }
    }

    private fun refreshLoggedUserPin() {
        // Does nothing when no user is logged in. The isLogged check guards the !! on loggedUser.
        if (User.isLogged()) User.loggedUser!!.updateUserInfoPin()
    }

    /**
     * Reads local conversations with RoomConversation.findNewerSingle(1, 0) and passes that list
     * to NewConversationsFetcher. The fetcher must be a SingleSource for flatMap. Whatever it
     * emits is stored with updateConversations before subscribers receive it.
     */
    fun findNewConversationsAsync(): Single<List<RoomConversation>> {
        val findNewConversationsFromServer = { conversations: List<RoomConversation> ->
            NewConversationsFetcher(conversations)
        }

        // subscribeOn and observeOn both use io, so the local read and the flatMap step start off
        // the main thread; callers must switch schedulers themselves before touching UI.
        return RoomConversation
                .findNewerSingle(1, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(findNewConversationsFromServer)
                .doOnSuccess { RoomConversation.updateConversations(it) }
    }

    fun findOlderConversationsAsync(): Single<List<RoomConversation>> {
        // Only the first local result's lastMessageReceivedAtString is passed on, or null when
        // findOlderSingle returns an empty list.
        val findOldConversationsFromServer = { conversations: List<RoomConversation> ->
            OldConversationsFetcher(conversations.firstOrNull()?.lastMessageReceivedAtString)
        }

        return RoomConversation
                .findOlderSingle(1, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(findOldConversationsFromServer)
                .doOnSuccess { RoomConversation.updateConversations(it) }
    }

    /**
     * Same chain under a second name; both names produce identical Singles.
     */
    fun findOldConversationsAsync(): Single<List<RoomConversation>> = findOlderConversationsAsync()

    val isPremium: Boolean
        get() {
            // A non-positive level or a missing expiry means not premium, whatever the other field
            // holds.
            if (premium <= 0 || premiumExpiresAt == null) return false

            // Strictly after now: premium 10 with an expiry tomorrow is true, and an expiry equal
            // to the current instant is false.
            return (premiumExpiresAt!!.compareTo(Date()) > 0)
        }

    fun updatePremiumStatus(value: Boolean): Single<Any> {
        // The level is sent as a string, "10" for true and "0" for false.
        val premiumStatus = if (value) 10 else 0

        // Computed once from the device clock, one year ahead, and sent for both true and false.
        val premiumExpiresAt = DateTime()
            .plusYears(1)
            .toDate()

        // The expiry write runs only after the level write succeeds. If the first call fails, the
        // chain errors and the expiry is never sent. The Single emits the second call's result.
        return ParseCloudFunction.updateSettingsAsync(this, FIELD_PREMIUM, premiumStatus.toString())
            .flatMap {
                ParseCloudFunction.updateSettingsAsync(this, FIELD_PREMIUM_EXPIRES_AT, premiumExpiresAt)
            }
    }

    companion object {
        /**
         * Codes stored in the looking-for fields; the two looking-for name functions below map
         * three of them to labels.
         */
        val LOOKING_FOR_RELATIONSHIP_NONE = "none"
        val LOOKING_FOR_RELATIONSHIP_FRIENDSHIP = "friendship"
        val LOOKING_FOR_RELATIONSHIP_FUN = "fun"
        val LOOKING_FOR_RELATIONSHIP_STABLE_RELATIONSHIP = "stableRelationship"

        /**
         * These constants must match the server's column names exactly, since the getters, setters
         * and queries all key on them.
         */
        val FIELD_SETTINGS_DISCOVERY_AGE_MAX = "settingsDiscoveryAgeMax"
        val FIELD_SETTINGS_DISCOVERY_AGE_MIN = "settingsDiscoveryAgeMin"

        val FIELD_SETTINGS_DISCOVERY_OCCUPATION = "settingsDiscoveryOccupation"
        val FIELD_SETTINGS_DISCOVERY_MARITAL_STATUS = "settingsDiscoveryMaritalStatus"
        /**
         * Codes for the marital status fields, mapped to labels by getMaritalStatusNameByValue.
         */
        val MARITAL_STATUS_SINGLE = "single"
        val MARITAL_STATUS_WIDOWED = "widowed"
        val MARITAL_STATUS_DIVORCED = "divorced"

        val FIELD_SETTINGS_DISCOVERY_EDUCATION = "settingsDiscoveryEducation"
        val FIELD_SETTINGS_DISCOVERY_CHILDREN = "settingsDiscoveryChildren"
        val FIELD_SETTINGS_DISCOVERY_HEIGHT = "settingsDiscoveryHeight"
        val FIELD_SETTINGS_DISCOVERY_ABOUT_ME = "settingsDiscoveryAboutMe"

        val FIELD_SETTINGS_DISCOVERY_FILTER_MARITAL_STATUS = "settingsDiscoveryFilterMaritalStatus"
        val FIELD_SETTINGS_DISCOVERY_FILTER_LOOKING_FOR = "settingsDiscoveryFilterLookingFor"
        val FIELD_SETTINGS_DISCOVERY_FILTER_CHILDREN = "settingsDiscoveryFilterChildren"

        val FIELD_FOLLOWERS_COUNT = "followersCount"

        /**
         * Codes for the filter fields. getYesNoAnyValue compares against the literals "yes" and
         * "no", which equal these values.
         */
        val STATUS_ANY = "any"
        val STATUS_YES = "yes"
        val STATUS_NO = "no"

        val FIELD_PREMIUM = "premium"
        val FIELD_PREMIUM_EXPIRES_AT = "premiumExpiresAt"

        /**
         * Used by findByUserId to limit the lookup to the current portal.
         */
        val FIELD_PORTAL = "portal"
        val FIELD_USER = "user"
        val FIELD_REPLY_COUNT = "replyCount"
        val FIELD_LAST_ACTIVE_AT = "lastActiveAt"
        val FIELD_SYS = "sys"
        val FIELD_GENDER = "gender"
        val FIELD_AGE_RANGE_MIN = "ageRangeMin"
        val FIELD_LATEST_TOPICS = "latestTopics"
        val FIELD_ADMIN = "admin"
        val FIELD_BANNED = "banned"
        val FIELD_BIRTHDAY = "birthday"
        val FIELD_ONLINE = "online"
        val FIELD_MATCHES_COUNT = "matchesCount"
        val FIELD_SETTINGS_VIBRATION_ENABLE = "settingsVibrationEnable"
        val FIELD_SETTINGS_LED_ENABLE = "settingsLedEnable"
        val FIELD_SETTINGS_SOUNDS_ENABLE = "settingsSoundsEnable"
        val FIELD_SETTINGS_SHOW_LAST_ACTIVE_AT = "settingsShowLastActiveAt"
        val FIELD_SETTINGS_DISCOVERY_ENABLE = "settingsDiscoveryEnable"
        val FIELD_SETTINGS_DISCOVERY_SHOW_MEN = "settingsDiscoveryShowMen"
        val FIELD_SETTINGS_DISCOVERY_SHOW_WOMEN = "settingsDiscoveryShowWomen"
        val FIELD_SETTINGS_DISCOVERY_DISTANCE = "settingsDiscoveryDistance"
        val FIELD_SETTINGS_NOTIFICATION_NEW_TOPICS = "settingsNotificationNewTopics"
        val FIELD_SETTINGS_NOTIFICATION_PRIVATE_MESSAGE = "settingsNotificationPrivateMessage"
        val FIELD_SETTINGS_NOTIFICATION_NEW_PROFILE_VISITS = "settingsNotificationNewProfileVisits"
        val FIELD_SETTINGS_NOTIFICATION_CONVERSATION_GROUP_MESSAGE = "settingsNotificationConversationGroupMessage"
        val FIELD_SETTINGS_DISCOVERY_LOOKING_FOR_RELATIONSHIP = "settingsDiscoveryLookingForRelationship"

        /**
         * Eagerly includes the user, the user's profilePhoto and latestProfilePhotos, and
         * latestTopics. Objects fetched this way can serve user, hasProfilePhoto and latestTopics
         * without further fetches.
         */
        private fun buildFindQuery(): ParseQuery<UserInfo> {
            val query = ParseQuery.getQuery(UserInfo::class.java)

            query.include(FIELD_USER)
            query.include(FIELD_USER + ".profilePhoto")
            query.include(FIELD_USER + ".latestProfilePhotos")
            query.include(FIELD_LATEST_TOPICS)

            return query
        }

        fun find(userInfoId: String, callback: GetCallback<UserInfo>) {
            // Looks up by objectId; the callback receives either the object or the ParseException
            // from the lookup.
            buildFindQuery().getInBackground(userInfoId, callback)
        }

        fun findAsync(userInfoId: String): Single<UserInfo> {
            // Produces a Bolts task, which RxTask turns into a Single. No scheduler is set here,
            // so timing follows the task's own background execution.
            val query = buildFindQuery().getInBackground(userInfoId)

            return RxTask.single(query)
        }

        fun findByUserId(userId: String, callback: GetCallback<UserInfo>) {
            // The portal is resolved first. On error, the callback gets null plus that error, and
            // no query is built.
            Application.instance.getPortal(GetCallback { portal, e ->
                if (e != null) {
                    callback.done(null, e)
                    return@GetCallback
                }

                val query = buildFindQuery()
                query.whereEqualTo(FIELD_PORTAL, portal)
                // createWithoutData builds a pointer carrying only the id, which is enough for an
                // equality constraint without fetching the User.
                query.whereEqualTo(FIELD_USER, ParseObject.createWithoutData(User::class.java, userId))
                // Returns the first row matching both portal and user, or a ParseException when
                // none matches.
                query.getFirstInBackground(callback)
            })
        }

        /**
         * Lighter than buildFindQuery: it adds only user.profilePhoto, not latestProfilePhotos or
         * latestTopics.
         */
        fun addIncludes(query: ParseQuery<UserInfo>) {
            query.include(FIELD_USER + ".profilePhoto")
        }

        /**
         * Both null and unrecognized codes return an empty string; for example, "divorced" returns
         * R.string.divorced.
         */
        fun getMaritalStatusNameByValue(value: String?): String {
            if (value == null) return ""

            if (value == UserInfo.MARITAL_STATUS_DIVORCED) return Application.instance.getString(R.string.divorced)
            if (value == UserInfo.MARITAL_STATUS_SINGLE) return Application.instance.getString(R.string.single)
            if (value == UserInfo.MARITAL_STATUS_WIDOWED) return Application.instance.getString(R.string.widowed)

            return ""
        }

        /**
         * Null, empty or "any" yields the Any label. Anything else is delegated, so an unknown
         * code ends up as "".
         */
        fun getFilterMaritalStatusNameByValue(value: String?): String {
            if (value == null || value.isEmpty()) return Application.instance.getString(R.string.any)
            if (value == UserInfo.STATUS_ANY) return Application.instance.getString(R.string.any)
            return UserInfo.getMaritalStatusNameByValue(value)
        }

        /**
         * Null and unrecognized codes, including "none", fall back to the rather-not-specify
         * label.
         */
        fun getLookingForRelationshipNameByValue(value: String?): String {
            if (value == null) return Application.instance.getString(R.string.i_would_rather_not_specify)

            if (value == UserInfo.LOOKING_FOR_RELATIONSHIP_FRIENDSHIP) return Application.instance.getString(R.string.friendship_and_meet_people)
            if (value == UserInfo.LOOKING_FOR_RELATIONSHIP_FUN) return Application.instance.getString(R.string.`fun`)
            if (value == UserInfo.LOOKING_FOR_RELATIONSHIP_STABLE_RELATIONSHIP) return Application.instance.getString(R.string.stable_relationship_and_marriage)

            return Application.instance.getString(R.string.i_would_rather_not_specify)
        }

        /**
         * The filter variant uses the Any label for null and for any unrecognized code, "none"
         * included.
         */
        fun getFilterLookingForRelationshipNameByValue(value: String?): String {
            if (value == null) return Application.instance.getString(R.string.any)

            if (value == UserInfo.LOOKING_FOR_RELATIONSHIP_FRIENDSHIP) return Application.instance.getString(R.string.friendship_and_meet_people)
            if (value == UserInfo.LOOKING_FOR_RELATIONSHIP_FUN) return Application.instance.getString(R.string.`fun`)
            if (value == UserInfo.LOOKING_FOR_RELATIONSHIP_STABLE_RELATIONSHIP) return Application.instance.getString(R.string.stable_relationship_and_marriage)

            return Application.instance.getString(R.string.any)
        }

        /**
         * Only the exact strings "yes" and "no" get their own labels. Everything else, including
         * "any" and an empty string, returns the Any label.
         */
        fun getYesNoAnyValue(value: String?): String {
            if (value == null) return Application.instance.getString(R.string.any)

            when (value) {
                "yes" -> return Application.instance.getString(R.string.yes)
                "no" -> return Application.instance.getString(R.string.no)
                else -> return Application.instance.getString(R.string.any)
            }
        }
    }
}
