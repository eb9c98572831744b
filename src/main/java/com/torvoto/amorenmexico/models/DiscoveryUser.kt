/*
 * Holds one profile summary for the discovery screens and moves it between Android components as a
 * Parcelable. It is built from a UserInfo with a precomputed distance and place, or read back from
 * a Parcel, and both routes end in sanitizeFields so that blank text and -1 sentinels become null.
 * Writing and reading a Parcel share one field order and one encoding: -1 for a missing age,
 * distance or lastActiveAt, and 1 or 0 for booleans. The companion also builds instances from a
 * keyed map.
 */
package com.torvoto.amorenmexico.models

import android.os.Parcel
import android.os.Parcelable
import com.torvoto.amorenmexico.base.Application
import org.joda.time.DateTime
import org.joda.time.Years
import java.util.Date
import kotlin.math.abs

class DiscoveryUser : Parcelable {
    var userId: String = ""

    var userInfoId: String = ""

    var displayName: String = ""

    var age: Int? = null

    var online: Boolean = false

    var sys: Boolean = false

    var banned: Boolean = false

    var distance: Int? = null

    var country: String? = null

    var city: String? = null

    var profilePhotoId: String? = null

    var profilePhotoThumbnailUrl: String? = null

    var profilePhotoOriginalUrl: String? = null

    var profilePhotosCount: Int = 0

    var children: Boolean = false

    var lastActiveAt: Date? = null

    var occupation: String? = null

    var maritalStatus: String? = null

    var lookingForRelationship: String? = null

    var education: String? = null

    var aboutMe: String? = null

    var followersCount: Int = 0

    constructor(userId: String, userInfoId: String) {
        this.userId = userId
        this.userInfoId = userInfoId
    }

    /**
     * A kilometersTo of -1 means no known distance and leaves distance null.
     */
    constructor(userInfo: UserInfo, kilometersTo: Int, country: String?, city: String?) {
        userId = userInfo.user.objectId
        userInfoId = userInfo.objectId
        displayName = userInfo.user.displayName ?: ""
        if (userInfo.birthday != null) {
            // Age is measured against the server clock when Application has one and against the
            // device clock otherwise.
            val serverTime = if (Application.instance.serverTime != null) Application.instance.serverTime else Date().time
            val now = DateTime(Date(serverTime!!))
            // yearsBetween counts whole years from now back to the birthday, so the result is
            // negative and abs turns it positive; a birthday of 1990-06-01 with now at 2020-05-31
            // gives -29, then 29.
            val age = Years.yearsBetween(now, DateTime(userInfo.birthday)).years
            this.age = abs(age)
        }
        online = userInfo.isOnline
        sys = userInfo.user.isSys
        banned = userInfo.isBanned
        if (kilometersTo != -1) {
            distance = kilometersTo
        }
        this.country = country
        this.city = city
        profilePhotoId = userInfo.user.profilePhoto?.objectId
        profilePhotoThumbnailUrl = userInfo.user.profilePhoto?.thumbnailUrl
        profilePhotoOriginalUrl = userInfo.user.profilePhoto?.originalUrl
        profilePhotosCount = userInfo.user.profilePhotosCount
        children = userInfo.settingsDiscoveryDiscoveryChildren
        lastActiveAt = userInfo.lastActiveAt
        occupation = userInfo.settingsDiscoveryOccupation
        maritalStatus = userInfo.settingsDiscoveryFilterMaritalStatus
        lookingForRelationship = userInfo.settingsDiscoveryDiscoveryLookingForRelationship
        education = userInfo.settingsDiscoveryDiscoveryEducation
        aboutMe = userInfo.settingsDiscoveryDiscoveryAboutMe
        followersCount = userInfo.followersCount
        sanitizeFields()
    }

