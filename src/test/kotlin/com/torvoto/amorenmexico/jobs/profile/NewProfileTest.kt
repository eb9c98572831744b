/*
 * Tests what one user can do on another user's profile in NewProfileActivity: follow and unfollow,
 * message through an interstitial, block and unblock, ban as an admin, and report. Each test signs
 * up the profile's owner first and the acting user last, then opens the owner's profile by
 * UserInfo id. It waits for the first row of the profile's RecyclerView, then acts through that
 * row's buttons or the options menu. Outcomes are checked in the UI (texts, toasts, menu
 * visibility) and again on the server through the cloud controllers. Private fields are read by
 * reflection where the screen keeps its state out of view.
 */
package com.torvoto.amorenmexico.jobs.profile

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.cloud.DiscoveryController
import com.torvoto.amorenmexico.base.cloud.FollowerController
import com.torvoto.amorenmexico.base.cloud.ProfileVisitedController
import com.torvoto.amorenmexico.base.cloud.UserInfoController
import com.torvoto.amorenmexico.views.user.newprofile.NewProfileActivity
import com.torvoto.amorenmexico.views.user.newprofile.NewProfileAdapter
import android.widget.EditText
import android.widget.RadioButton
import com.torvoto.amorenmexico.models.Report
import com.torvoto.amorenmexico.views.user.reports.report.ReportUserActivity
import com.torvoto.amorenmexico.base.ads.InterstitialAd
import com.torvoto.amorenmexico.base.cloud.ConversationController
import com.torvoto.amorenmexico.models.NormalConversation
import com.torvoto.amorenmexico.views.conversation.conversation.ConversationActivity
import net.talderen.ads.sdk.android.ads.interstitial.dialog.InterstitialDialogAd
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/* Job 1: another user's profile (NewProfileActivity). */
class NewProfileTest : ProfileJobTest() {

    /**
     * Waits until the list shows any text, then returns its first child, the row holding the name
     * and the action buttons.
     */
    private fun profileItem(activity: NewProfileActivity): View {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue("profile shown", waitUntil { rowTexts(list).isNotEmpty() })
        return list.getChildAt(0)
    }

    @Test
    fun viewProfileRecordsTheVisitFollowsAndUnfollows() {
        val (bea, beaInfo) = signUpInfo("Bea", "female")
        // Bea's email is kept so the test can log back in as her at the end.
        val beaEmail = bea.email
        signUpInfo("Al")
        val activity = openProfile(beaInfo.objectId)
        val item = profileItem(activity)
        assertEquals("Bea", text(item, R.id.displayNameTextView))
        assertTrue(waitUntil { text(item, R.id.followerButtonTextView) == "Follow" })

        // the button follows what the server answers (FollowerExists) after each tap
        val holder = activity.findViewById<RecyclerView>(R.id.recyclerView).getChildViewHolder(item) as NewProfileAdapter.AllViewHolder
        item.findViewById<View>(R.id.followerButtonContainer).performClick()
        assertTrue(waitUntil { holder.followerExists })
        assertEquals("Unfollow", text(item, R.id.followerButtonTextView))
        assertTrue(FollowerController.exists(beaInfo.objectId).blockingGet())
        // After the follow, Bea's discovery record counts 1 follower.
        assertEquals(1, DiscoveryController.get(beaInfo.objectId).blockingGet().followersCount)

        item.findViewById<View>(R.id.followerButtonContainer).performClick()
        assertTrue(waitUntil { !holder.followerExists })
        assertEquals("Follow", text(item, R.id.followerButtonTextView))
        assertFalse(FollowerController.exists(beaInfo.objectId).blockingGet())

        logIn(beaEmail)
        // Logged in as Bea, the visits found list only Al, once, recorded when he opened her
        // profile.
        val visits = ProfileVisitedController.find(0).blockingGet()
        assertEquals(listOf("Al"), visits.map { it.discoveryUser?.displayName })
    }

