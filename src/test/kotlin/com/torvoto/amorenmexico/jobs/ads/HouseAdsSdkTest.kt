/*
 * Runs the in-house ads SDK end to end under Robolectric. A banner on the notifications list is
 * fetched, drawn, reported to the ads server, and opens its policies and the store. An
 * install-referrer broadcast is relayed to the server, and malformed or missing answers reach the
 * listeners as errors. The server's counters add up across tests, so each test reads them before
 * acting and then waits for them to grow. The last test calls useAdsServer, which points the SDK
 * at a local HttpServer for the rest of that test.
 */
package com.torvoto.amorenmexico.jobs.ads

import android.Manifest
import android.content.Intent
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.views.notification.list.NotificationsListActivity
import net.talderen.ads.sdk.android.ads.banner.BannerAdListener
import net.talderen.ads.sdk.android.ads.banner.BannerAdRequest
import net.talderen.ads.sdk.android.ads.interstitial.NewInterstitialAdBitmapRequest
import net.talderen.ads.sdk.android.ads.natives.NativeAdListener
import net.talderen.ads.sdk.android.ads.natives.NativeAdRequest
import net.talderen.ads.sdk.android.base.AdException
import net.talderen.ads.sdk.android.items.request.NativeAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import net.talderen.ads.sdk.android.library.R as AdsR

/* Job 1: the in-house ads SDK (net/talderen/ads) against the ads server stand-in. */
class HouseAdsSdkTest : AdsJobTest() {

    @Test
    fun bannerIsFetchedShownTrackedAndOpensItsPoliciesAndTheStore() {
        signUp("Ann")
        // Both counts are taken before the screen starts. The later waits then require a strictly
        // greater count, which shows that this screen's banner made a new call.
        val receivedBefore = tracked("house-1", "received")
        val shownBefore = tracked("house-1", "shown")
        val activity = start(NotificationsListActivity::class.java)
        val adView = activity.findViewById<RelativeLayout>(R.id.ad_view)

        // The banner fills in asynchronously, so its title is polled. The other views are read
        // only once the title appears.
        assertTrue("the house banner shows", waitUntil { text(adView, AdsR.id.bannerAdSimpleBlock1TitleTextView) == HOUSE_TITLE })
        assertEquals(HOUSE_DESCRIPTION, text(adView, AdsR.id.bannerAdSimpleBlock1DescriptionTextView))
        assertEquals("Open", text(adView, AdsR.id.bannerAdSimpleCTATextView))
        assertNotNull("logo drawn", adView.findViewById<ImageView>(AdsR.id.bannerAdSimpleLogoImageView).drawable)
        // A loaded banner gives its first child a positive height; the refused banner in the last
        // test must have height 0 instead.
        assertTrue("the banner takes room", adView.getChildAt(0).layoutParams.height > 0)
        assertTrue("the receipt reaches the ads server", waitUntil { tracked("house-1", "received") > receivedBefore })
        assertTrue("the impression reaches the ads server", waitUntil { tracked("house-1", "shown") > shownBefore })

        // the "ad" badge opens the ads privacy policy, linking to the ads server's page
        adView.findViewById<RelativeLayout>(AdsR.id.ads_info_relative_layout).performClick()
        // The badge click must leave the policies dialog showing as the latest dialog; the !!
        // fails the test if none is showing.
        val policies = showingDialog()!!
        val body = policies.findViewById<TextView>(AdsR.id.adsPoliciesBodyTextView).text as Spanned
        val links = body.getSpans(0, body.length, URLSpan::class.java)
        // Exactly one URLSpan is expected, so an extra link in the body also fails this
        // comparison.
        assertEquals(listOf("http://127.0.0.1:1339/policies/en/privacy"), links.map { it.url })
        // The span's start and end cut out the linked text, which must read "privacy policy".
        assertEquals("privacy policy", body.subSequence(body.getSpanStart(links[0]), body.getSpanEnd(links[0])).toString())
        policies.findViewById<RelativeLayout>(AdsR.id.adsPrivacyPoliciesCloseRelativeLayout).performClick()
        assertFalse(policies.isShowing)

        val clickedBefore = tracked("house-1", "clicked")
        // The click goes to the banner body, not the badge; only the body opens the store and
        // reports a click.
        adView.findViewById<RelativeLayout>(AdsR.id.bannerAdSimpleContainerRelativeLayout).performClick()
        assertOpensTheStore(activity)
        waitClicked(clickedBefore)
    }

