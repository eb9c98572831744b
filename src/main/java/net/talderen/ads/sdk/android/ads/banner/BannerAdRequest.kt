package net.talderen.ads.sdk.android.ads.banner

import android.app.Activity
import android.view.ViewGroup
import android.widget.RelativeLayout

import net.talderen.ads.sdk.android.Ads
import net.talderen.ads.sdk.android.base.AdException
import net.talderen.ads.sdk.android.ads.banner.simple.BannerAdSimpleView
import net.talderen.ads.sdk.android.libs.FieldsValidator
import net.talderen.ads.sdk.android.rest.BannerDataFetcher
import net.talderen.ads.sdk.android.track.TrackAdRequest

/**
 * Requests a banner advertisement and renders it inside the given container.
 */
 class BannerAdRequest(

        /**
         * Store the current context
         */
        internal val activity: Activity,
        private val container: ViewGroup,

        /**
         * Callback that will be called when some interaction take place inside the banner
         */
        internal val listener: BannerAdListener?) {

    /**
     * The layout that is rendered
     */
    val layout: RelativeLayout = RelativeLayout(activity)

    /**
     * Create the layout and setup the default view.
     */
    private fun initializeView() {
        container.removeAllViews()
        // Full width, wrapped height
        val lp = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.layoutParams = lp
        container.addView(layout)
        layout.layoutParams.height = 0
        layout.removeAllViews()
    }

    /**
     * Resets the container, fetches the banner data and, once the data is valid,
     * builds the banner view inside [layout]. Errors are reported through the listener.
     */
    fun request() {
        initializeView()
        val fetcher = BannerDataFetcher()
        fetcher.setCallback { bannerAd, adException ->
            adException?.apply {
                returnError(this)
                return@setCallback
            }
            val error = FieldsValidator(CLASS_NAME)
                    .addField("adId", bannerAd.adId)
                    .addField("title", bannerAd.title)
                    .addField("directUrl", bannerAd.directUrl)
                    .addField("imageUrl", bannerAd.imageUrl)
                    .build()
            error?.apply {
                returnError(this)
                return@setCallback
            }
            TrackAdRequest.received(bannerAd.adId)
            val instance = Ads.instance
            instance?.mainHandler?.post {
                try {
                    BannerAdSimpleView(activity, this, bannerAd, layout, listener)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        fetcher.execute()
    }

    /**
     * Wrapper to avoid repeating this process
     */
    internal fun returnError(error: AdException) {
        val instance = Ads.instance!!
        instance.mainHandler.post {
            listener?.onError(error)
        }
    }

    companion object {

        /**
         * Tag used for logger purposes
         */
        @JvmField
        internal val CLASS_NAME: String = "BannerAdRequest"


        /**
         * Name of the request method
         */
        private val METHOD_CREATE_REQUEST = "request"
    }

    inner class ImageBanner(val url:String, val width: Int, val height: Int) {
        val resolution: String = "${width}x$height"
    }


}
