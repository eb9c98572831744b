package com.torvoto.amorenmexico.base.ads

import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.amazon.device.ads.AdLayout
import com.amazon.device.ads.AdProperties
import com.amazon.device.ads.AdTargetingOptions
import com.appbrain.AppBrainBanner
import com.appbrain.BannerListener
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.models.Portal
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import net.talderen.ads.sdk.android.ads.banner.BannerAdListener
import net.talderen.ads.sdk.android.ads.banner.BannerAdRequest
import net.talderen.ads.sdk.android.base.AdException

class BannerAd(private val context: BaseActivity) {

    private var adsOrder = Portal.AndroidAds.defaultOrder
    private var index = 0

    fun load(layout: RelativeLayout?) {

        if (layout == null) return

        // Get order for banners
        Application.instance.getPortal { portal, e ->
            if (e == null) adsOrder = portal.androidAds.bannerAdsOrder

            // Load current banner
            loadCurrentBanner(layout)
        }
    }

    /*
        This method will request a banner jumping admob
     */
    fun loadSafe(layout: RelativeLayout?) {

        if (layout == null) return

        // Get order for banners
        Application.instance.getPortal { portal, e ->
            if (e == null) adsOrder = portal.androidAds.bannerAdsOrder
            adsOrder.remove(Portal.AndroidAds.Order.ADMOB)

            // Load current banner
            loadCurrentBanner(layout)
        }
    }

    /*
        This method will request current order banner, if fails,
        then will retry with the next activer order
     */
    private fun loadCurrentBanner(layout: RelativeLayout) {

        val ordersCount = adsOrder.size
        if (index >= ordersCount) {
            return
        }

        try {
            // Get current order
            loadBannerByOrder(layout, adsOrder[index]) { result ->

                if (!result) {
                    ++index
                    try {
                        loadCurrentBanner(layout)
                    } catch (e: Exception) {
                    }
                }
            }
        } catch (e: Exception) {
            return
        }
    }

    /*
        This method handles current order and
        returns a Boolean if success or not same request
     */
    private fun loadBannerByOrder(layout: RelativeLayout, order: Portal.AndroidAds.Order, function: (result: Boolean) -> Unit) {

        when (order) {
            Portal.AndroidAds.Order.ADMOB -> loadAdmobBanner(layout) { result ->
                function.invoke(result)
            }
            Portal.AndroidAds.Order.FACEBOOK -> loadFacebookBanner(layout) { result ->
                function.invoke(result)
            }
            Portal.AndroidAds.Order.HOUSE -> loadHouseAdBanner(layout) { result ->
                function.invoke(result)
            }
            Portal.AndroidAds.Order.APPBRAIN -> loadAppbrainBanner(layout) { result ->
                function.invoke(result)
            }
            Portal.AndroidAds.Order.AMAZON -> loadAmazonBanner(layout) { result ->
                function.invoke(result)
            }
            else -> {
                function.invoke(false)
            }
        }
    }

    /*
        This method is responsible to load admob banner,
        to add to layout defer of callback result set ad or failed
     */
    private fun loadAdmobBanner(layout: RelativeLayout, function: (result: Boolean) -> Unit) {

        // Remove all views from layout
        layout.removeAllViews()

        val adView = AdView(context)
        adView.apply {
            adSize = AdSize.SMART_BANNER
            adUnitId = context.getString(R.string.admob_banner_ad)
            adListener = object : AdListener() {

                override fun onAdFailedToLoad(i: Int) {
                    super.onAdFailedToLoad(i)
                    layout.removeAllViews()
                    function.invoke(false)
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    function.invoke(true)
                }
            }

            // Adding ad to layout
            layout.addView(this)
        }

        // Inits ad loading
        adView.loadAd(AdRequest.Builder().build())
    }

    /*
        This method is responsible to load facebook banner,
        to add to layout defer of callback result set ad or failed
     */
    private fun loadFacebookBanner(layout: RelativeLayout, function: (result: Boolean) -> Unit) {

        // Remove all views from layout
        layout.removeAllViews()

        // Set ad size
        val adSize = if (context.isTablet) com.facebook.ads.AdSize.BANNER_HEIGHT_90 else com.facebook.ads.AdSize.BANNER_HEIGHT_50
        val fbAdView = com.facebook.ads.AdView(context, Application.instance.getString(R.string.facebook_banner_ad), adSize)
        fbAdView.apply {

            setAdListener(object : com.facebook.ads.AdListener {

                override fun onAdLoaded(ad: com.facebook.ads.Ad) {
                    function.invoke(true)
                }

                override fun onError(ad: com.facebook.ads.Ad, error: com.facebook.ads.AdError) {

                    fbAdView.destroy()
                    layout.removeAllViews()
                    function.invoke(false)
                }

                override fun onAdClicked(ad: com.facebook.ads.Ad) {
                }

                override fun onLoggingImpression(ad: com.facebook.ads.Ad) {
                }
            })

            // Inits facebook ad loading
            layout.addView(this)
            loadAd()
        }
    }

    /*
        This method is responsible to load appbrain banner,
        to add to layout defer of callback result set ad or failed
     */
    private fun loadAppbrainBanner(layout: RelativeLayout, function: (result: Boolean) -> Unit) {

        // Remove all views from layout
        layout.removeAllViews()

        val appBrainBanner = AppBrainBanner(context)
        appBrainBanner.apply {

            setBannerListener(object : BannerListener {

                override fun onAdRequestDone(adAvailable: Boolean) {
                    if (!adAvailable) {
                        layout.removeAllViews()
                    }
                    function.invoke(adAvailable)
                }

                override fun onClick() {
                }
            })

            // Inits appBrain ad loading
            layout.addView(this)
            requestAd()
        }
    }

    /*
        This method is responsible to load house ad banner,
        to add to layout defer of callback result set ad or failed
     */
    private fun loadHouseAdBanner(layout: RelativeLayout, function: (result: Boolean) -> Unit) {

        // Remove all views from layout
        layout.removeAllViews()

        val bannerRequest = BannerAdRequest(context, layout, object : BannerAdListener {

            override fun onLoaded() {
                function.invoke(true)
            }

            override fun onError(e: AdException) {

                function.invoke(false)
            }

            override fun onClick() {
            }
        })

        bannerRequest.request()
    }

    /*
        This method is responsible to load amazon banner,
        to add to layout defer of callback result set ad or failed
     */
    private fun loadAmazonBanner(layout: RelativeLayout, function: (result: Boolean) -> Unit) {

        // Remove all views from layout
        layout.removeAllViews()

        val adView = AdLayout(context)
        adView.setListener(object : com.amazon.device.ads.AdListener {

            override fun onAdCollapsed(p0: com.amazon.device.ads.Ad?) {
            }

            override fun onAdExpanded(p0: com.amazon.device.ads.Ad?) {
            }

            override fun onAdFailedToLoad(p0: com.amazon.device.ads.Ad?, p1: com.amazon.device.ads.AdError?) {
                function.invoke(false)
            }

            override fun onAdLoaded(p0: com.amazon.device.ads.Ad?, p1: AdProperties?) {
                function.invoke(true)
            }

            override fun onAdDismissed(p0: com.amazon.device.ads.Ad?) {
            }

        })

        // Add ad to layout
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layout.addView(adView, layoutParams)

        // Inits ad loading
        val options = AdTargetingOptions()
        options.enableGeoLocation(true)

        adView.loadAd(options)
    }
}
