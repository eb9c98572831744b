/*
 * Exercises moderation screens against the server: unblocking users from BlockedUsersListActivity,
 * bans that only an admin's portal call accepts, and the admin reports list filtered by type. Each
 * test signs up the users it needs in order, and the one signed up last acts as the logged-in
 * user. For the admin screens, that last user is made admin just before they open. Results are
 * checked both in the lists' rows and through UserInfoController or the screen opened from a row.
 */
package com.torvoto.amorenmexico.jobs.profile

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Spinner
import com.parse.ParseException
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.cloud.UserInfoController
import com.torvoto.amorenmexico.models.DiscoveryUser
import com.torvoto.amorenmexico.models.Report
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.views.user.banned.BannedUsersListActivity
import com.torvoto.amorenmexico.views.user.blocked.users.BlockedUsersListActivity
import com.torvoto.amorenmexico.views.user.newprofile.NewProfileActivity
import com.torvoto.amorenmexico.views.user.profile.ProfileActivity
import com.torvoto.amorenmexico.views.user.reports.list.ReportsListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/* Job 6: my blocked users; for admins, banned users and reports. */
class ModerationTest : ProfileJobTest() {

    /**
     * Turns the callback-based portal.banUser into a blocking call. The callback records the error
     * and sets done, the wait polls done, and any ParseException is rethrown so callers can check
     * its code.
     */
    private fun ban(userId: String) {
        val portal = Application.instance.getPortalAsync().blockingGet()
        var done = false
        var error: ParseException? = null
        portal.banUser(userId) { e -> error = e; done = true }
        assertTrue(waitUntil { done })
        error?.let { throw it }
    }

    @Test
    fun unblockUsersFromTheBlockedList() {
        val (_, beaInfo) = signUpInfo("Bea", "female")
        val (_, cidInfo) = signUpInfo("Cid")
        signUpInfo("Al")
        // Al, signed up last, is the user who blocks both.
        UserInfoController.blockUser(beaInfo.objectId).blockingGet()
        UserInfoController.blockUser(cidInfo.objectId).blockingGet()

        val screen = start(BlockedUsersListActivity::class.java, null)
        val list = screen.findViewById<RecyclerView>(R.id.blocked_users_list_recycler_view)
        assertTrue(waitUntil { rowTexts(list).containsAll(listOf("Bea", "Cid")) })

        // Each pair holds the count left after removing that name: Bea first leaves 1, then Cid
        // leaves 0.
        for ((left, name) in listOf(1 to "Bea", 0 to "Cid")) {
            rowTexts(list)
            // Rows are found by their shown text rather than by position.
            val row = (0 until list.childCount).map { list.getChildAt(it) }.first { name in shownTexts(it) }
            row.findViewById<View>(R.id.unlock_relative_layout).performClick()
            confirmDialog()
            assertTrue(waitUntil { list.adapter!!.itemCount == left })
        }
        // Besides the list, the server is asked directly that neither block remains.
        assertFalse(UserInfoController.isBlocked(beaInfo.objectId).blockingGet())
        assertFalse(UserInfoController.isBlocked(cidInfo.objectId).blockingGet())
        // The empty-list message appears once the last row is gone.
        assertTrue(waitUntil { "You do not have blocked users" in shownTexts(screen.window.decorView) })
    }

    @Test
    fun onlyAnAdminBansAndSeesTheBannedList() {
        // The nanoTime suffix makes the name unique, so the wait below matches this user rather
        // than another banned user with the same name.
        val name = "Bea" + System.nanoTime() % 1000000
        val (bea, beaInfo) = signUpInfo(name, "female")
        val beaId = bea.objectId
        signUpInfo("Cid")
        try {
            // Cid is logged in and is no admin, so banUser must fail with OPERATION_FORBIDDEN; if
            // it returns, the AssertionError thrown is no ParseException and escapes the catch.
            ban(beaId); throw AssertionError("a user who is no admin banned someone")
        } catch (e: ParseException) {
            assertEquals(ParseException.OPERATION_FORBIDDEN, e.code)
        }

        val (_, alInfo) = signUpInfo("Al")
        // Al, signed up last, becomes the acting user and is made admin before banning.
        makeAdmin(alInfo.objectId)
        ban(beaId)
        val screen = start(BannedUsersListActivity::class.java, null)
        val list = screen.findViewById<RecyclerView>(R.id.banned_users_list_recycler_view)
        assertTrue(waitUntil { name in rowTexts(list) })
        clickRow(list, name)
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, next.component!!.className)
        // The banned row leads to ProfileActivity with Bea's UserInfo id, while the ban itself
        // took her User id.
        assertEquals(beaInfo.objectId, next.getStringExtra("userInfoId"))
    }

    @Test
    fun anAdminReviewsReportsByType() {
        val (_, beaInfo) = signUpInfo("Bea", "female")
        signUpInfo("Cid")
        // The report is saved while Cid, the last user signed up, is logged in, which is why the
        // row below shows Cid.
        val report = Report()
        report.initUserComplaint(Application.instance.getPortalAsync().blockingGet(), Application.instance.getLanguageAsync().blockingGet(),
                beaInfo, beaInfo.user, Report.USER_COMPLAINT_REASON_SPAM, "Sends ads to everyone")
        report.save()

        val (_, alInfo) = signUpInfo("Al")
        makeAdmin(alInfo.objectId)
        val screen = start(ReportsListActivity::class.java, null)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(waitUntil { "Sends ads to everyone" in rowTexts(list) })
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { "Sends ads to everyone" in shownTexts(it) }
        // The row shows the reporter's name and the label for USER_COMPLAINT_REASON_SPAM.
        assertTrue(shownTexts(row).containsAll(listOf("Cid", "Spam")))
        row.findViewById<View>(R.id.containerRelativeLayout).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertNotNull("the reported user's profile opens", next)
        assertEquals(NewProfileActivity::class.java.name, next.component!!.className)
        // Unlike the banned list, this row opens NewProfileActivity with a DiscoveryUser parcel.
        assertEquals(beaInfo.objectId, next.getParcelableExtra<DiscoveryUser>("discoveryUser")!!.userInfoId)

        // Choosing the type at position 1 reloads the list without this user complaint.
        screen.findViewById<Spinner>(R.id.chooseTypeSpinner).setSelection(1)
        assertTrue(waitUntil { "Sends ads to everyone" !in rowTexts(list) })
    }
}
