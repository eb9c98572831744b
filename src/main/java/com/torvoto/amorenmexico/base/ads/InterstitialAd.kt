/*
 * Loads one interstitial through a waterfall of ad networks and shows whichever is ready. load or
 * loadSafe fetches the network order from the portal settings and checks whether ads should show.
 * Then, on the main thread, they try the networks one at a time, moving to the next only when one
 * fails. show walks the same order and displays the first ad that reports ready. adClosedCallback
 * is the single exit: network dismiss listeners, show when nothing displays, and onResume in
 * managed mode all run it.
 */
package com.torvoto.amorenmexico.base.ads

import android.content.Context
import android.support.v7.app.AppCompatActivity

import com.amazon.device.ads.AdProperties
import com.amazon.device.ads.AdTargetingOptions
import com.appbrain.InterstitialBuilder
import com.appbrain.InterstitialListener
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.models.Portal
import com.torvoto.amorenmexico.models.Portal.AndroidAds
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import net.talderen.ads.sdk.android.ads.interstitial.dialog.InterstitialDialogAd
import net.talderen.ads.sdk.android.base.AdException

@Suppress("JoinDeclarationAndAssignment")
open class InterstitialAd {

    private val context: Context
    /**
     * Position in adsOrder of the network being loaded; load and loadSafe reset it to 0.
     */
    private var index = 0

    private var admobAd: com.google.android.gms.ads.InterstitialAd? = null
    private var facebookAd: com.facebook.ads.InterstitialAd? = null
    private var appbrainBuilder: InterstitialBuilder? = null
    private var amazonAd: com.amazon.device.ads.InterstitialAd? = null
    private var houseAd: InterstitialDialogAd? = null

    /**
     * Set once by the owner; every path that ends an ad display, or skips one, runs it.
     */
    private var adClosedCallback: (() -> (Unit))? = null

    /**
     * Set when an AdMob or Facebook ad opens in managed mode, and consumed by onResume.
     */
    private var showAfterResume = false
    /**
     * Used until the portal settings arrive, after which it is replaced by the portal's
     * interstitial order.
     */
    private var adsOrder = Portal.AndroidAds.defaultOrder
    /**
     * When false, loadNext loads nothing, so show finds no ready ad and goes straight to the
     * closed callback.
     */
    private var showAds = true
    /**
     * When true, AdMob and Facebook dismiss events do not run the closed callback; onResume runs
     * it instead.
     */
    private var manageFacebookAd = false

    constructor(context: Context) {
        this.context = context
    }

    constructor(context: Context, manageFacebookAd: Boolean) {
        this.context = context
        this.manageFacebookAd = manageFacebookAd
    }

