/*
 * Runs profile screens against the backend. Each test signs users up through the ProfileJobTest
 * helpers, which leave the last one signed up logged in, so that user acts as the visitor,
 * follower or viewer. Screens are started with Robolectric, and their lists are laid out through
 * rowTexts so that rows exist as views. waitUntil polls for results that arrive from the server
 * asynchronously. The tests then log in as the viewed user and read what the server recorded
 * (visits, blocks, followers) through the cloud controllers, or check the activity that a row tap
 * started.
 */
package com.torvoto.amorenmexico.jobs.profile

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.cloud.FollowerController
import com.torvoto.amorenmexico.base.cloud.ProfileVisitedController
import com.torvoto.amorenmexico.base.cloud.UserInfoController
import com.torvoto.amorenmexico.models.DiscoveryUser
import com.torvoto.amorenmexico.views.followers.my.MyFollowersListActivity
import com.torvoto.amorenmexico.views.user.newprofile.NewProfileActivity
import com.torvoto.amorenmexico.views.user.profile.ProfileActivity
import com.torvoto.amorenmexico.views.user.profile.viewpager.ProfileViewPagerActivity
import com.torvoto.amorenmexico.views.user.profilevisited.ProfileVisitedListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/* Job 2: swiping through profiles and the older profile screen; job 3: who visited me, my followers. */
class ProfilePagesTest : ProfileJobTest() {

    /**
     * Reads page 0 of the logged user's profile visits and maps each one to the visitor's display
     * name. A visit without a discoveryUser maps to null, which could never equal the expected
     * lists below.
     */
    private fun visitorNames(): List<String?> = ProfileVisitedController.find(0).blockingGet().map { it.discoveryUser?.displayName }

