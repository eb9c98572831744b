/*
 * Builds a POST request to the configured interstitial URL, whose form body carries the default
 * auth token fields plus the mobile query parameters. The string response is then turned into a
 * NewInterstitialBitmapAd with Gson.
 */
package net.talderen.ads.sdk.android.ads.interstitial

import com.google.gson.Gson

import net.talderen.ads.sdk.android.Ads
import net.talderen.ads.sdk.android.ads.interstitial.dialog.NewInterstitialBitmapAd
import net.talderen.ads.sdk.android.base.AdException
import net.talderen.ads.sdk.android.base.UrlDataFetcher

class NewInterstitialBitmapAdDataFetcher: UrlDataFetcher(UrlDataFetcher.REQUEST_TYPE.POST, Ads.instance!!.constants.interstitialUrl) {

    /**
     * On failure the ad argument is a fresh empty instance rather than null, so receivers must
     * check the error first.
     */
    var callback: ((NewInterstitialBitmapAd, AdException?) -> Unit)? = null

    init {
        val bodyBuilder = defaultAuthTokenRequestBodyBuilder
        // Every entry of the mobile query parameters is appended to the auth-token body, so one
        // request carries both.
        for (entry in Ads.instance!!.mobileData.queryParams.entries) {
            bodyBuilder.add(entry.key, entry.value)
        }
        val body = bodyBuilder.build()
        setRequestBody(body)
        dataProcessorCallback = object : DataProcessorCallback<String> {
            override fun done(string: String?, error: AdException?) {
                if (error != null) {
                    callback?.invoke(NewInterstitialBitmapAd(),error)
                    return
                }
                // Parse failures are wrapped in AdException and reported with an empty ad. So is
                // any exception thrown by the callback itself, which is then called a second time.
                try {
                    val ad = Gson().fromJson(string,NewInterstitialBitmapAd::class.java)
                    callback?.invoke(ad,null)
                } catch (ex: Exception) {
                    callback?.invoke(NewInterstitialBitmapAd(),AdException(ex))
                }

            }
        }
    }
}
