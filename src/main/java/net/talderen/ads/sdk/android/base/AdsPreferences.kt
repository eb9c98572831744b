/*
 * Holds an optional age and gender for ad targeting. The public setters return this for chaining,
 * and unset values stay null, which MobileData leaves out of its query parameters.
 */
package net.talderen.ads.sdk.android.base

class AdsPreferences {
    private var age : Int? = null
    private var mGender: Gender? = null

    enum class Gender {
        MALE,
        FEMALE
    }

    fun setGender(gender: Gender): AdsPreferences {
        this.mGender = gender
        return this
    }

    fun setAge(age: Int) : AdsPreferences {
        this.age = age
        return this
    }

    private fun setAge(age: Int?) {
        this.age = age
    }

    fun getAge() : Int? {
        return this.age
    }

    fun getGender(): Gender? {
        return this.mGender
    }

}
