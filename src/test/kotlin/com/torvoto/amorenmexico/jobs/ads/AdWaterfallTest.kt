/*
 * Each test signs users up, opens NewProfileActivity for one of them, and waits by idling the main
 * looper. The wait lasts until the ad layer has filled or skipped the banner, the native ad in the
 * list's first item, and the interstitial. Progress on the ads server is read from tracked
 * counters. These keep growing across tests, so each check compares against a count read
 * beforehand. peek reaches into the ad objects for what the views cannot show, such as a loaded
 * interstitial or a queued banner turn. signUp leaves its last user logged in, so the viewed user
 * signs up before the viewer.
 */
package com.torvoto.amorenmexico.jobs.ads

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.ads.AdsHelper
import com.torvoto.amorenmexico.base.cloud.DiscoveryController
import com.torvoto.amorenmexico.models.Portal.AndroidAds
import com.torvoto.amorenmexico.models.Portal.AndroidAds.Order
import com.parse.ParseUser
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.views.conversation.conversation.ConversationActivity
import com.torvoto.amorenmexico.views.user.newprofile.NewProfileActivity
import net.talderen.ads.sdk.android.ads.interstitial.dialog.InterstitialDialogAd
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import net.talderen.ads.sdk.android.library.R as AdsR

/* Job 2: the app's ad layer (base/ads) walks the portal's waterfall over the network stand-ins,
 * which never fill, down to the house ad; premium users get no ads. The seeded portal
 * (stubs/server/seed.js) lists admob, facebook, appbrain and amazon before house. */
class AdWaterfallTest : AdsJobTest() {

    /**
     * The first item holds the profile with its native ad and send button. Waiting on childCount
     * avoids reading it before the list is laid out.
     */
    private fun profileItem(activity: NewProfileActivity): View {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue("profile shown", waitUntil { list.childCount > 0 })
        return list.getChildAt(0)
    }

    /**
     * Returns null when the activity holds no house interstitial; the premium test relies on that.
     */
    private fun houseInterstitial(activity: NewProfileActivity) = peek(peek(activity, "interstitialAd"), "houseAd") as InterstitialDialogAd?

