/*
 * Checks Ana's chat list as filled from the server. Two partners, each signed up just before
 * writing to Ana through the app's controllers, must show newest first with their last message and
 * an unread count equal to the messages sent. The search screen, reached from the list's menu,
 * filters by title. A second test pages the list by scrolling.
 */
package com.torvoto.amorenmexico.jobs.chat

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.views.conversation.find.FindConversationActivity
import com.torvoto.amorenmexico.views.conversation.list.reactive.NewConversationsListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/* Job 1: my chats, from the server through the Room cache, with unread counts; search by title. */
class MyChatsTest : ChatTest() {

    @Test
    fun myChatsListsServerChatsWithUnreadCountsAndSearchFiltersByTitle() {
        val ana = person("Ana")
        person("Carla")
        // Carla, the session since her sign-up, writes once; Bruno then writes twice, so his chat
        // is the newer one.
        chatWith(ana, "Hola Ana")
        person("Bruno")
        chatWith(ana, "Hola", "Que tal?")
        logIn(ana)

        val list = start(NewConversationsListActivity::class.java).get()
        val chats = list.findViewById<RecyclerView>(R.id.recyclerView)
        // below the app-of-the-day row, newest first: title, last message, time, unread count
        assertTrue(waitUntil { rows(chats).size == 3 })
        // drop(1) skips the app-of-the-day row. In each remaining row the first two texts are
        // title and last message, and the last text is the unread count.
        val rows = rows(chats).drop(1)
        assertEquals(listOf("Bruno", "Que tal?"), rows[0].take(2))
        assertEquals("2", rows[0].last())
        assertEquals(listOf("Carla", "Hola Ana"), rows[1].take(2))
        assertEquals("1", rows[1].last())

        shadowOf(list).clickMenuItem(R.id.action_search)
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(FindConversationActivity::class.java.name, intent.component!!.className)
        val find = start(FindConversationActivity::class.java, intent).get()
        val found = find.findViewById<RecyclerView>(R.id.recyclerView)
        val noResults = find.findViewById<TextView>(R.id.welcome_text_view)
        val search = find.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView
        // "CAR" finds Carla, so the title match ignores case.
        search.setQuery("CAR", false)
        assertTrue(waitUntil { rows(found).map { it.first() } == listOf("Carla") })
        search.setQuery("zzz", false)
        assertTrue(waitUntil { noResults.visibility == View.VISIBLE && rows(found).isEmpty() })
        assertEquals("No results found", noResults.text.toString())
    }

    @Test
    fun scrollingToTheEndOfMyChatsLoadsTheOlderOnes() {
        // Me, signed up last, is the session that opens the list and writes to all 23 partners.
        val partners = (1..23).map { person("P$it") }
        person("Me")
        val screen = start(NewConversationsListActivity::class.java)
        val chats = screen.get().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(waitUntil { chats.adapter!!.itemCount == 1 }) // no chat yet: the app-of-the-day row alone
        partners.forEach { chatWith(it, "Hola") }
        // back on the list, the newest page of 20; the 3 older ones once scrolled to the end
        screen.pause().resume()
        // The counts include the app-of-the-day row: 1 + 20 after the reload, and 1 + 23 once the
        // end is reached.
        assertTrue(waitUntil { chats.adapter!!.itemCount == 21 })
        // Position 20 is the last row loaded; reaching it must fetch the older page.
        chats.scrollToPosition(20)
        assertTrue(waitUntil { chats.adapter!!.itemCount == 24 })
    }
}