    /**
     * Reads must follow the exact order of writeToParcel, or every later field is misread.
     */
    constructor(parcel: Parcel) {
        userId = parcel.readString()
        userInfoId = parcel.readString()
        displayName = parcel.readString()
        // A written -1 comes back here as -1 and is turned into null by sanitizeFields.
        age = parcel.readInt()
        online = parcel.readInt() == 1
        sys = parcel.readInt() == 1
        banned = parcel.readInt() == 1
        distance = parcel.readInt()
        country = parcel.readString()
        city = parcel.readString()
        profilePhotoId = parcel.readString()
        profilePhotoThumbnailUrl = parcel.readString()
        profilePhotoOriginalUrl = parcel.readString()
        profilePhotosCount = parcel.readInt()
        children = parcel.readInt() == 1
        val lastActiveAtLong = parcel.readLong()
        // -1 is the marker that writeToParcel uses for a null lastActiveAt.
        lastActiveAt = if (lastActiveAtLong != -1L.toLong()) Date(lastActiveAtLong) else null
        occupation = parcel.readString()
        maritalStatus = parcel.readString()
        lookingForRelationship = parcel.readString()
        education = parcel.readString()
        aboutMe = parcel.readString()
        followersCount = parcel.readInt()
        sanitizeFields()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(userId)
        dest?.writeString(userInfoId)
        dest?.writeString(displayName)
        // Null age and distance are written as -1, because Parcel ints cannot hold null.
        dest?.writeInt(age ?: -1)
        dest?.writeInt(if (online) 1 else 0)
        dest?.writeInt(if (sys) 1 else 0)
        dest?.writeInt(if (banned) 1 else 0)
        dest?.writeInt(distance ?: -1)
        dest?.writeString(country)
        dest?.writeString(city)
        dest?.writeString(profilePhotoId)
        dest?.writeString(profilePhotoThumbnailUrl)
        dest?.writeString(profilePhotoOriginalUrl)
        dest?.writeInt(profilePhotosCount)
        dest?.writeInt(if (children) 1 else 0)
        dest?.writeLong(lastActiveAt?.time ?: -1)
        dest?.writeString(occupation)
        dest?.writeString(maritalStatus)
        dest?.writeString(lookingForRelationship)
        dest?.writeString(education)
        dest?.writeString(aboutMe)
        dest?.writeInt(followersCount)
    }

    /**
     * Turns empty or whitespace-only profile text into null, so null alone means the value is not
     * set. It runs last in both data constructors.
     */
    private fun sanitizeFields() {
        if (occupation.isNullOrBlank()) {
            occupation = null
        }
        if (maritalStatus.isNullOrBlank()) {
            maritalStatus = null
        }
        if (lookingForRelationship.isNullOrBlank()) {
            lookingForRelationship = null
        }
        if (education.isNullOrBlank()) {
            education = null
        }
        if (aboutMe.isNullOrBlank()) {
            aboutMe = null
        }
        if (age == -1) {
            age = null
        }
        if (distance == -1) {
            distance = null
        }
    }

    /**
     * Only country is used, so a user with just a city yields null.
     */
    fun getPlace(): String? {
        var place: String? = null
        if (country != null) {
            place = country
        }
        return place
    }

    /**
     * Gives "name, age" when age is known, for example "Ana, 29", and the bare name otherwise.
     */
    fun displayNameWithAge(): String? {
        var displayName = displayName
        if (age != null) {
            val serverTime = if (Application.instance.serverTime != null) Application.instance.serverTime else Date().time
            Date(serverTime!!)
            displayName = String.format("%s, %s", displayName, age)
        }
        return displayName
    }

    /**
     * A user counts as online when the flag is set or when they were last active within the past 5
     * minutes by the device clock.
     */
    val isStatusOnline: Boolean
        get() {
            return if (online) {
                true
            } else {
                lastActiveAt != null
                        && lastActiveAt!!.time >= DateTime(Date()).minusMinutes(5).toDate().time
            }
        }

    companion object CREATOR : Parcelable.Creator<DiscoveryUser> {
        override fun createFromParcel(parcel: Parcel): DiscoveryUser {
            return DiscoveryUser(parcel)
        }

        override fun newArray(size: Int): Array<DiscoveryUser?> {
            return arrayOfNulls(size)
        }

        /**
         * The map must hold a UserInfo under "userInfo" and an Int under "kilometersTo"; a missing
         * or wrongly typed value throws at the cast, while country and city may be absent.
         */
        fun newInstance(data: HashMap<String, *>): DiscoveryUser {
            return DiscoveryUser(
                    userInfo = data["userInfo"] as UserInfo,
                    kilometersTo = data["kilometersTo"] as Int,
                    country = data["country"] as String?,
                    city = data["city"] as String?
            )
        }
    }

    interface GetCallback {
        fun done(discoveryUser: DiscoveryUser?, e: com.parse.ParseException?)
    }

    interface FindCallback {
        fun done(discoveryUsers: MutableList<DiscoveryUser>, e: com.parse.ParseException?)
    }

}
