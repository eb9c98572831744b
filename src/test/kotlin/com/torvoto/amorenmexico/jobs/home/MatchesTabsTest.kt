/*
 * Checks NotificationsTabsActivity's tabs for visits, matches and, for premium users only, who
 * liked me, against users set up on the backend. Fragments are looked up by class in the support
 * fragment manager, and their RecyclerView is measured and laid out by hand so its rows exist as
 * views. A person counts as shown when a row has a text starting with their name. Lists and counts
 * load asynchronously, so each check polls.
 */
package com.torvoto.amorenmexico.jobs.home

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.cloud.MatchController
import com.torvoto.amorenmexico.base.cloud.ProfileVisitedController
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.views.home.sections.fragments.notifications.ProfileVisitedListFragment
import com.torvoto.amorenmexico.views.home.sections.fragments.notifications.liked.MatchesLikedMeFragment
import com.torvoto.amorenmexico.views.home.sections.fragments.notifications.matches.MatchesListFragment
import com.torvoto.amorenmexico.views.notification.tabs.NotificationsTabsActivity
import com.torvoto.amorenmexico.views.user.newprofile.NewProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/* The notifications tabs of the home: visits to my profile, my matches, and (premium only) who
 * liked me; each lists its people, opens a profile, and marks what it shows seen. */
class MatchesTabsTest : HomeJobs() {

    /**
     * Adds the last six digits of System.nanoTime, so names from earlier runs are unlikely to
     * match.
     */
    private fun unique(name: String) = name + (System.nanoTime() % 1000000)

    /**
     * The first fragment of that class, or null until the pager has created it.
     */
    private fun fragment(screen: FragmentActivity, cls: Class<out Fragment>): Fragment? =
            screen.supportFragmentManager.fragments.firstOrNull { cls.isInstance(it) }

    /* The rows (views) the fragment's list shows, laid out as on a screen. */
    private fun rows(fragment: Fragment): List<View> {
        val list = fragment.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // Without a measure and layout pass the RecyclerView has no child rows; 1080 by 4000
        // pixels is enough height for the few rows these tests create.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Only the rows laid out are returned, not every adapter item.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * False while the fragment or its view does not exist yet.
     */
    private fun shows(screen: FragmentActivity, cls: Class<out Fragment>, name: String): Boolean =
            fragment(screen, cls)?.let { f -> f.view != null && rows(f).any { row -> texts(row).any { it.startsWith(name) } } } ?: false

    @Test
    fun visitsAndMatchesListTheirPeopleAndMatchesAreMarkedSeen() {
        val bea = person(unique("Bea"), "female")
        completeProfile()
        val carla = person(unique("Carla"), "female")
        completeProfile()
        val alan = person(unique("Alan"), "male")
        completeProfile()
        // Alan is still logged in after his own sign-up here, so this is his like of Bea; Bea's
        // like back makes the match, and Carla's like stays one-sided.
        await(MatchController.create(bea.userInfoId, true))
        logIn(bea)
        await(MatchController.create(alan.userInfoId, true))
        logIn(carla)
        await(MatchController.create(alan.userInfoId, true))
        await(ProfileVisitedController.create(alan.userInfoId))
        logIn(alan)
        // Exactly one unseen match, Bea's.
        assertEquals(1, await(MatchController.unseenCount()))

        val screen = start(NotificationsTabsActivity::class.java).get()
        assertTrue("visits list Carla", waitUntil { shows(screen, ProfileVisitedListFragment::class.java, carla.name) })
        // Tab 0 is the visits tab.
        val visitsTab = screen.findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!
        // The badge lives in the tab's custom view; Carla's one visit makes it "1".
        assertTrue("the visits tab's badge counts Carla's visit", waitUntil { visitsTab.customView?.let { texts(it).contains("1") } == true })
        assertTrue(findText(screen.window.decorView, string(R.string.matches)) != null)
        assertNull("who liked me is for premium users only", findText(screen.window.decorView, string(R.string.liked_me)))

        clickText(screen.window.decorView, string(R.string.matches))
        assertTrue("matches list Bea", waitUntil { shows(screen, MatchesListFragment::class.java, bea.name) })
        // Carla liked Alan but he did not like her back, so she is not a match.
        assertTrue("Carla liked without a match", !shows(screen, MatchesListFragment::class.java, carla.name))
        // Showing the matches tab must bring the server's unseen count to zero.
        assertTrue("the matches are marked seen", waitUntil { await(MatchController.unseenCount()) == 0 })

        // Taps Bea's row, which must open her profile.
        rows(fragment(screen, MatchesListFragment::class.java)!!).first { row -> texts(row).any { it.startsWith(bea.name) } }.performClick()
        assertEquals(NewProfileActivity::class.java.name, awaitStarted(screen).component!!.className)
    }

    @Test
    fun premiumUserSeesWhoLikedThem() {
        val carla = person(unique("Carla"), "female")
        completeProfile()
        val alan = person(unique("Alan"), "male")
        completeProfile()
        logIn(carla)
        await(MatchController.create(alan.userInfoId, true))
        logIn(alan)
        // The inner await loads the UserInfo and the outer one waits for the premium update; the
        // next line reads the UserInfo again so it has the new status.
        await(await(User.loggedUser!!.getUserInfoAsync(true)).updatePremiumStatus(true))
        await(User.loggedUser!!.getUserInfoAsync(true))

        val screen = start(NotificationsTabsActivity::class.java).get()
        assertTrue(waitUntil { findText(screen.window.decorView, string(R.string.liked_me)) != null })
        clickText(screen.window.decorView, string(R.string.liked_me))
        // Index 2, the third tab after visits and matches.
        assertEquals(2, screen.findViewById<ViewPager>(R.id.viewPager).currentItem)
        assertTrue("who liked me lists Carla", waitUntil { shows(screen, MatchesLikedMeFragment::class.java, carla.name) })
    }
}
