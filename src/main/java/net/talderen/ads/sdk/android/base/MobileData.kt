/*
 * Collects device, locale, network and user-preference facts into a string map of query
 * parameters. getQueryParams builds this map once per instance, caches it and returns the same map
 * on later calls. As a result, values such as local time and Wi-Fi state reflect the moment of the
 * first call. The three-argument constructor stores the advertising id in a field shared by all
 * instances and builds the map at once. The one-argument constructor leaves preferences unset and
 * builds the map lazily.
 */
package net.talderen.ads.sdk.android.base

import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager

import java.util.Locale
import java.util.TimeZone

import net.talderen.ads.sdk.android.Ads

class MobileData {
    /**
     * Set by both constructors; every getter dereferences it with !!.
     */
    private var context: Context? = null

    /**
     * Cache for getQueryParams, which stays null until the first build.
     */
    private var mQueryParams: Map<String, String>? = null
    private var preferences: AdsPreferences? = null

    constructor(context: Context) {
        this.context = context
    }

    constructor(context: Context, gadid: String, sdkPreferences: AdsPreferences) {
        this.context = context
        gAdId = gadid
        preferences = sdkPreferences
        // Builds the cache now with this instance's preferences, so later calls return that map.
        getQueryParams()
    }

    companion object {
        /**
         * Shared across every MobileData. Any three-argument construction overwrites it, and
         * instances built with the one-argument constructor also send it.
         */
        var gAdId: String? = null
    }

    private fun getPackageName() : String {
        return this.context!!.packageName
    }

    private fun getLanguage() : String {
        return Locale.getDefault().language
    }

    // SIM country, falling back to the locale's country when the SIM gives none
    private fun getCountry(): String {
        var country = ""
        // Any exception from the telephony lookup is swallowed, and the country held at that
        // moment is returned, which can be the empty string.
        try {
            val tm = this.context!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            country = tm.simCountryIso
            if (country == "" || country.length < 2) {
                country = Locale.getDefault().country
            }
        }catch(e: Exception) {}

        return country
    }

    private  fun getOrientation(): String {
        // Anything other than landscape is reported as portrait.
        val orientation = this.context!!.resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return "landscape"
        } else {
            return "portrait"
        }
    }

    @Suppress("DEPRECATION")
    private fun getResolution(): String {
        val displayMetrics = DisplayMetrics()
        val wm = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels

        // Width and height in pixels joined by "x"; for example, 1080 by 1920 gives "1080x1920".
        return width.toString() + "x" + height
    }

    private fun getDeviceBrand(): String {
        return Build.BRAND
    }

    private fun getDeviceModel(): String {
        return Build.MODEL
    }

    private fun getOsName(): String {
        return "android"
    }

    private fun getOsVersion(): String {
        return Build.VERSION.RELEASE
    }

    @Suppress("DEPRECATION")
    private fun isWifiConnection(): String {
        // Returns "1" only when a Wi-Fi network is reported and connected, and "0" otherwise.
        var wifi = "0"
        val connManager = this.context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)

        if (mWifi != null && mWifi.isConnected)
            wifi = "1"

        return wifi
    }

    private fun getLocalTime(): String {
        // Epoch milliseconds at the moment the map is built, not at each request, because the map
        // is cached.
        return System.currentTimeMillis().toString()
    }

    private fun getTimeZone(): String {
        var tz = ""
        try {
            // Short display name without daylight time; if this lookup throws, the empty string is
            // returned.
            tz = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
        }catch(e: Exception) {}
        return tz
    }

    @Suppress("DEPRECATION")
    private fun getInchesSize(): String {
        var totalInches = "0.0"
        try {
            val displayMetrics = DisplayMetrics()
            val wm = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(displayMetrics)

            val widthPixels = displayMetrics.widthPixels
            val heightPixels = displayMetrics.heightPixels

            val widthDi = displayMetrics.xdpi
            val heightDi = displayMetrics.ydpi

            // Integer pixels divided by float dpi give the inches along each axis, and the
            // diagonal follows from Pythagoras. For example, 1440x2560 at 480 dpi gives 3.0 and
            // 5.333 inches, so the diagonal is about 6.119.
            val widthInches = widthPixels / widthDi
            val heightInches = heightPixels / heightDi

            val diagonalInches = Math.sqrt(
                    (widthInches * widthInches + heightInches * heightInches).toDouble()
            )

            // Rounds to hundredths: 6.119 times 100 is 611.9, which rounds to 612, and dividing by
            // 100 gives "6.12". Any failure leaves "0.0".
            totalInches = (Math.round(diagonalInches * 100).toDouble() / 100).toString()
        }catch (e: Exception){}

        return totalInches
    }

    val queryParams: Map<String, String>
        /**
         * A property view of the same cached map. The JvmName keeps its generated getter from
         * clashing with the getQueryParams function on the JVM.
         */
        @JvmName("queryParamsValue") get() = getQueryParams()

    /**
     * Synchronized so that the check-then-build on mQueryParams builds the map only once when
     * first calls overlap.
     */
    @Synchronized
    fun getQueryParams() : Map<String, String> {
        if (mQueryParams == null) {
            val qParams = hashMapOf<String, String>()

            qParams["package"] = getPackageName()
            qParams["locale"] = getLanguage()
            qParams["country"] = getCountry()
            qParams["screen_orientation"] = getOrientation()
            qParams["screen_resolution"] = getResolution()
            qParams["screen_inches"] = getInchesSize()
            qParams["device_brand"] = getDeviceBrand()
            qParams["device_model"] = getDeviceModel()
            qParams["os_name"] = getOsName()
            qParams["os_version"] = getOsVersion()
            qParams["wifi_connection"] = isWifiConnection()
            qParams["time_local"] = getLocalTime()
            qParams["time_zone"] = getTimeZone()
            qParams["ads_system_version"] = Ads.SYSTEM_VERSION

            // The advertising id comes from the shared companion field, not from this instance,
            // and is sent only when it is non-empty.
            if (gAdId != null && gAdId != "")
                qParams["gadid"] = gAdId!!

            // Age and gender are added only when set. An instance made with the one-argument
            // constructor has no preferences and sends neither.
            if (preferences != null) {
                if (preferences!!.getAge() != null)
                    qParams["age"] = preferences!!.getAge().toString()

                if (preferences!!.getGender() != null) {
                    if (preferences!!.getGender() === AdsPreferences.Gender.MALE)
                        qParams["gender"] = "male"
                    else if (preferences!!.getGender() === AdsPreferences.Gender.FEMALE)
                        qParams["gender"] = "female"
                }
            }

            this.mQueryParams = qParams
        }

        // Non-null here, because the block above assigns the cache on the first call.
        return mQueryParams!!
    }

}
