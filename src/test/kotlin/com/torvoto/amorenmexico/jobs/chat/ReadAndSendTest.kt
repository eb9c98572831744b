/*
 * Drives the chat screens under Robolectric against the server. People and chats are made with the
 * ChatTest helpers person, chatWith and logIn, and the screens' RecyclerViews are read through
 * rows. Anything that waits on a server round trip is polled with waitUntil, and the stored state
 * is checked through the cloud controllers with await. Job 3 is one test that walks from the chats
 * list into a chat; job 4 covers sending blank and padded text, a text the server refuses after
 * the partner is blocked, and scrolling a 25-message chat until its older page loads.
 */
package com.torvoto.amorenmexico.jobs.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.cloud.ConversationController
import com.torvoto.amorenmexico.base.cloud.MessageController
import com.torvoto.amorenmexico.base.cloud.UserInfoController
import com.torvoto.amorenmexico.views.conversation.conversation.ConversationActivity
import com.torvoto.amorenmexico.views.conversation.list.reactive.NewConversationsListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/* Job 3: read a chat from the list (messages from the server, marked read); job 4: send a text. */
class ReadAndSendTest : ChatTest() {

    @Test
    fun openingAChatFromTheListShowsItsMessagesAndMarksThemRead() {
        val ana = person("Ana")
        person("Bruno")
        val id = chatWith(ana, "uno", "dos")
        logIn(ana)
        val list = start(NewConversationsListActivity::class.java).get()
        val chats = list.findViewById<RecyclerView>(R.id.recyclerView)
        // The list fills asynchronously, so the test polls until some row's first text is the
        // other person's name, Bruno.
        assertTrue(waitUntil { rows(chats).any { it.firstOrNull() == "Bruno" } })
        // The bound child view is taken, not an adapter position, because performClick needs a
        // real view; first throws if no shown row carries that name.
        val row = (0 until chats.childCount).map { chats.getChildAt(it) }.first { texts(it).firstOrNull() == "Bruno" }
        row.findViewById<android.view.View>(R.id.container_linear_layout).performClick()
        // nextStartedActivity consumes the intent the click recorded, and that same intent, with
        // its extras, is handed to start so the chat opens exactly as the list asked.
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(ConversationActivity::class.java.name, intent.component!!.className)

        val chat = start(ConversationActivity::class.java, intent).get()
        val messages = chat.findViewById<RecyclerView>(R.id.messagesRecyclerView)
        // reversed list: the newest at the bottom
        assertTrue(waitUntil { rows(messages).map { it.first() } == listOf("dos", "uno") })
        // Each poll fetches the conversation from the server again, so this passes only once
        // opening the chat has brought its unread count down to zero.
        assertTrue("marked read", waitUntil { await(ConversationController.findOne(id)).unreadMessagesCount == 0 })
    }

    @Test
    fun sendingATextShowsItAtOnceAndStoresItBlankTextIsNotSent() {
        val bruno = person("Bruno")
        person("Ana")
        val id = chatWith(bruno)
        val chat = start(ConversationActivity::class.java, android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), ConversationActivity::class.java)
                .putExtra(ConversationActivity.PARAM_CONVERSATION_ID, id)).get()
        val input = chat.findViewById<EditText>(R.id.newMessageEditText)
        val messages = chat.findViewById<RecyclerView>(R.id.messagesRecyclerView)
        // A focusable input is taken as the sign that the chat has finished loading and can send.
        assertTrue(waitUntil { input.isFocusable })

        input.setText("   ")
        chat.findViewById<android.view.View>(R.id.sendRelativeLayout).performClick()
        // Three spaces are neither sent nor cleared: the input keeps them, which shows the blank
        // click did nothing.
        assertEquals("   ", input.text.toString())

        input.setText("  Hola Bruno ")
        chat.findViewById<android.view.View>(R.id.sendRelativeLayout).performClick()
        assertEquals("", input.text.toString())
        // This is checked without waiting, so the padded text must show, trimmed to "Hola Bruno",
        // in the same click that clears the input and before the server answers.
        assertEquals(listOf("Hola Bruno"), rows(messages).map { it.first() })
        // The stored list must equal exactly one trimmed body, which also proves the blank attempt
        // stored nothing.
        assertTrue(waitUntil { await(MessageController.find(id, true, null, null)).map { it.body } == listOf("Hola Bruno") })
    }

    @Test
    fun aTextTheServerRefusesIsReported() {
        val bruno = person("Bruno")
        person("Ana")
        val chat = openChat(chatWith(bruno)).get()
        val input = chat.findViewById<EditText>(R.id.newMessageEditText)
        assertTrue(waitUntil { input.isFocusable })
        // The block comes after the screen is ready, so opening still succeeds and only the send
        // fails, surfacing the app's generic error toast.
        await(UserInfoController.blockUser(bruno.userInfoId)) // the server refuses messages between them now
        input.setText("Hola")
        chat.findViewById<View>(R.id.sendRelativeLayout).performClick()
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "An error has occurred" })
    }

    @Test
    fun scrollingUpInAChatLoadsTheOlderMessages() {
        val ana = person("Ana")
        person("Bruno")
        // The chat is built with 25 messages, named m1 up to m25.
        val id = chatWith(ana, *(1..25).map { "m$it" }.toTypedArray())
        logIn(ana)
        val chat = openChat(id).get()
        val messages = chat.findViewById<RecyclerView>(R.id.messagesRecyclerView)
        // the newest page first
        assertTrue(waitUntil { messages.adapter!!.itemCount == 20 })
        assertEquals("m25", rows(messages).first().first())
        // Without an explicit measure and layout the list has no size to lay out or scroll in;
        // 1080 by 800 gives it one.
        messages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        messages.layout(0, 0, 1080, 800)
        // In the reversed list, a large negative scroll reaches the oldest loaded row, which
        // triggers the load of the remaining 5.
        messages.scrollBy(0, -100000)
        assertTrue(waitUntil { messages.adapter!!.itemCount == 25 })
        // Scrolling to position 24 binds the last row, so rows can see m1, the oldest message.
        messages.scrollToPosition(24)
        assertEquals("m1", rows(messages).map { it.first() }.last())
    }
}
