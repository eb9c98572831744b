/*
 * Posts the app's package and raw referrer, on top of the default auth-token body, to the
 * configured referrer-register URL, and reduces the reply to one callback outcome. A transport
 * error, a reply without a "success" key, or an unparsable reply yields an AdException; anything
 * else yields null.
 */
package net.talderen.ads.sdk.android.rest

import net.talderen.ads.sdk.android.Ads
import net.talderen.ads.sdk.android.base.AdException
import net.talderen.ads.sdk.android.base.UrlDataFetcher
import org.json.JSONObject

class TrackInstallationDataFetcher(appIdentifier: String, rawReferrer: String)
    : UrlDataFetcher(UrlDataFetcher.REQUEST_TYPE.POST, Ads.instance!!.constants.referrerRegisterUrl) {

    var callback:((e: AdException?) -> Unit)? = null

    init {

        val body = defaultAuthTokenRequestBodyBuilder
        body.add("package", appIdentifier)
        body.add("referrer", rawReferrer)

        requestBody = body.build()

        setDataProcessorCallback(object: DataProcessorCallback<String> {
            override fun done(result: String?, e: AdException?) {
                if (e != null) {
                    callback?.invoke(e)
                } else {
                    try {
                        // Only the key's presence is checked, so a reply such as {"success":
                        // false} still reports success.
                        if (!JSONObject(result!!).has("success")) {
                            callback?.invoke(AdException(0, "track installation no success"))
                        } else {
                            callback?.invoke(null)
                        }
                    } catch (e: Exception) {
                        callback?.invoke(AdException(e))
                    }
                }
            }
        })

    }
}
