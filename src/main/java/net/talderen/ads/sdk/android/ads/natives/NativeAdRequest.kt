/*
 * Fetches one native ad, checks its required fields, records that it was received, downloads its
 * images and gives the finished ad to the listener, and later renders that ad into a container.
 * request() runs the fetcher, and the fetcher's callback validates the ad and then calls
 * loadAdAssets, which picks the images to load by size. The bitmaps are stored on the ad before
 * onLoaded is called. Every failure goes through returnError, which posts onError to the main
 * handler. show() resets the container, re-adds the shared layout and posts creation of
 * NativeAdImageView to the main handler.
 */
package net.talderen.ads.sdk.android.ads.natives

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.RelativeLayout
import android.view.ViewGroup
import net.talderen.ads.sdk.android.Ads
import net.talderen.ads.sdk.android.ads.natives.image.NativeAdImageView
import net.talderen.ads.sdk.android.base.AdException
import net.talderen.ads.sdk.android.items.request.NativeAd
import net.talderen.ads.sdk.android.libs.FieldsValidator
import net.talderen.ads.sdk.android.libs.MultiImageLoader
import net.talderen.ads.sdk.android.libs.MultiImageLoader.MultiImageLoaderListener
import net.talderen.ads.sdk.android.libs.MultiImageLoader.MultiImageLoaderResult
import net.talderen.ads.sdk.android.rest.NativeAdDataFetcher
import net.talderen.ads.sdk.android.track.TrackAdRequest

/**
 * The activity is the context for the layout and the image view; size decides which images are
 * downloaded and is passed on to the view.
 */
class NativeAdRequest(private val activity: Activity, private val size: Size) {

    /**
     * A single layout is reused by every show call and is re-added to the container each time.
     */
    val layout = RelativeLayout(activity)

    var listener: NativeAdListener? = null
        /**
         * The setter gets a different JVM name so that it does not clash with the explicit
         * setListener method, which has the same JVM signature.
         */
        @JvmName("assignListener") set

    fun setListener(listener: NativeAdListener?) {
        this.listener = listener
    }

    fun request() {
        val fetcher = NativeAdDataFetcher(1)
        fetcher.setCallback { adList, e ->
            when {
                // A fetcher error wins over an empty result; an empty list with no error becomes
                // code 0, "No ad found".
                e != null -> returnError(e)
                adList.isEmpty() -> returnError(AdException(0, "No ad found"))
                else -> {
                    // Only the first ad in the list is used.
                    val bannerAd = adList[0]
                    val validationError = FieldsValidator(CLASS_NAME)
                        .addField("adId", bannerAd.adId)
                        .addField("title", bannerAd.title)
                        .addField("directUrl", bannerAd.directUrl)
                        .addField("imageUrl", bannerAd.imageUrl)
                        .addField("previewUrl", bannerAd.previewUrl)
                        .build()
                    // build() gives null when the listed fields pass, or else an AdException
                    // describing the failure.
                    if (validationError != null) {
                        returnError(validationError)
                    } else {
                        // Receipt is recorded before the images load, so an ad whose images later
                        // fail has still been tracked.
                        TrackAdRequest.received(bannerAd.adId)
                        loadAdAssets(bannerAd) { logo, preview, exception ->
                            if (exception != null) {
                                returnError(exception)
                            } else {
                                // The preview bitmap is null for every size except SIZE_320.
                                bannerAd.logoBitmap = logo
                                bannerAd.previewBitmap = preview
                                // onLoaded is called on the thread that runs the loader's
                                // callback, while errors are posted to the main handler.
                                listener?.onLoaded(bannerAd)
                            }
                        }
                    }
                }
            }
        }
        // The callback is set before execute, so the fetcher already holds it when results arrive.
        fetcher.execute()
    }

    companion object {
        internal const val CLASS_NAME = "NativeAdRequest"
        private const val METHOD_CREATE_REQUEST = "request"
    }

    enum class Size {
        SIZE_100,
        SIZE_132,
        SIZE_320
    }

    inner class ImageBanner(val url: String, val width: Int, val height: Int) {
        val resolution = "${width}x${height}"
    }

    private fun initializeView(v: ViewGroup) {
        v.removeAllViews()
        // Create layout for banner
        val params =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        layout.layoutParams = params
        layout.setBackgroundColor(Color.BLACK)
        v.addView(layout)

        // Height 0 and no children clear anything left from an earlier show.
        layout.layoutParams.height = 0
        layout.removeAllViews()
    }

    fun show(v: ViewGroup?, ad: NativeAd?) {

        // A null container or ad makes show do nothing, and the listener is not told.
        if (v == null || ad == null) return

        initializeView(v)

        // Show ad
        Ads.getInstance()?.mainHandler?.post(Runnable {
            try {
                NativeAdImageView(activity, ad, size, layout, listener)
            } catch (e: Exception) {
                e.printStackTrace()

            }
        })


    }

    internal fun returnError(error: AdException) {
        // If Ads has no instance or no main handler, the error is dropped.
        Ads.getInstance()?.mainHandler?.post(Runnable { listener?.onError(error) })
    }

    internal fun loadAdAssets(
        ad: NativeAd,
        callback: (logo: Bitmap?, previewUrl: Bitmap?, e: AdException?) -> Unit
    ) {

        // SIZE_320 loads the logo and the preview; SIZE_100 and SIZE_132 load only the logo.
        when (size) {
            Size.SIZE_320 -> {
                // request calls this only after FieldsValidator has accepted imageUrl and
                // previewUrl; a null value here throws NullPointerException.
                MultiImageLoader(hashMapOf("logo" to ad.imageUrl!!, "previewUrl" to ad.previewUrl!!),
                    object : MultiImageLoaderListener {
                        override fun done(
                            result: MultiImageLoaderResult?,
                            e: AdException?
                        ) {
                            if (e != null) {
                                callback(null, null, e)
                            } else {
                                // The lookup keys match the keys of the request map, and e is null
                                // on this path.
                                callback(
                                    result!!.get("logo"),
                                    result.get("previewUrl"),
                                    e
                                )
                            }
                        }
                    })
            }
            else -> {
                MultiImageLoader(hashMapOf("logo" to ad.imageUrl!!), object : MultiImageLoaderListener {
                    override fun done(result: MultiImageLoaderResult?, e: AdException?) {
                        if (e != null) {
                            callback(null, null, e)
                        } else {
                            callback(result!!.get("logo"), null, e)
                        }
                    }
                })
            }
        }


    }


}