    @Test
    fun swipeThroughProfilesRecordsEachVisitAndBlocksTheOneShown() {
        // Bea gets a photo and Cid does not, so the pager is checked with both kinds of profile.
        // Al is signed up last and stays logged in, so he does the swiping and every recorded
        // visit is his.
        val (bea, beaInfo) = signUpInfo("Bea", "female")
        giveProfilePhoto()
        val (cid, cidInfo) = signUpInfo("Cid") // no photo
        // The emails are kept so the test can log back in as Bea and Cid once Al is done.
        val beaEmail = bea.email
        val cidEmail = cid.email
        signUpInfo("Al")
        // The id list sets the page order, Bea at 0 and Cid at 1, and the userInfoId extra makes
        // the pager open on Bea.
        val intent = Intent(RuntimeEnvironment.getApplication(), ProfileViewPagerActivity::class.java)
                .putStringArrayListExtra(ProfileViewPagerActivity.PARAM_USER_INFO_IDS, arrayListOf(beaInfo.objectId, cidInfo.objectId))
                .putExtra("userInfoId", beaInfo.objectId)
        val pager = start(ProfileViewPagerActivity::class.java, intent)
        val viewPager = pager.findViewById<ViewPager>(R.id.viewPager)
        // rowTexts measures and lays out the ViewPager on every poll, so the current page's views
        // exist before their texts are read.
        assertTrue(waitUntil { "Bea" in rowTexts(viewPager) })
        assertTrue(waitUntil { menuItemVisible(pager, R.id.action_settings_block_user) == true })

        // Moving to page 1 must also move selectedUserInfoId to Cid before the menu is used, since
        // the block that follows is asserted on Cid and not on Bea.
        viewPager.currentItem = 1
        assertTrue(waitUntil { pager.selectedUserInfoId == cidInfo.objectId && "Cid" in rowTexts(viewPager) })
        clickMenu(pager, R.id.action_settings_block_user)
        confirmDialog()
        // The toast, the server's isBlocked answer and the switch from the block item to the
        // unlock item are three separate checks of the same block.
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "You have blocked this user" })
        assertTrue(UserInfoController.isBlocked(cidInfo.objectId).blockingGet())
        assertTrue(waitUntil { menuItemVisible(pager, R.id.action_settings_unlock_user) == true })

        // Bea and Cid must each list exactly one visit, from Al, so showing a page records one
        // visit for the user on that page.
        logIn(beaEmail)
        assertEquals(listOf("Al"), visitorNames())
        logIn(cidEmail)
        assertEquals(listOf("Al"), visitorNames())
    }

    @Test
    fun olderProfileScreenShowsTheUserAndRecordsTheVisit() {
        // Bea's profile must still show her name and the send message view without a profile
        // photo.
        val (bea, beaInfo) = signUpInfo("Bea", "female") // no photo
        val beaEmail = bea.email
        signUpInfo("Al")
        val intent = Intent(RuntimeEnvironment.getApplication(), ProfileActivity::class.java).putExtra("userInfoId", beaInfo.objectId)
        val profile = start(ProfileActivity::class.java, intent)
        val list = profile.findViewById<RecyclerView>(R.id.profile_recycler_view)
        assertTrue(waitUntil { "Bea" in rowTexts(list) })
        // The send message view is polled rather than checked once, because it may appear only
        // after the profile has loaded.
        assertTrue(waitUntil { profile.findViewById<View>(R.id.sendMessageView).visibility == View.VISIBLE })


        // The visit is written asynchronously here, so the visitor list is polled instead of being
        // read once as in the pager test.
        logIn(beaEmail)
        assertTrue(waitUntil { visitorNames() == listOf("Al") })
    }

    @Test
    fun whoVisitedMeListsVisitorsAndOpensTheirProfile() {
        // Bea opens her own visit list before anyone has visited her, so the empty-state text is
        // checked first.
        val (bea, beaInfo) = signUpInfo("Bea", "female")
        val beaEmail = bea.email
        val empty = start(ProfileVisitedListActivity::class.java, null)
        assertTrue(waitUntil { "You do not have profile visits yet" in shownTexts(empty.window.decorView) })

        // Al and then Cid each sign up, which logs them in, and each records one visit to Bea.
        // Cid's visit is created later, and the "latest visit first" assert below depends on that
        // order.
        signUpInfo("Al")
        ProfileVisitedController.create(beaInfo.objectId).blockingGet()
        val (_, cidInfo) = signUpInfo("Cid")
        ProfileVisitedController.create(beaInfo.objectId).blockingGet()
        logIn(beaEmail)

        val screen = start(ProfileVisitedListActivity::class.java, null)
        val list = screen.findViewById<RecyclerView>(R.id.profile_visited_list_recycler_view)
        // The list is laid out on every poll. containsAll allows the rows to show other texts
        // besides the two names.
        assertTrue(waitUntil { rowTexts(list).containsAll(listOf("Al", "Cid")) })
        assertTrue("You do not have profile visits yet" !in shownTexts(screen.window.decorView))
        // first() is the first text drawn in the laid-out list, expected to be the top row's name,
        // so Cid's later visit must sort above Al's.
        assertEquals("latest visit first", "Cid", rowTexts(list).first())

        // The top row is Cid's. Tapping its container must start NewProfileActivity with a
        // discoveryUser parcel, the same extra openProfile uses, and its userInfoId tells which
        // profile opens.
        list.getChildAt(0).findViewById<View>(R.id.container_linear_layout).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(NewProfileActivity::class.java.name, next.component!!.className)
        assertEquals(cidInfo.objectId, next.getParcelableExtra<DiscoveryUser>("discoveryUser")!!.userInfoId)
    }

    @Test
    fun myFollowersShowsTheCountAndTheFollowers() {
        val (bea, beaInfo) = signUpInfo("Bea", "female")
        val beaEmail = bea.email
        // With no followers, the welcome view must become visible and show exactly one text.
        val empty = start(MyFollowersListActivity::class.java, null)
        assertTrue(waitUntil { empty.findViewById<View>(R.id.welcomeTextView).visibility == View.VISIBLE })
        assertEquals(listOf("You don't have followers yet"), shownTexts(empty.findViewById(R.id.welcomeTextView)))

        // Al and then Cid each follow Bea while logged in, which gives her two followers.
        signUpInfo("Al")
        FollowerController.create(beaInfo.objectId).blockingGet()
        val (_, cidInfo) = signUpInfo("Cid")
        FollowerController.create(beaInfo.objectId).blockingGet()
        logIn(beaEmail)

        val screen = start(MyFollowersListActivity::class.java, null)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(waitUntil { rowTexts(list).containsAll(listOf("Al", "Cid")) })
        // The screen title carries the follower count: 2 here, for Al and Cid.
        assertEquals("My followers (2)", screen.title.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.welcomeTextView).visibility)

        // Cid's row is found by its text and not by its position, because follower order is not
        // asserted.
        val cidRow = (0 until list.childCount).map { list.getChildAt(it) }.first { "Cid" in shownTexts(it) }
        cidRow.findViewById<View>(R.id.container).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(NewProfileActivity::class.java.name, next.component!!.className)
        assertEquals(cidInfo.objectId, next.getParcelableExtra<DiscoveryUser>("discoveryUser")!!.userInfoId)
    }
}
