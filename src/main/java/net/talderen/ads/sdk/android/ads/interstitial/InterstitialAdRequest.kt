/*
 * Loads one interstitial ad in three stages. `InterstitialAdDataFetcher` fetches the ad data,
 * `FieldsValidator` checks its required fields, and `MultiImageLoader` downloads the logo and
 * preview images. The bitmaps are stored on the ad before `listener.onLoaded` receives it. A
 * failure at any stage goes to `listener.onError` instead, posted through the shared Ads main
 * handler.
 */
package net.talderen.ads.sdk.android.ads.interstitial

import android.graphics.Bitmap
import net.talderen.ads.sdk.android.Ads
import net.talderen.ads.sdk.android.base.AdException
import net.talderen.ads.sdk.android.items.request.InterstitialAd
import net.talderen.ads.sdk.android.libs.FieldsValidator
import net.talderen.ads.sdk.android.libs.MultiImageLoader
import net.talderen.ads.sdk.android.rest.InterstitialAdDataFetcher
import net.talderen.ads.sdk.android.track.TrackAdRequest

class InterstitialAdRequest {


    companion object {

        private val METHOD_CREATE_REQUEST = "request"
        private val CLASS_NAME = "InterstitialAdRequest"

    }


    var listener: InterstitialAdRequestListener? = null

    interface InterstitialAdRequestListener {
        fun onLoaded(ad: InterstitialAd)
        fun onError(e: AdException)
    }


    fun request() {
        val dataFetcher = InterstitialAdDataFetcher()
        dataFetcher.callback = { ad, e ->

            if (e != null) {
                returnError(e)
            } else {
                // `build` yields an exception if a listed field fails and null if all pass; only
                // then are images fetched, so `imageUrl` and `previewUrl` are relied on below.
                val validationException = FieldsValidator(CLASS_NAME)
                    .addField("adId", ad.adId)
                    .addField("title", ad.title)
                    .addField("directUrl", ad.directUrl)
                    .addField("imageUrl", ad.imageUrl)
                    .addField("previewUrl", ad.previewUrl).build()
                if (validationException != null) {
                    returnError(validationException)
                } else {
                    TrackAdRequest.received(ad.adId)
                    loadAdAssets(ad) { logo, preview, error ->
                        if (error != null) {
                            returnError(error)
                        } else {
                            ad.logoBitmap = logo
                            ad.previewBitmap = preview
                            // Success is delivered directly on the loader's callback thread, not
                            // posted like errors.
                            listener?.onLoaded(ad)
                        }
                    }
                }
            }
        }
        dataFetcher.execute()
    }

    /**
     * If `Ads.instance` or its `mainHandler` is null, nothing is posted and the listener is never
     * told.
     */
    private fun returnError(error: AdException) {
        Ads.instance?.mainHandler?.post {
            listener?.onError(error)
        }
    }


    /**
     * The keys `logo` and `previewUrl` are also the names under which the loader result is read
     * back.
     */
    private fun loadAdAssets(ad: InterstitialAd, callback: (logo: Bitmap?, preview: Bitmap?, error: AdException?) -> Unit) {
        val urls = HashMap<String, String>()
        urls["logo"] = ad.imageUrl!!
        urls["previewUrl"] = ad.previewUrl!!

        MultiImageLoader(urls, object : MultiImageLoader.MultiImageLoaderListener {
            override fun done(result: MultiImageLoader.MultiImageLoaderResult?, e: AdException?) {
                if (e != null) {
                    callback(null, null, e)
                } else {
                    callback(result!!.get("logo"), result.get("previewUrl"), e)
                }
            }
        })
    }

}
