/*
 * Drives HomeSectionsActivity against the backend: each test makes users through the cloud
 * controllers, logs one in, starts the screen and reads the bottom bar by its visible texts. A bar
 * item is checked as the list of its texts, so a badge of one reads ["1", title] and no badge
 * reads [title]. The first test covers badges, the tabs' screens, the redirect to complete a
 * profile and the exit dialog. The second makes no user and logs none in. The third builds a
 * notification intent by hand and checks its routing and the seen flag.
 */
package com.torvoto.amorenmexico.jobs.home

import android.content.Intent
import android.view.View
import com.parse.ParseQuery
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.models.Notification
import com.torvoto.amorenmexico.base.cloud.ConversationController
import com.torvoto.amorenmexico.base.cloud.MatchController
import com.torvoto.amorenmexico.base.cloud.MessageController
import com.torvoto.amorenmexico.base.cloud.NotificationController
import com.torvoto.amorenmexico.base.cloud.ProfileVisitedController
import com.torvoto.amorenmexico.views.conversation.list.reactive.NewConversationsListActivity
import com.torvoto.amorenmexico.views.user.completeprofile.CompleteProfileActivity
import com.torvoto.amorenmexico.views.home.sections.HomeSectionsActivity
import com.torvoto.amorenmexico.views.login.LoginActivity
import com.torvoto.amorenmexico.views.notification.tabs.NotificationsTabsActivity
import com.torvoto.amorenmexico.views.user.info.UserInfoActivity
import com.torvoto.amorenmexico.views.user.profilevisited.ProfileVisitedListActivity
import org.apache.commons.lang3.text.WordUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/* The home shell: bottom bar sections, their badges, the exit dialog, and the routing of a
 * notification intent to the screen it names. */
class HomeSectionsTest : HomeJobs() {

    /**
     * Goes through HomeJobs.start, so closeScreens tears the screen down after the test; the
     * optional intent carries the notification routing extras.
     */
    private fun home(intent: Intent? = null): HomeSectionsActivity = start(HomeSectionsActivity::class.java, intent).get()

    /**
     * Every section lookup searches only under the bar, so the same words elsewhere on the screen
     * are not matched.
     */
    private fun bar(home: HomeSectionsActivity): View = home.findViewById(R.id.bottomBarView)

    /* The texts of the bar item titled `title`: its badge (if shown) and its title. */
    private fun item(home: HomeSectionsActivity, title: String): List<String> =
            texts(findText(bar(home), title)!!.parent as View)

    @Test
    fun homeShowsSectionsWithBadgesAndOpensThem() {
        val bea = person("Bea", "female")
        val alan = person("Alan", "male")
        logIn(bea)
        // Bea acts first: she opens a chat with Alan, sends one message, visits his profile and
        // likes him, so Alan later has one unread chat, one unseen visit and a pending like.
        val conversationId = await(ConversationController.create(alan.userInfoId)).conversationId
        await(MessageController.create(conversationId, "text", "hello Alan", null, null))
        await(ProfileVisitedController.create(alan.userInfoId))
        await(MatchController.create(alan.userInfoId, true))
        // Alan is logged in last, so the home screen below shows his counts.
        logIn(alan)

        // The controller is kept so the screen can be paused and resumed further down.
        val screen = start(HomeSectionsActivity::class.java)
        val home = screen.get()
        // a profile not yet filled in is sent to be completed first
        assertEquals(CompleteProfileActivity::class.java.name, awaitStarted(home).component!!.className)
        // Titles come from resources, so the checks follow whatever the app's strings say.
        val messages = string(R.string.messages)
        val notifications = string(R.string.notifications)
        listOf(string(R.string.discovery), messages, string(R.string.following), notifications).forEach {
            assertTrue("bar shows $it", findText(bar(home), it) != null)
        }
        assertEquals(string(R.string.discovery), home.title)
        // Counts arrive asynchronously, hence the polling; comparing whole lists also fails on a
        // missing badge (only the title) or any extra text.
        assertTrue("one unread chat and one unseen visit show as badges", waitUntil {
            item(home, messages) == listOf("1", messages) && item(home, notifications) == listOf("1", notifications)
        })

        // Each tab click must start its own activity; awaitStarted pops the recorded intent, so
        // each later check sees only the next start.
        clickText(bar(home), messages)
        assertEquals(NewConversationsListActivity::class.java.name, awaitStarted(home).component!!.className)

        clickText(bar(home), notifications)
        assertEquals(NotificationsTabsActivity::class.java.name, awaitStarted(home).component!!.className)
        assertTrue("opening notifications marks them seen", waitUntil { item(home, notifications) == listOf(notifications) })
        // Checks the server's count as well, not only the badge in the view.
        assertEquals(0, await(NotificationController.totalUnseenCount()))

        // liking Bea back makes a match, an unseen one counted on the item when home shows again
        await(MatchController.create(bea.userInfoId, true))
        // Runs the pause and resume path again, which the test relies on to reload the badge
        // counts.
        screen.pause().resume()
        assertTrue("an unseen match shows as a badge", waitUntil { item(home, notifications) == listOf("1", notifications) })

        // The bar shows this title fully capitalized, e.g. "MY PROFILE" becomes "My Profile".
        clickText(bar(home), WordUtils.capitalizeFully(string(R.string.my_profile)))
        assertEquals(UserInfoActivity::class.java.name, awaitStarted(home).component!!.className)

        // back on the discovery tab asks before leaving the app (with a house ad once one has loaded)
        home.onBackPressed()
        assertTrue(waitUntil { dialogShows(string(R.string.exit)) })
        assertFalse(home.isFinishing)
        // The dialog's title may have the same text; clickText climbs to the nearest clickable
        // parent of any match.
        clickDialogText(string(R.string.exit))
        assertTrue(home.isFinishing)
    }

    @Test
    fun guestTappingAPrivateSectionIsAskedToLogIn() {
        val home = home()
        clickText(bar(home), string(R.string.messages))
        assertTrue(waitUntil { dialogShows(string(R.string.to_access_this_section_you_have_to_login_in_first)) })
        // Nothing is started until the guest chooses to log in.
        assertEquals(null, nextStarted(home))
        clickDialogText(string(R.string.login_2))
        assertEquals(LoginActivity::class.java.name, awaitStarted(home).component!!.className)
    }

    @Test
    fun notificationIntentOpensItsScreenAndMarksItSeen() {
        val bea = person("Bea", "female")
        val alan = person("Alan", "male")
        logIn(bea)
        await(ProfileVisitedController.create(alan.userInfoId))
        logIn(alan)
        // Without a completed profile the home would first start CompleteProfileActivity, and that
        // would be the intent awaited below.
        completeProfile()
        // Exactly one unseen notification: Bea's visit.
        assertEquals(1, await(NotificationController.totalUnseenCount()))
        // The visit's Notification row targeting Alan, fetched with a blocking query; its objectId
        // goes into the intent.
        val notification = ParseQuery.getQuery(Notification::class.java).whereEqualTo("target", alan.user).first

        val intent = Intent(RuntimeEnvironment.getApplication(), HomeSectionsActivity::class.java)
                .putExtra("type", "newProfileVisited").putExtra("notificationId", notification.objectId)
        val home = home(intent)
        // The type newProfileVisited must route to the visits list.
        assertEquals(ProfileVisitedListActivity::class.java.name, awaitStarted(home).component!!.className)
        // The notification is fetched again on each poll, so this reads the server's seen flag.
        assertTrue("the notification is marked seen", waitUntil { notification.fetch<Notification>().getBoolean("seen") })
        assertEquals(0, await(NotificationController.totalUnseenCount()))
    }
}
