package net.talderen.ads.sdk.android.track

import android.util.Log
import net.talderen.ads.sdk.android.Ads
import net.talderen.ads.sdk.android.base.AdException
import net.talderen.ads.sdk.android.items.request.BasicAd
import net.talderen.ads.sdk.android.rest.TrackAdDataFetcher
import net.talderen.ads.sdk.android.rest.TrackInstallationDataFetcher

object TrackAdRequest {

    private var RECEIVED = "received"
    private var SHOWN = "shown"
    private var CLICKED = "clicked"

    //============================================================
    //<editor-fold desc="Events register following the cycle life of an ad">
    //============================================================

    private fun create(adId: String?, status: String, listener: OnTrackAdRequestListener) {

        if (adId == null) {
            listener.onTrackAdError(AdException(0, "adId can not be null"))
            return
        }

        val fetcher = TrackAdDataFetcher(adId, status)
        fetcher.callback = { e ->
            if (e != null) listener.onTrackAdError(e)
            else listener.onTrackAdSuccessfully()
        }
        fetcher.execute()

    }

    private fun returnError(listener: OnTrackAdRequestListener?, exception: AdException) {

        Ads.instance?.mainHandler?.post({ listener?.onTrackAdError(exception) })

    }

    /** AdShown Event.
     * Register that the AD has been shown
     * @param adId Optional. The ADS sever adId
     */
    fun shown(adId: String?) {

        val fakeListener = object : OnTrackAdRequestListener {
            override fun onTrackAdError(e: AdException) {

            }

            override fun onTrackAdSuccessfully() {

            }
        }

        create(adId, SHOWN, fakeListener)
    }

    /** AdClicked Event.
     * Register the AD has been clicked, only once per ad
     * @param ad The Basic part of Ad
     */
    fun clicked(ad: BasicAd) {
        if (ad.clicked) return

        ad.clicked = true

        val fakeListener = object : OnTrackAdRequestListener {
            override fun onTrackAdError(e: AdException) {

            }

            override fun onTrackAdSuccessfully() {

            }
        }

        create(ad.adId, CLICKED, fakeListener)
    }

    /** AdReceived Event.
     * Register the AD has been received
     * @param adId Optional. The ADS sever adId
     */
    fun received(adId:String?) {

        val fakeListener = object : OnTrackAdRequestListener {
            override fun onTrackAdError(e: AdException) {

            }

            override fun onTrackAdSuccessfully() {

            }
        }

        create(adId, RECEIVED, fakeListener)
    }

    //============================================================
    //</editor-fold>
    //============================================================

    /** Call the REST API to register the referrer of an installation
     * @param packageName BundleId
     * @param rawReferrer Raw referrer string
     */
    fun register(packageName:String, rawReferrer:String) {
        try {
            val fetcher = TrackInstallationDataFetcher(packageName, rawReferrer)
            fetcher.execute()
        } catch (e:Exception) {
            Log.e("Error", e.message)
        }
    }
}
