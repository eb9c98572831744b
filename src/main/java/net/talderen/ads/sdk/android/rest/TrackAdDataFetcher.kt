/*
 * Reports a status for one ad by posting ad_id and status, along with the auth token, to the track
 * endpoint. The callback receives null when the JSON reply contains a "success" key, and an
 * AdException otherwise, including on transport errors or unparseable replies.
 */
package net.talderen.ads.sdk.android.rest

import net.talderen.ads.sdk.android.Ads
import net.talderen.ads.sdk.android.base.AdException
import net.talderen.ads.sdk.android.base.UrlDataFetcher

import org.json.JSONObject

internal class TrackAdDataFetcher(adId: String, status: String) : UrlDataFetcher(UrlDataFetcher.REQUEST_TYPE.POST, Ads.instance!!.constants.trackAdUrl) {

    var callback:((AdException?) -> Unit)? = null

    init {
        val rb = defaultAuthTokenRequestBodyBuilder
        rb.add("ad_id", adId)
        rb.add("status", status)
        val formBody = rb.build()
        requestBody = formBody
        dataProcessorCallback = object: DataProcessorCallback<String> {
            override fun done(result: String?, e: AdException?) {
                if(e != null){
                    callback?.invoke(e)
                }else{
                    try{
                        val resp =  JSONObject(result)
                        // Only the presence of the key is checked, not its value, so
                        // {"success":false} is still passed on as success.
                        if(!resp.has("success")){
                            callback?.invoke(AdException(0,"track ad request no success"))
                        }else{
                            callback?.invoke(null)
                        }
                    }catch (exception: Exception){
                        // A reply that is not a JSON object ends up here, wrapped in an
                        // AdException.
                        callback?.invoke(AdException(exception))
                    }
                }
            }
        }
    }
}
