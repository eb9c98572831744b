/*
 * Fetches interstitial ad data, checks that its required fields are present, records receipt,
 * downloads three images, and then reports the ad with those files attached through the single
 * listener. Every failure stage ends in returnError, which posts the error to the main handler.
 * The success result is invoked directly instead.
 */
package net.talderen.ads.sdk.android.ads.interstitial

import java.io.File

import net.talderen.ads.sdk.android.Ads
import net.talderen.ads.sdk.android.base.AdException
import net.talderen.ads.sdk.android.items.request.NewInterstitialAd
import net.talderen.ads.sdk.android.libs.FieldsValidator
import net.talderen.ads.sdk.android.libs.MultiFileLoader
import net.talderen.ads.sdk.android.track.TrackAdRequest

class NewInterstitialAdRequest {

    /**
     * Gets either a finished ad with a null error, or null with the error that stopped the
     * request.
     */
    var listener: ((NewInterstitialAd?, AdException?) -> Unit)? = null

    fun request() {
        val dataFetcher = NewInterstitialAdDataFetcher()
        // An error from the fetch stops processing here, before any field of the ad is read.
        dataFetcher.callback = { ad, error ->
            if (error != null) {
                returnError(error)
            } else {
                // A non-null build() result is handled as the validation error, and null lets the
                // ad go on to tracking and image loading.
                val validator = FieldsValidator(CLASS_NAME)
                        .addField("adId", ad.adId)
                        .addField("title", ad.title)
                        .addField("description", ad.description)
                        .addField("directUrl", ad.directUrl)
                        .addField("imageUrl", ad.imageUrl)
                        .addField("previewUrl", ad.previewUrl)
                        .addField("ctaImageUrl", ad.ctaImageUrl)
                        .build()
                if (validator != null) {
                    returnError(validator)
                } else {
                    // Receipt is tracked after validation but before the images load, so an ad
                    // whose images then fail is still counted as received.
                    TrackAdRequest.received(ad.adId)
                    loadAdAssets(ad) { logo, previewFile, ctaFile, imageError ->
                        if (imageError != null) {
                            returnError(imageError)
                        } else {
                            // The files are attached only after all three downloads finished
                            // without an error.
                            ad.logoFile = logo
                            ad.previewFile = previewFile
                            ad.ctaFile = ctaFile
                            listener?.invoke(ad, null)
                        }
                    }
                }
            }
        }
        dataFetcher.execute()
    }

    companion object {
        private const val METHOD_CREATE_REQUEST = "request"
        private const val CLASS_NAME = "InterstitialAdRequest"
    }

    /**
     * Posts to the main handler so error callbacks run there. Nothing is posted when Ads.instance
     * or its mainHandler is null.
     */
    internal fun returnError(error: AdException) {
        Ads.instance?.mainHandler?.post({
            listener?.invoke(null, error)
        })
    }

    /**
     * Each map key fixes a callback slot, and the logo slot is fed from imageUrl. The !!
     * assertions rely on the validator having already required all three URLs.
     */
    internal fun loadAdAssets(adData: NewInterstitialAd, callback: (File?, File?, File?, AdException?) -> Unit) {
        val multiUrl = HashMap<String, String>()
        multiUrl.put("logo", adData.imageUrl!!)
        multiUrl.put("previewUrl", adData.previewUrl!!)
        multiUrl.put("ctaImageUrl", adData.ctaImageUrl!!)
        MultiFileLoader(multiUrl, object : MultiFileLoader.MultiImageLoaderListener {
            override fun done(result: MultiFileLoader.MultiImageLoaderResult?, error: AdException?) {
                if (error == null) {
                    // On success the result is assumed non-null and is read with the same three
                    // keys used to build the map.
                    callback(result!!["logo"],result["previewUrl"],result["ctaImageUrl"],error)
                } else {
                    callback(null,null,null,error)
                }
            }

        })
    }

}
