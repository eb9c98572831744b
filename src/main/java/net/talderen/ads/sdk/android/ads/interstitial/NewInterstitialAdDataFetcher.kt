/*
 * Posts the device's query parameters to the configured interstitial URL and parses the JSON reply
 * into a `NewInterstitialAd` with Gson. Constructing it requires `Ads.instance` to be set, and
 * `callback` must be assigned before `execute`. The callback always receives a non-null ad; on
 * failure it is an empty `NewInterstitialAd` paired with the error.
 */
package net.talderen.ads.sdk.android.ads.interstitial

import com.google.gson.Gson
import net.talderen.ads.sdk.android.Ads
import net.talderen.ads.sdk.android.base.AdException
import net.talderen.ads.sdk.android.base.UrlDataFetcher
import net.talderen.ads.sdk.android.items.request.NewInterstitialAd

class NewInterstitialAdDataFetcher() : UrlDataFetcher(UrlDataFetcher.REQUEST_TYPE.POST, Ads.instance!!.constants.interstitialUrl) {

    var callback: ((ad: NewInterstitialAd, error: AdException?) -> Unit)? = null

    init {

        val bodyBuilder = UrlDataFetcher.defaultAuthTokenRequestBodyBuilder

        // Add the params
        val params = Ads.instance!!.mobileData.queryParams
        for ((key, value) in params) {
            bodyBuilder.add(key, value)
        }

        this.setRequestBody(bodyBuilder.build())

        // Set the callback to process the results
        this.setDataProcessorCallback(object : UrlDataFetcher.DataProcessorCallback<String> {
            override fun done(result: String?, e: AdException?) {
                if (e != null) callback?.invoke(NewInterstitialAd(), e)
                else {

                    try {
                        // Gson returns null for a null result, so the `!!` below throws and the
                        // catch wraps that in an `AdException`, as it does for malformed JSON.
                        val ad = Gson().fromJson(result, NewInterstitialAd::class.java)
                        callback?.invoke(ad!!, null)
                    } catch (e: Exception) {
                        callback?.invoke(NewInterstitialAd(), AdException(e))
                    }

                }
            }
        })

    }


}
