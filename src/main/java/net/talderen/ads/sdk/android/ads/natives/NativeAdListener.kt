/*
 * Callbacks that a native ad request reports to: a loaded ad, its display, a failure and a click.
 */
package net.talderen.ads.sdk.android.ads.natives

import net.talderen.ads.sdk.android.base.AdException
import net.talderen.ads.sdk.android.items.request.NativeAd

interface NativeAdListener {
    fun onLoaded(ad: NativeAd)
    fun onShow()
    fun onError(e: AdException)
    fun onClick()
}