    @Test
    fun profileShowsTheHouseBannerNativeAndInterstitialAfterTheNetworksFail() {
        // These are baselines, because the counters are cumulative and the checks below use >.
        val receivedBefore = tracked("house-interstitial", "received")
        val shownBefore = tracked("house-interstitial", "shown")
        val activity = openProfileOfNewUser()
        // The order comes from the portal the app itself loaded, so it is the order the ad layer
        // walks.
        val order = await(Application.instance.getPortalAsync()).androidAds
        // House sits at index 4, so the four networks at 0 to 3 must each fail before it is tried.
        assertEquals(Order.HOUSE, order.bannerAdsOrder[4])
        assertEquals(Order.HOUSE, order.interstitialAdsOrder[4])

        val banner = activity.findViewById<RelativeLayout>(R.id.bannerView)
        assertTrue("house banner after admob, facebook, appbrain, amazon", waitUntil { text(banner, AdsR.id.bannerAdSimpleBlock1TitleTextView) == HOUSE_TITLE })
        // Once house fills the container, only one banner view remains in it.
        assertEquals(1, banner.childCount)

        val nativeAd = profileItem(activity).findViewById<LinearLayout>(R.id.nativeAdContainer)
        assertTrue("house native ad after admob and facebook", waitUntil { text(nativeAd, AdsR.id.nativeAdTitleTextView) == HOUSE_TITLE })
        assertEquals(View.VISIBLE, nativeAd.visibility)
        assertEquals(HOUSE_DESCRIPTION, text(nativeAd, AdsR.id.nativeAdDescriptionTextView))
        nativeAd.findViewById<View>(AdsR.id.nativeAdContainerRelativeLayout).performClick()
        assertOpensTheStore(activity)

        // sending a message goes through the house interstitial; closing it opens the conversation
        assertTrue("interstitial loaded", waitUntil { houseInterstitial(activity)?.isReady() == true })
        // The send button is pressed only after the interstitial is ready, so the click meets a
        // loaded ad.
        profileItem(activity).findViewById<View>(R.id.sendMessageButtonContainer).performClick()
        assertTrue("interstitial shown", waitUntil { showingDialog()?.findViewById<View>(AdsR.id.interstitialAdContainer)?.visibility == View.VISIBLE })
        val dialog = showingDialog()!!
        assertEquals(HOUSE_TITLE, text(dialog.window!!.decorView, AdsR.id.interstitialAdTitleTextView))
        assertEquals(HOUSE_DESCRIPTION, text(dialog.window!!.decorView, AdsR.id.interstitialAdDescriptionTextView))
        // No screen may start yet; the conversation opens only after the dialog closes, as checked
        // at the end.
        assertNull("no conversation before the ad closes", shadowOf(activity).nextStartedActivity)
        assertTrue("its receipt and impression reach the ads server", waitUntil {
            tracked("house-interstitial", "received") > receivedBefore && tracked("house-interstitial", "shown") > shownBefore
        })
        val clickedBefore = tracked("house-interstitial", "clicked")
        dialog.findViewById<View>(AdsR.id.interstitialAdCallToActionFloatingActionButton).performClick()
        // The call-to-action button starts a view intent.
        assertEquals(android.content.Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        assertTrue("its click reaches the ads server", waitUntil { tracked("house-interstitial", "clicked") > clickedBefore })
        dialog.findViewById<View>(AdsR.id.interstitialAdCloseButton).performClick()
        assertTrue(waitUntil { !dialog.isShowing })
        assertEquals(ConversationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theHouseBannerStopsTurningOnceItsScreenIsClosed() {
        // Bea signs up first as the viewed user; Al's sign-up then leaves Al logged in as the
        // viewer.
        val viewed = await(signUp("Bea", "female").getUserInfoAsync(true))
        signUp("Al")
        // The profile screen is built directly from a discoveryUser extra, with no launcher in
        // between.
        val screen = Robolectric.buildActivity(NewProfileActivity::class.java, Intent(RuntimeEnvironment.getApplication(), NewProfileActivity::class.java)
                .putExtra("discoveryUser", await(DiscoveryController.get(viewed.objectId)))).setup()
        val banner = screen.get().findViewById<RelativeLayout>(R.id.bannerView)
        assertTrue(waitUntil { text(banner, AdsR.id.bannerAdSimpleBlock1TitleTextView) == HOUSE_TITLE })
        // The rotation is reached through the banner container's click listener, and from it the
        // handler and the pending turn.
        val bannerView = shadowOf(banner.findViewById<View>(AdsR.id.bannerAdSimpleContainerRelativeLayout)).onClickListener
        val rotation = peek(bannerView, "bannerAdSimpleRotation")
        val handler = peek(rotation, "handler") as Handler
        val turn = peek(rotation, "mRunnable") as Runnable
        // Five seconds of looper time cover one 4 s turn, after which the next turn must be queued
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue("its texts turn every 4 s while shown", handler.hasCallbacks(turn))
        // Pausing, stopping and destroying the screen must remove the queued turn, so five more
        // seconds leave none.
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertFalse(handler.hasCallbacks(turn))
    }

    @Test
    fun premiumUserGetsNoAds() {
        signUp("Bea", "female")
        // A free user and a logged-out visitor both get ads, so the false below can come only from
        // premium status.
        assertTrue("free users get ads", await(AdsHelper.shouldShowAdsAsync()))
        ParseUser.logOut()
        assertTrue("visitors get ads", await(AdsHelper.shouldShowAdsAsync()))

        val viewed = await(signUp("Cid", "female").getUserInfoAsync(true))
        val me = signUp("Al")
        // the premium switch of the settings screen
        await(await(me.getUserInfoAsync(true)).updatePremiumStatus(true))
        assertTrue(await(me.getUserInfoAsync(true)).isPremium)
        assertFalse(await(AdsHelper.shouldShowAdsAsync()))

        val activity = openProfile(viewed.objectId)
        val item = profileItem(activity)
        // The native ad slot is hidden, not merely left empty.
        assertEquals(View.GONE, item.findViewById<View>(R.id.nativeAdContainer).visibility)
        val banner = activity.findViewById<RelativeLayout>(R.id.bannerView)
        // a free user's banner shows within this time (see the test above)
        assertFalse("no banner", waitUntil(5) { banner.childCount > 0 })
        // Nothing was loaded at all, not just left unshown.
        assertNull("no interstitial loaded", houseInterstitial(activity))
        item.findViewById<View>(R.id.sendMessageButtonContainer).performClick()
        // Send goes straight to the conversation with no dialog in between.
        assertNull("no ad shown", showingDialog())
        assertEquals(ConversationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /* The portal's order: its known networks once each, in its order, then the other networks of
     * the default order; no list, an empty one or a wrong type gives the default order. */
    @Test
    fun portalOrderListsItsKnownNetworksOnceThenTheRest() {
        // Worked example: house and appbrain are kept. The second house repeats an earlier entry,
        // and mopub2 and the empty string are unknown, so all three are dropped. The four other
        // networks of the default order then follow in that order.
        val ads = AndroidAds(JSONObject("""{"bannerAdsOrder":["house","appbrain","house","mopub2",""],"nativeAdsOrder":[],"interstitialAdsOrder":"house"}"""))
        assertEquals(listOf(Order.HOUSE, Order.APPBRAIN, Order.AMAZON, Order.ADMOB, Order.FACEBOOK, Order.MOPUB), ads.bannerAdsOrder)
        assertEquals(AndroidAds.defaultOrder, ads.nativeAdsOrder)
        assertEquals(AndroidAds.defaultOrder, ads.interstitialAdsOrder)
        // A null JSON object gives the default order as well.
        assertEquals(AndroidAds.defaultOrder, AndroidAds(null).bannerAdsOrder)
    }
}
