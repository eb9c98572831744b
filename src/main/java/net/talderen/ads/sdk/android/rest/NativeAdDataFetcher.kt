/*
 * Requests up to limit native ads from the native-ad endpoint and parses the JSON array reply into
 * a list of NativeAd. The form carries the auth token, all mobile query parameters and the limit.
 * On a request error or a parse error, the callback receives an empty list together with the
 * AdException.
 */
package net.talderen.ads.sdk.android.rest

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import net.talderen.ads.sdk.android.Ads
import net.talderen.ads.sdk.android.base.AdException
import net.talderen.ads.sdk.android.base.UrlDataFetcher
import net.talderen.ads.sdk.android.items.request.NativeAd

internal class NativeAdDataFetcher(limit: Int) : UrlDataFetcher(UrlDataFetcher.REQUEST_TYPE.POST, Ads.instance!!.constants.nativeUrl) {

    var callback:((List<NativeAd>, AdException?) -> Unit)? = null
        /**
         * Renamed on the JVM so that this setter does not collide with the setCallback function of
         * the same signature.
         */
        @JvmName("assignCallback") set

    fun setCallback(callback: (List<NativeAd>, AdException?) -> Unit) {
        this.callback = callback
    }

    init {
        val rb = defaultAuthTokenRequestBodyBuilder
        for (qp in Ads.instance!!.mobileData.queryParams) rb.add(qp.key, qp.value)
        // The limit is sent as a decimal string; a limit of 5 becomes the form field limit=5.
        rb.add("limit", limit.toString())
        val formBody = rb.build()
        requestBody = formBody
        dataProcessorCallback = object: DataProcessorCallback<String> {
            override fun done(result: String?, e: AdException?) {
                if(e != null){
                    callback?.invoke(ArrayList(), e)
                    return
                }
                try{
                    // A TypeToken keeps the List<NativeAd> element type, which plain class
                    // literals lose to erasure. Without it, Gson would not know to build NativeAd
                    // elements.
                    val listType = object: TypeToken<List<NativeAd>>(){}.type
                    val gson = Gson()
                    val nativeAds = gson.fromJson<List<NativeAd>>(result, listType)
                    callback?.invoke(nativeAds, null)
                }catch (exception: Exception){
                    callback?.invoke(ArrayList(), AdException(exception))
                }
            }
        }
    }
}