    fun load() {
        index = 0
        // Errors from the portal or the show-ads check are swallowed by IgnoreLoadError, leaving
        // no ad loaded.
        Application.instance.portalAsync
                .flatMap { portal ->
                    adsOrder = portal.androidAds.interstitialAdsOrder
                    AdsHelper.shouldShowAdsAsync()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    showAds = result
                    // Runs on the main thread because of observeOn, starting the waterfall at
                    // index 0.
                    loadNext()
                }, IgnoreLoadError.instance)
    }

    fun loadSafe() {
        index = 0
        Application.instance.portalAsync
                .flatMap { portal ->
                    adsOrder = portal.androidAds.interstitialAdsOrder
                    // Same as load, except AdMob is dropped from the order, so it is neither
                    // loaded nor shown.
                    adsOrder.remove(AndroidAds.Order.ADMOB)
                    AdsHelper.shouldShowAdsAsync()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    showAds = result
                    loadNext()
                }, IgnoreSafeLoadError.instance)
    }

    fun show(context: AppCompatActivity) {
        try {
            // The return inside this inline lambda leaves show itself, so only the first network
            // that displays is used.
            adsOrder.forEach {
                if (showForOrder(context, it)) {
                    return
                }
            }
            // No network displayed, so the owner is released right away instead of waiting for a
            // dismiss event.
            adClosedCallback?.invoke()
        } catch (ignore: Exception) {
            adClosedCallback?.invoke()
        }
    }

    /**
     * Returns true only when this network's ad was displayed. A network whose ad was never created
     * gives false, so show moves on. For example, with order [FACEBOOK, HOUSE], a Facebook ad that
     * failed to load gives false, and a ready house ad is shown.
     */
    private fun showForOrder(activity: AppCompatActivity, order: AndroidAds.Order): Boolean {
        when (order) {
            AndroidAds.Order.ADMOB -> {
                admobAd?.show()
                return admobAd?.isLoaded ?: false
            }

            AndroidAds.Order.FACEBOOK -> {
                val loaded = facebookAd?.isAdLoaded ?: false
                facebookAd?.show()
                return loaded
            }

            AndroidAds.Order.APPBRAIN -> {
                appbrainBuilder?.let {
                    return it.show(activity)
                }
            }

            AndroidAds.Order.AMAZON -> {
                amazonAd?.let {
                    if (it.isReady) {
                        return it.showAd()
                    }
                }
            }

            AndroidAds.Order.HOUSE -> {
                houseAd?.showAd(activity)
                return houseAd?.isReady() ?: false
            }

            else -> {
                return false
            }
        }
        // Reached when the AppBrain builder is null or the Amazon ad is not ready.
        return false
    }

    /**
     * Advances only on failure, and a success stops the chain, so at most one network holds a
     * loaded ad. For example, with [ADMOB, FACEBOOK, HOUSE], an AdMob failure sets index to 1, and
     * a Facebook success stops the chain there.
     */
    private fun loadNext() {
        // Every network failed, or the order is empty; nothing is loaded.
        if (index >= adsOrder.size) {
            return
        }
        if (showAds) {
            loadForOrder(adsOrder.get(index), { success ->
                if (!success) {
                    index += 1
                    loadNext()
                }
            })
        }
    }

    fun setOnAdClosedCallback(callback: (() -> Unit)) {
        this.adClosedCallback = callback
    }

    /**
     * The else branch reports failure for orders with no loader, so the waterfall skips them.
     */
    private fun loadForOrder(order: AndroidAds.Order, callback: ((Boolean) -> Unit)) {
        when (order) {
            AndroidAds.Order.ADMOB -> loadAdmob(callback)
            AndroidAds.Order.FACEBOOK -> loadFacebook(callback)
            AndroidAds.Order.APPBRAIN -> loadAppbrain(callback)
            AndroidAds.Order.AMAZON -> loadAmazon(callback)
            AndroidAds.Order.HOUSE -> loadHouse(callback)
            else -> callback(false)
        }
    }

    /**
     * Replaces any earlier AdMob instance; the ad unit id comes from a string resource.
     */
    private fun loadAdmob(onResult: (Boolean) -> Unit) {
        admobAd = com.google.android.gms.ads.InterstitialAd(context)
        admobAd?.adUnitId = Application.instance.getString(R.string.admob_interstitial_ad)
        admobAd?.adListener = object : AdListener() {
            override fun onAdClosed() {
                if (!manageFacebookAd) {
                    adClosedCallback?.invoke()
                }
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                onResult(false)
            }

            override fun onAdLoaded() {
                onResult(true)
            }

            override fun onAdOpened() {
                super.onAdOpened()
                if (manageFacebookAd) {
                    // In managed mode the closed callback is deferred until the host calls
                    // onResume.
                    showAfterResume = true
                }
            }
        }
        val request = AdRequest.Builder().build()
        admobAd?.loadAd(request)
    }

    // When the close is managed here, the closed callback runs once the host resumes after the ad
    fun onResume() {
        // Clearing the flag makes the callback run once per displayed ad, not on every resume.
        if(manageFacebookAd && showAfterResume) {
            adClosedCallback?.invoke()
            showAfterResume = false
        }
    }

    private fun loadFacebook(onResult: (Boolean) -> Unit) {
        // A new Facebook instance is created on each load, using the placement id from resources.
        facebookAd = com.facebook.ads.InterstitialAd(context, Application.instance.getString(R.string.facebook_interstitial_ad))
        val listener = object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad?) {
                if(manageFacebookAd) {
                    showAfterResume = true
                }
            }

            override fun onInterstitialDismissed(ad: Ad?) {
                if (!manageFacebookAd) {
                    adClosedCallback?.invoke()
                }
            }

            override fun onError(ad: Ad?, error: AdError?) {
                onResult(false)
            }

            override fun onAdLoaded(ad: Ad?) {
                onResult(true)
            }

            override fun onAdClicked(ad: Ad?) {}

            override fun onLoggingImpression(ad: Ad?) {}
        }
        // Exceptions thrown while attaching the listener or starting the load are swallowed.
        try {
            facebookAd?.setAdListener(listener)
            facebookAd?.loadAd()
        } catch (ignore: Exception) {}
    }

    private fun loadAppbrain(onResult: (Boolean) -> Unit) {
        // Only the builder and listener are set up here; load results arrive through the listener.
        appbrainBuilder = InterstitialBuilder.create().setListener(object : InterstitialListener {
            override fun onAdFailedToLoad(error: InterstitialListener.InterstitialError?) {
                onResult(false)
            }

            override fun onClick() {}

            override fun onPresented() {}

            override fun onDismissed(clicked: Boolean) {
                // Unlike AdMob and Facebook, this runs the closed callback even in managed mode.
                adClosedCallback?.invoke()
            }

            override fun onAdLoaded() {
                onResult(true)
            }
        })
    }

    private fun loadAmazon(onResult: (Boolean) -> Unit) {
        amazonAd = com.amazon.device.ads.InterstitialAd(context)
        amazonAd?.setListener(object : com.amazon.device.ads.AdListener {
            override fun onAdFailedToLoad(ad: com.amazon.device.ads.Ad?, error: com.amazon.device.ads.AdError?) {
                onResult(false)
            }

            override fun onAdCollapsed(ad: com.amazon.device.ads.Ad?) {

            }

            override fun onAdDismissed(ad: com.amazon.device.ads.Ad?) {
                // Runs the closed callback regardless of manageFacebookAd.
                adClosedCallback?.invoke()
            }

            override fun onAdExpanded(ad: com.amazon.device.ads.Ad?) {

            }

            override fun onAdLoaded(ad: com.amazon.device.ads.Ad?, properties: AdProperties?) {
                onResult(true)
            }
        })
        val options = AdTargetingOptions()
        // Geo-location targeting is enabled on the Amazon request.
        options.enableGeoLocation(true)
        amazonAd?.loadAd(options)
    }

    private fun loadHouse(onResult: (Boolean) -> Unit) {
        // The house ad is a dialog shown by showAd on the activity passed to show.
        houseAd = InterstitialDialogAd()
        houseAd?.setListener(object : InterstitialDialogAd.InterstitialAdListener {
            override fun onLoaded() {
                onResult(true)
            }

            override fun onClosed() {
                adClosedCallback?.invoke()
            }

            override fun onError(error: AdException) {
                onResult(false)
            }

            override fun onClick() {}
        })
        houseAd?.load()
    }
}
