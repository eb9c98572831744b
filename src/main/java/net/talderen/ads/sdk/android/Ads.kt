package net.talderen.ads.sdk.android

import android.annotation.SuppressLint
import android.app.Application
import android.os.Handler
import android.util.Log

import net.talderen.ads.sdk.android.base.Constants
import net.talderen.ads.sdk.android.base.MobileData

/**
 * The Ads class contains the global settings regarding some tools you could use.
 *
 */
class Ads internal constructor(val context: Application, private val serverUrl: String) {

    var constants: Constants = Constants(serverUrl)

    var mainHandler: Handler = Handler(context.mainLooper)

    var mobileData: MobileData = MobileData(context)

    companion object {
        val SYSTEM_VERSION: String = "0.0.1"
        val DEFAULT_UTM_SOURCE: String = "houseAds"

        @SuppressLint("StaticFieldLeak")
        @get:JvmName("instanceValue")
        var instance: Ads? = null

        fun getInstance(): Ads? = instance

        /**
         * Initialize configuration of Ads.
         *
         * @param context application object
         * @param configuration your configuration
         */
        fun init(context: Application, configuration: Configuration) {
            instance = Ads(context, configuration.serverUrl!!)

            // Load the AsyncTask class from the calling thread
            try {
                Class.forName("android.os.AsyncTask")
            } catch (t: Throwable) {
                // ignored
            }
        }
    }

    class Builder {

        private var configuration: Configuration = Configuration()

        /**
         * Server URL.
         *
         * @param serverUrl Server Url
         * @return this builder
         */
        fun server(serverUrl: String): Builder {
            configuration.serverUrl = serverUrl
            return this
        }

        fun build(): Configuration {
            if (configuration.serverUrl == null) {
                Log.e("Ads", "serverUrl can not be null")
                throw IllegalStateException("serverUrl can not be null")
            }

            return configuration
        }
    }

    class Configuration internal constructor() {

        internal var serverUrl: String? = null
    }
}
