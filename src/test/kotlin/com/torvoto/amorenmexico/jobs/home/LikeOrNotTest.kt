/*
 * Tests the swipe deck on the home's default tab by tapping its buttons rather than swiping, with
 * real users made on the backend. Names get a numeric suffix so cards from earlier runs are
 * unlikely to match, and passUntil passes cards until the wanted person is on top. The match test
 * opens its own socket on the logged user's channel, takes the newMatch payload from it and hands
 * it to the activity itself. First-use tutorials are driven by a preferences singleton, so a test
 * that needs one resets its flag.
 */
package com.torvoto.amorenmexico.jobs.home

import android.view.View
import com.lorentzos.flingswipe.SwipeFlingAdapterView
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.ServerSettings
import com.torvoto.amorenmexico.base.cloud.DiscoveryController
import com.torvoto.amorenmexico.base.cloud.MatchController
import com.torvoto.amorenmexico.libs.SharedPreferencesHelper
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.views.conversation.conversation.ConversationActivity
import com.torvoto.amorenmexico.views.discovery.likeornot.LikeOrNotDiscoveryAdapter
import com.torvoto.amorenmexico.views.home.sections.HomeSectionsActivity
import com.torvoto.amorenmexico.views.login.LoginActivity
import com.parse.ParseUser
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.ConcurrentLinkedQueue

/* Like or not, the default home tab: the card deck of discovery users, the like and pass buttons
 * (with their first-use tutorials), the mutual like that shows "It's a match" and opens a chat. */
class LikeOrNotTest : HomeJobs() {

    /**
     * Adds the last six digits of System.nanoTime, e.g. 123456789012 % 1000000 = 789012 gives
     * "Bea789012".
     */
    private fun unique(name: String) = name + (System.nanoTime() % 1000000)

    private fun deck(home: HomeSectionsActivity): SwipeFlingAdapterView = home.findViewById(R.id.swipeFlingAdapterView)

    /* The texts of the card on top of the deck, or nothing while the deck is empty. */
    private fun topCard(home: HomeSectionsActivity): List<String> =
            deck(home).selectedView?.let { texts(it) } ?: emptyList()

    /**
     * Reads the adapter's items rather than the views, so cards not laid out yet count too;
     * returns empty while no adapter is set.
     */
    private fun deckIds(home: HomeSectionsActivity): List<String> {
        val adapter = deck(home).adapter ?: return emptyList()
        // Each item is cast to LikeOrNotDiscoveryItem; items whose discoveryUser is null are left
        // out.
        return (0 until adapter.count).mapNotNull { (adapter.getItem(it) as LikeOrNotDiscoveryAdapter.LikeOrNotDiscoveryItem).discoveryUser?.userInfoId }
    }

    /* Taps the shown button with the text; the first tap of each shows a tutorial, accepted here.
     * Tells whether the tutorial showed. */
    private fun tap(home: HomeSectionsActivity, button: String, tutorialTitle: String): Boolean {
        // Searches under the swipe refresh layout only, so a same-text view in the bar is not
        // picked.
        clickText(home.findViewById(R.id.swipeRefreshLayout), button)
        // When a tutorial shows, the dialog's button with the same text is clicked to accept it;
        // otherwise the first click is the whole tap.
        return dialogShows(tutorialTitle).also { if (it) clickDialogText(button) }
    }

    /* Passes on every card until the one of `name` is on top. */
    private fun passUntil(home: HomeSectionsActivity, name: String) {
        // At most 30 passes; if the name never reaches the top, the test fails below.
        for (i in 0 until 30) {
            // Waits for any card while running the looper, so card animations can finish.
            assertTrue("cards show", waitRunning { topCard(home).isNotEmpty() })
            // startsWith, so a card whose text begins with the name matches even when more follows
            // it.
            if (topCard(home).any { it.startsWith(name) }) return
            // The top card is remembered to see when the pass has taken effect.
            val before = topCard(home)
            tap(home, string(R.string.not_interested), string(R.string.not_interested_question))
            // The result is ignored: if the card has not changed within 5 seconds, the loop simply
            // checks again.
            waitRunning(5) { topCard(home) != before }
        }
        throw AssertionError("$name never came up in the deck")
    }

    /* Follows the socket channel of the logged user's UserInfo, as the app's SocketDataSource does. */
    private fun listen(userInfoId: String): Pair<Socket, ConcurrentLinkedQueue<JSONObject>> {
        // A concurrent queue, since socket callbacks add from the socket's threads while the test
        // polls from its own.
        val payloads = ConcurrentLinkedQueue<JSONObject>()
        val options = IO.Options().apply {
            // forceNew gives this test a socket of its own rather than a shared connection to the
            // same server.
            forceNew = true
            query = "authToken=" + User.loggedUser!!.sessionToken + "&userInfoId=" + userInfoId
        }
        val socket = IO.socket(ServerSettings.SOCKET_URL, options)
        // The payload is the event's first argument, parsed from its string form.
        socket.on("user-info-channel-$userInfoId") { args -> payloads.add(JSONObject(args[0].toString())) }
        var connected = false
        // Set on the socket's thread and read by the polling below.
        socket.on(Socket.EVENT_CONNECT) { connected = true }
        socket.connect()
        assertTrue("socket connects", waitUntil { connected })
        return socket to payloads
    }