    @Test
    fun messageTheUserShowsTheInterstitialThenOpensTheChat() {
        val (_, beaInfo) = signUpInfo("Bea", "female")
        signUpInfo("Al")
        val activity = openProfile(beaInfo.objectId)
        val item = profileItem(activity)
        // Reflection reaches the activity's private interstitialAd and the houseAd inside it; the
        // click waits until that house ad reports ready, so the ad dialog can show.
        val ad = NewProfileActivity::class.java.getDeclaredField("interstitialAd").apply { isAccessible = true }.get(activity)
        val house = InterstitialAd::class.java.getDeclaredField("houseAd").apply { isAccessible = true }
        assertTrue("house interstitial loaded", waitUntil { (house.get(ad) as InterstitialDialogAd?)?.isReady() == true })

        item.findViewById<View>(R.id.sendMessageButtonContainer).performClick()
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        // While the ad dialog shows, no activity has been started; closing the dialog is what
        // starts the chat.
        assertNull("the ad comes first", shadowOf(activity).nextStartedActivity)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.interstitialAdCloseButton).performClick()
        var next: Intent? = null
        // The lambda keeps the started intent, which start then opens as the chat.
        assertTrue(waitUntil { next = shadowOf(activity).nextStartedActivity; next != null })
        val chat = start(ConversationActivity::class.java, next)
        val shown = ConversationActivity::class.java.getDeclaredField("conversation").apply { isAccessible = true }
        assertTrue(waitUntil { text(chat.window.decorView, R.id.toolbarDisplayNameTextView) == "Bea" })
        // Calling create again for Bea must return the id of the conversation the chat holds.
        assertEquals("createConversation made the chat with Bea", ConversationController.create(beaInfo.objectId).blockingGet().conversationId,
                (shown.get(chat) as NormalConversation).conversationId)
    }

    @Test
    fun blockAndUnblockFromTheMenu() {
        val (_, beaInfo) = signUpInfo("Bea", "female")
        signUpInfo("Al")
        val activity = openProfile(beaInfo.objectId)
        profileItem(activity)
        // For a plain user only the block item is visible; unblock and both ban items stay hidden.
        assertTrue(waitUntil { menuItemVisible(activity, R.id.action_settings_block_user) == true })
        assertEquals(false, menuItemVisible(activity, R.id.action_settings_unlock_user))
        assertEquals(false, menuItemVisible(activity, R.id.action_settings_ban_user))
        assertEquals(false, menuItemVisible(activity, R.id.action_settings_remove_ban_user))

        clickMenu(activity, R.id.action_settings_block_user)
        // Blocking asks for confirmation; the ban in the next test does not.
        confirmDialog()
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "You have blocked this user" })
        assertTrue(UserInfoController.isBlocked(beaInfo.objectId).blockingGet())
        // After the server change the menu swaps block for unblock.
        assertTrue(waitUntil { menuItemVisible(activity, R.id.action_settings_unlock_user) == true })
        assertEquals(false, menuItemVisible(activity, R.id.action_settings_block_user))

        clickMenu(activity, R.id.action_settings_unlock_user)
        confirmDialog()
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "You have unblocked this user" })
        assertFalse(UserInfoController.isBlocked(beaInfo.objectId).blockingGet())
        assertTrue(waitUntil { menuItemVisible(activity, R.id.action_settings_block_user) == true })
    }

    @Test
    fun anAdminBansAndLiftsTheBan() {
        val (_, beaInfo) = signUpInfo("Bea", "female")
        val (_, alInfo) = signUpInfo("Al")
        // Al is made admin before the profile opens, and the test then uses the ban item.
        makeAdmin(alInfo.objectId)
        val activity = openProfile(beaInfo.objectId)
        profileItem(activity)

        clickMenu(activity, R.id.action_settings_ban_user)
        // The ban applies with no confirmation, and the server's banned flag is then checked.
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "Banned user status changed" })
        assertTrue(DiscoveryController.get(beaInfo.objectId).blockingGet().banned)
        assertTrue(waitUntil { menuItemVisible(activity, R.id.action_settings_remove_ban_user) == true })
        assertEquals(false, menuItemVisible(activity, R.id.action_settings_ban_user))

        // Ban and unban show the same toast text; resetting makes the next wait see only the new
        // toast.
        ShadowToast.reset()
        clickMenu(activity, R.id.action_settings_remove_ban_user)
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "Banned user status changed" })
        assertFalse(DiscoveryController.get(beaInfo.objectId).blockingGet().banned)
        assertTrue(waitUntil { menuItemVisible(activity, R.id.action_settings_ban_user) == true })
    }

    @Test
    fun reportAUserNeedsAReasonOrACommentThenSendsIt() {
        val (_, beaInfo) = signUpInfo("Bea", "female")
        val (_, alInfo) = signUpInfo("Al")
        val profile = openProfile(beaInfo.objectId)
        profileItem(profile)
        clickMenu(profile, R.id.action_settings_report_user)
        // The report screen is started with the intent the menu item recorded.
        val screen = start(ReportUserActivity::class.java, shadowOf(profile).nextStartedActivity)
        val reported = ReportUserActivity::class.java.getDeclaredField("userInfo").apply { isAccessible = true }
        // Sending waits until the reported user's UserInfo has loaded into the private field.
        assertTrue(waitUntil { reported.get(screen) != null })

        // Sending with no reason and no comment is refused with a message, and the screen stays
        // open.
        screen.findViewById<View>(R.id.sendButtonRelativeLayout).performClick()
        assertTrue(waitUntil { "Choose one of the options and/or write a comment" in shownTexts(screen.window.decorView) })
        assertFalse(screen.isFinishing)

        val spam = screen.findViewById<RadioButton>(R.id.spamRadioButton)
        spam.performClick()
        screen.findViewById<RadioButton>(R.id.fakeProfileRadioButton).performClick()
        // Picking a second reason clears the first, as the radio buttons exclude each other.
        assertFalse("one reason at a time", spam.isChecked)
        // The spaces around the comment do not reach the server: the stored body is "Fake photos".
        screen.findViewById<EditText>(R.id.bodyEditText).setText(" Fake photos ")
        screen.findViewById<View>(R.id.sendButtonRelativeLayout).performClick()
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "Your report has been sent" })
        assertTrue(screen.isFinishing)

        // Al becomes admin only after sending as a plain user, so that he can read the reports.
        makeAdmin(alInfo.objectId)
        var report: Report? = null
        // Each poll starts a fresh callback query of user complaints with 0 as first argument,
        // waits for its answer and keeps the first report aimed at Bea; the outer wait repeats
        // until one is found.
        assertTrue(waitUntil {
            var done = false
            Report.findAll(0, Report.TYPE_USER_COMPLAINT) { list, _ ->
                report = list?.firstOrNull { it.targetUserInfo?.objectId == beaInfo.objectId }; done = true
            }
            waitUntil { done } && report != null
        })
        // The fake profile radio button stores the reason fakeProfile.
        assertEquals("fakeProfile", report!!.reason)
        assertEquals("Fake photos", report!!.body)
    }
}
