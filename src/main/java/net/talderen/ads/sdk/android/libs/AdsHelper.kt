/*
 * Builds the campaign parameters for an ad and opens its store or web page with them appended as
 * an encoded referrer. getDefaultUTM gives the default map, and launchInstaller encodes whatever
 * map it is given through getReferrerEncodedUrl, then starts a view intent that tries the market
 * scheme before the direct URL.
 */
package net.talderen.ads.sdk.android.libs

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.net.URLEncoder
import net.talderen.ads.sdk.android.items.request.BasicAd

object AdsHelper {

    fun getDefaultUTM(ad: BasicAd): HashMap<String, String> {
        val utmItems: HashMap<String, String> = HashMap()

        utmItems["utm_source"] = ad.utmSource
        // The non-null assertion throws if the ad has no id, so no map is returned in that case.
        utmItems["ad_id"] = ad.adId!!

        return utmItems

    }

    private fun getReferrerEncodedUrl(items: HashMap<String, String>?): String {

        var referrer    = ""
        var n          = 0

        items?.forEach {
            val key     = it.key
            val value   = it.value

            var newItem = ""

            try {
                // Each pair is encoded whole, separator included, so {utm_source=x, ad_id=7} gives
                // utm_source%3Dx%26ad_id%3D7, in the HashMap's iteration order. A pair whose
                // encoding fails adds nothing.
                newItem = URLEncoder.encode(if (n == 0) "$key=$value" else "&$key=$value", "UTF-8")
            } catch (t: Throwable) {
                t.printStackTrace()
            }

            referrer += newItem

            n++
        }

        // A null or empty map still returns the bare parameter name.
        return "&referrer=" + referrer

    }

    fun launchInstaller(context: Context, ad: BasicAd, referrerItems: HashMap<String, String>?) {
        val referrer = getReferrerEncodedUrl(referrerItems)

        try {

            val marketUrl = ad.marketUrl

            if (marketUrl != null && marketUrl.isNotEmpty()) {

                try {

                    val browserIntent = Intent(Intent.ACTION_VIEW)
                    browserIntent.data = Uri.parse("market://details?id=" + ad.marketUrl + referrer)
                    // If no activity can handle the market URI, this throws and the catch below
                    // opens the direct URL instead.
                    context.startActivity(browserIntent)

                } catch (e: Exception) {

                    // No market app available, fall back to the direct url
                    val browserIntent = Intent(Intent.ACTION_VIEW)
                    browserIntent.data = Uri.parse(ad.directUrl + referrer)
                    context.startActivity(browserIntent)

                }

            } else {

                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.data = Uri.parse(ad.directUrl + referrer)
                context.startActivity(browserIntent)

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
