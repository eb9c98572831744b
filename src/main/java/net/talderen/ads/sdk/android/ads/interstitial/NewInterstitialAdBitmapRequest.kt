/*
 * Loads an interstitial ad with three images. `NewInterstitialBitmapAdDataFetcher` supplies the
 * ad, `FieldsValidator` checks its fields, and `MultiImageLoader` fetches the logo, preview and
 * call-to-action bitmaps in one batch. The single listener lambda gets (ad, null) on success or
 * (null, error) on any failure, and failures are posted through the Ads main handler. Assign
 * `listener` before calling `request`.
 */
package net.talderen.ads.sdk.android.ads.interstitial

import android.graphics.Bitmap
import net.talderen.ads.sdk.android.Ads
import net.talderen.ads.sdk.android.ads.interstitial.dialog.NewInterstitialBitmapAd
import net.talderen.ads.sdk.android.base.AdException
import net.talderen.ads.sdk.android.libs.FieldsValidator
import net.talderen.ads.sdk.android.libs.MultiImageLoader
import net.talderen.ads.sdk.android.track.TrackAdRequest

class NewInterstitialAdBitmapRequest {

    companion object {

        private val METHOD_CREATE_REQUEST = "request"
        private val CLASS_NAME = "InterstitialAdRequest"

    }


    /**
     * On each call exactly one of the two arguments is non-null.
     */
    var listener: ((ad: NewInterstitialBitmapAd?, error: AdException?) -> Unit)? = null


    fun request() {
        val dataFetcher = NewInterstitialBitmapAdDataFetcher()
        dataFetcher.callback = { ad, e ->

            if (e != null) {
                returnError(e)
            } else {
                // The three image URLs are used only when `build` returns null, and `loadAdAssets`
                // dereferences them with `!!`.
                val validationException = FieldsValidator(CLASS_NAME)
                    .addField("adId", ad.adId)
                    .addField("title", ad.title)
                    .addField("description", ad.description)
                    .addField("directUrl", ad.directUrl)
                    .addField("imageUrl", ad.imageUrl)
                    .addField("previewUrl", ad.previewUrl)
                    .addField("ctaImageUrl", ad.ctaImageUrl).build()
                if (validationException != null) {
                    returnError(validationException)
                } else {
                    TrackAdRequest.received(ad.adId)
                    loadAdAssets(ad) { logo, preview, cta, error ->
                        if (error != null) {
                            returnError(error)
                        } else {
                            ad.logoBitmap = logo
                            ad.previewBitmap = preview
                            ad.ctaBitmap = cta
                            // Called directly on the loader's callback thread, whereas errors go
                            // through the main handler.
                            listener?.invoke(ad, null)
                        }
                    }
                }
            }
        }
        dataFetcher.execute()
    }

    private fun returnError(error: AdException) {
        Ads.instance?.mainHandler?.post {
            listener?.invoke(null, error)
        }
    }


    /**
     * When the loader reports an error, the callback gets nulls for all three bitmaps plus the
     * error, so a partial set never reaches the ad.
     */
    private fun loadAdAssets(ad: NewInterstitialBitmapAd, callback: (logo: Bitmap?, preview: Bitmap?, ctaImage: Bitmap?, error: AdException?) -> Unit) {
        val urls = HashMap<String, String>()
        urls["logo"] = ad.imageUrl!!
        urls["previewUrl"] = ad.previewUrl!!
        urls["ctaImageUrl"] = ad.ctaImageUrl!!

        MultiImageLoader(urls, object : MultiImageLoader.MultiImageLoaderListener {
            override fun done(result: MultiImageLoader.MultiImageLoaderResult?, e: AdException?) {
                if (e != null) {
                    callback(null, null, null, e)
                } else {
                    callback(result!!.get("logo"), result.get("previewUrl"), result.get("ctaImageUrl"), e)
                }
            }
        })
    }

}
