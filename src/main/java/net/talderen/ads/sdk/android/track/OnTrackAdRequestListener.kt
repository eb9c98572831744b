/*
 * Receives the outcome of an ad tracking request: error or success.
 */
package net.talderen.ads.sdk.android.track

import net.talderen.ads.sdk.android.base.AdException

interface OnTrackAdRequestListener {
    fun onTrackAdError(e: AdException)

    fun onTrackAdSuccessfully()
}