    @Test
    fun mutualLikeShowsItsAMatchAndOpensTheChat() {
        val bea = person(unique("Bea"), "female", photo = true)
        completeProfile()
        val alan = person(unique("Alan"), "male", photo = true)
        completeProfile()
        logIn(bea)
        // Bea likes Alan before he sees the deck, so his like on her card completes a mutual like.
        await(MatchController.create(alan.userInfoId, true))
        logIn(alan)
        // The socket is opened before the like, so the newMatch payload cannot arrive before
        // anyone listens.
        val (socket, payloads) = listen(alan.userInfoId)
        // a first use: the app's preferences helper is a singleton that outlives each test's app
        SharedPreferencesHelper.getInstance().setIntroLikeOrNotTapRightShown(false)
        // The finally block closes the socket even when an assertion fails.
        try {
            val home = start(HomeSectionsActivity::class.java).get()
            passUntil(home, bea.name)

            // The tutorial must show, since its flag was reset above.
            assertTrue("the first like shows its tutorial", tap(home, string(R.string.like), string(R.string.like_question)))
            assertTrue("the card leaves the deck", waitRunning { topCard(home).none { it.startsWith(bea.name) } })

            // the app hands the socket payload to the screen in the foreground
            var payload: JSONObject? = null
            // Each poll takes one payload off the queue; payloads of other types are dropped until
            // a newMatch arrives.
            assertTrue("a match arrives", waitUntil { payload = payloads.poll(); payload?.optString("type") == "newMatch" })
            home.onPayloadReceived(payload!!)
            // The placeholder {display_name} is replaced by Bea's suffixed name.
            val text = string(R.string.you_and_display_name_liked_each_other).replace("{display_name}", bea.name)
            assertTrue("It's a match shows", waitRunning { dialogShows(text) })

            // The chat button is found by its id rather than its text.
            ShadowDialog.getLatestDialog().window!!.decorView.findViewById<View>(R.id.sendPrivateMessageButton).performClick()
            val chat = awaitStarted(home)
            assertEquals(ConversationActivity::class.java.name, chat.component!!.className)

            // The first page of Alan's matches must hold Bea alone.
            val matches = await(MatchController.find(0))
            assertEquals(listOf(bea.userInfoId), matches.map { it.discoveryUser!!.userInfoId })
        } finally {
            socket.disconnect()
        }
    }

    @Test
    fun passingOnSomeoneWhoLikedMeMakesNoMatchAndTheyLeaveTheDeck() {
        val bea = person(unique("Bea"), "female")
        completeProfile()
        val alan = person(unique("Alan"), "male")
        completeProfile()
        logIn(bea)
        // Bea's like comes first again, so passing on her card is a pass on someone who already
        // liked Alan.
        await(MatchController.create(alan.userInfoId, true))
        logIn(alan)

        val home = start(HomeSectionsActivity::class.java).get()
        passUntil(home, bea.name)
        tap(home, string(R.string.not_interested), string(R.string.not_interested_question))
        assertTrue(waitRunning { topCard(home).none { it.startsWith(bea.name) } })

        // The pass is saved asynchronously, so the discovery list is polled until Bea is no longer
        // in it.
        assertTrue("the pass is saved", waitUntil { await(DiscoveryController.match(0, emptyList())).none { it.userInfoId == bea.userInfoId } })
        // A one-sided like leaves Alan with no match.
        assertTrue(await(MatchController.find(0)).isEmpty())
        assertFalse(dialogShows(string(R.string.you_and_display_name_liked_each_other).replace("{display_name}", bea.name)))
    }

    @Test
    fun guestSeesTheDeckAndIsAskedToLogInToLike() {
        // A user with a photo, so the guest deck has at least one card; person logs her in, hence
        // the logout.
        person(unique("Bea"), "female", photo = true)
        ParseUser.logOut()
        val home = start(HomeSectionsActivity::class.java).get()
        assertTrue("the guest deck shows cards", waitRunning { topCard(home).isNotEmpty() })
        // Lets the deck finish loading before duplicates are counted.
        idleFor(1000)
        val ids = deckIds(home)
        // A user shown twice makes the list longer than its set, e.g. [a, b, a] has size 3 but 2
        // distinct ids.
        assertEquals("each user once", ids.size, ids.toSet().size)
        tap(home, string(R.string.like), string(R.string.like_question))
        assertTrue(waitRunning { dialogShows(string(R.string.to_access_this_section_you_have_to_login_in_first)) })
        clickDialogText(string(R.string.login_2))
        assertEquals(LoginActivity::class.java.name, awaitStarted(home).component!!.className)
    }
}
