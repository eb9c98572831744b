/*
 * Callbacks an interstitial host receives as an ad loads, fails, is clicked or closes.
 */
package net.talderen.ads.sdk.android.ads.interstitial

import net.talderen.ads.sdk.android.base.AdException
import net.talderen.ads.sdk.android.items.request.InterstitialAd

interface InterstitialAdListener {

    fun onLoaded(ad: InterstitialAd)
    fun onError(e: AdException)
    fun onClick()
    fun onClosed()

}
