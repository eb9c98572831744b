/*
 * Sends a POST with the auth token and the mobile query parameters to the interstitial endpoint
 * and parses the JSON reply into an InterstitialAd with Gson. On failure, the callback gets a
 * blank InterstitialAd along with the AdException.
 */
package net.talderen.ads.sdk.android.rest

import com.google.gson.Gson

import net.talderen.ads.sdk.android.Ads
import net.talderen.ads.sdk.android.base.AdException
import net.talderen.ads.sdk.android.base.UrlDataFetcher
import net.talderen.ads.sdk.android.items.request.InterstitialAd

internal class InterstitialAdDataFetcher : UrlDataFetcher(UrlDataFetcher.REQUEST_TYPE.POST, Ads.instance!!.constants.interstitialUrl) {

    /**
     * Left null, all outcomes are discarded, because every call uses safe invocation.
     */
    var callback:((InterstitialAd, AdException?) -> Unit)? = null

    init {
        val rb = defaultAuthTokenRequestBodyBuilder
        for (qp in Ads.instance!!.mobileData.queryParams) rb.add(qp.key, qp.value)
        val formBody = rb.build()
        requestBody = formBody
        dataProcessorCallback = object: DataProcessorCallback<String> {
            override fun done(result: String?, e: AdException?) {
                if(e != null){
                    callback?.invoke(InterstitialAd(), e)
                    return
                }
                // A parse failure is wrapped in an AdException, so the callback always receives a
                // non-null ad object.
                try{
                    val gson = Gson()
                    val ad = gson.fromJson(result, InterstitialAd::class.java)
                    callback?.invoke(ad, null)
                }catch (exception: Exception){
                    callback?.invoke(InterstitialAd(), AdException(exception))
                }
            }
        }
    }
}