    @Test
    fun installReferrerIsRegisteredWithTheAdsServer() {
        // System.nanoTime makes the campaign part different on each run, so a referrer left in the
        // server's list by an earlier run cannot end the wait.
        val referrer = "utm_source=test&utm_campaign=c" + System.nanoTime()
        val app = RuntimeEnvironment.getApplication()
        // a normal permission, granted at install (the app's own referrer receiver saves eventually)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        // setPackage limits the broadcast to the app's own receivers. They are expected to forward
        // the referrer extra.
        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.packageName).putExtra("referrer", referrer))
        assertTrue("the ads server has the referrer", waitUntil {
            // Each poll fetches the stats again. A match needs both the exact referrer and the
            // app's package name.
            val referrers = adsStats().getJSONArray("referrers")
            (0 until referrers.length()).map { referrers.getJSONObject(it) }
                    .any { it.optString("referrer") == referrer && it.optString("package") == "com.torvoto.amorenmexico" }
        })
    }

    /* The SDK refuses an answer that lacks a field its views need, an empty list and a server error,
     * telling the listener instead of showing a broken ad. */
    @Test
    fun incompleteOrMissingAdsAreRefused() {
        // The fields are written without braces and wrapped in an object below. No description
        // field is present, and the interstitial error must name it.
        val ad = """"adId":"x-1","title":"T","directUrl":"https://example.org/x","imageUrl":"http://127.0.0.1:1339/images/logo.png",
            "previewUrl":"http://127.0.0.1:1339/images/preview.png","ctaImageUrl":"http://127.0.0.1:1339/images/cta.png""""
        // Only these two paths answer; useAdsServer gives every other path, the banner's included,
        // a 404.
        useAdsServer(mapOf("/ads/interstitial" to "{$ad}", "/ads/native" to "[]"))
        val activity = start(NotificationsListActivity::class.java)

        var interstitialError: AdException? = null
        // The listener's second argument is the error; it stays null until a failure is reported.
        NewInterstitialAdBitmapRequest().apply { listener = { _, e -> interstitialError = e } }.request()
        assertTrue("an interstitial without description is refused", waitUntil { interstitialError != null })
        assertTrue(interstitialError!!.message, interstitialError!!.message!!.contains("description => null"))

        var nativeError: AdException? = null
        // Only onError records anything. The native path answers with an empty list, so no ad can
        // load.
        NativeAdRequest(activity, NativeAdRequest.Size.SIZE_132).apply {
            listener = object : NativeAdListener {
                override fun onLoaded(ad: NativeAd) {}
                override fun onShow() {}
                override fun onError(e: AdException) { nativeError = e }
                override fun onClick() {}
            }
        }.request()
        assertTrue("an empty native answer is refused", waitUntil { nativeError != null })

        var bannerError: AdException? = null
        val container = RelativeLayout(activity)
        // The container is a fresh layout that is not attached to the screen. The request fills
        // it, or collapses it when the ad is refused.
        BannerAdRequest(activity, container, object : BannerAdListener {
            override fun onLoaded() {}
            override fun onClick() {}
            override fun onError(e: AdException) { bannerError = e }
        }).request()
        assertTrue("a banner the server does not serve (404) is refused", waitUntil { bannerError != null })
        // After the 404 the banner's child has height 0, so a refused banner takes no room.
        assertEquals(0, container.getChildAt(0).layoutParams.height)
    }
}
