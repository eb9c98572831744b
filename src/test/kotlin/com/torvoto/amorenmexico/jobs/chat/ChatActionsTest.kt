/*
 * Drives the chat screen's message long-press and its toolbar menu as Ana, the logged-in user, and
 * checks each outcome on screen and again through the cloud controllers. Block, unblock, clear and
 * delete are each followed by confirm() before any result is awaited. Toasts, input focus and
 * icons change asynchronously, so they are polled together in one wait.
 */
package com.torvoto.amorenmexico.jobs.chat

import android.content.ClipboardManager
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.cloud.ConversationController
import com.torvoto.amorenmexico.base.cloud.MessageController
import com.torvoto.amorenmexico.base.cloud.UserInfoController
import com.torvoto.amorenmexico.views.user.reports.report.ReportUserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/* Job 5: copy a message; block and unblock the partner; report them; clear and delete the chat. */
class ChatActionsTest : ChatTest() {

    @Test
    fun copyBlockUnblockAndReportThePartner() {
        // The report and block checks use Bruno's userInfoId, so Bruno is expected to be Ana's
        // partner in the chat that chatWith makes.
        val ana = person("Ana")
        val bruno = person("Bruno")
        val id = chatWith(ana, "Hola Ana")
        logIn(ana)
        val chat = openChat(id).get()
        val messages = chat.findViewById<RecyclerView>(R.id.messagesRecyclerView)
        val input = chat.findViewById<EditText>(R.id.newMessageEditText)
        val blockedIcon = chat.findViewById<View>(R.id.toolbarBlockedIconImageView)
        val menu = chat.findViewById<Toolbar>(R.id.toolbar).menu
        // The wait ends once the list holds exactly one row whose first text is the greeting.
        assertTrue(waitUntil { rows(messages).map { it.first() } == listOf("Hola Ana") })

        // A long press on the body copies it and shows a toast; both are checked next.
        messages.getChildAt(0).findViewById<TextView>(R.id.body_text_view).performLongClick()
        val clipboard = chat.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Hola Ana", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast())

        // the partner is known once loaded: report opens the report screen for Bruno
        assertTrue(waitUntil { menu.findItem(R.id.action_settings_report_user).isVisible })
        // The item is clicked only after it turns visible, because the menu shows it once the
        // partner has loaded.
        shadowOf(chat).clickMenuItem(R.id.action_settings_report_user)
        val report = shadowOf(chat).nextStartedActivity
        assertEquals(ReportUserActivity::class.java.name, report.component!!.className)
        // No extra key is assumed here. single finds the one extra equal to Bruno's id and fails
        // if none or several match.
        assertEquals(bruno.userInfoId, report.extras!!.keySet().map { report.extras!!.get(it) }.single { it == bruno.userInfoId })

        // Before blocking, the input takes focus; blocking must make it unfocusable and show the
        // blocked icon.
        assertTrue(input.isFocusable)
        shadowOf(chat).clickMenuItem(R.id.action_settings_block_user)
        confirm()
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "You have blocked this user" && !input.isFocusable && blockedIcon.visibility == View.VISIBLE })
        // The block is read back from the controller, so a change made only on screen would fail
        // here.
        assertTrue(await(UserInfoController.isBlocked(bruno.userInfoId)))
        assertTrue(menu.findItem(R.id.action_settings_unlock_user).isVisible)
        assertFalse(menu.findItem(R.id.action_settings_block_user).isVisible)

        // The unlock item is the unblock action. The checks above require it to be visible while
        // the partner is blocked.
        shadowOf(chat).clickMenuItem(R.id.action_settings_unlock_user)
        confirm()
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "You have unblocked this user" && input.isFocusable && blockedIcon.visibility == View.GONE })
        assertFalse(await(UserInfoController.isBlocked(bruno.userInfoId)))
    }

    @Test
    fun clearingEmptiesTheChatAndDeletingClosesItAndDropsItFromMyChats() {
        val ana = person("Ana")
        person("Bruno")
        // Two messages let the test tell a list that was emptied from one that never filled.
        val id = chatWith(ana, "uno", "dos")
        logIn(ana)
        val controller = openChat(id)
        val chat = controller.get()
        val messages = chat.findViewById<RecyclerView>(R.id.messagesRecyclerView)
        assertTrue(waitUntil { rows(messages).size == 2 })

        shadowOf(chat).clickMenuItem(R.id.action_settings_clear_conversation)
        confirm()
        assertTrue(waitUntil { rows(messages).isEmpty() })
        // Clearing must empty both the shown rows and the messages returned by MessageController.
        assertEquals(emptyList<String>(), await(MessageController.find(id, true, null, null)).map { it.body })

        shadowOf(chat).clickMenuItem(R.id.action_settings_delete_conversation)
        confirm()
        // Deleting finishes the screen right away. The conversation's removal from
        // ConversationController's list is polled instead.
        assertTrue(chat.isFinishing)
        assertTrue(waitUntil { await(ConversationController.find(true, null, null)).none { it.conversationId == id } })
    }
}
