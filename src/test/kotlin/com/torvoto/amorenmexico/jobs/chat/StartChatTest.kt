/*
 * Opens Bruno's profile from the discovery record fetched for him and taps its send-message
 * button. It then follows the intent the profile starts into the chat screen and sends a first
 * text there. Finally it asks the server for the logged user's chats, and asks it to create the
 * chat with Bruno a second time.
 */
package com.torvoto.amorenmexico.jobs.chat

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.cloud.ConversationController
import com.torvoto.amorenmexico.base.cloud.DiscoveryController
import com.torvoto.amorenmexico.models.NormalConversation
import com.torvoto.amorenmexico.views.conversation.conversation.ConversationActivity
import com.torvoto.amorenmexico.views.user.newprofile.NewProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/* Job 2: start a chat with a user from their profile: createConversation, then the chat opens. */
class StartChatTest : ChatTest() {

    @Test
    fun sendMessageOnAProfileCreatesTheChatAndOpensIt() {
        val bruno = person("Bruno")
        person("Ana")
        val profileIntent = Intent(RuntimeEnvironment.getApplication(), NewProfileActivity::class.java)
                .putExtra("discoveryUser", await(DiscoveryController.get(bruno.userInfoId)))
        val profile = start(NewProfileActivity::class.java, profileIntent).get()
        // The button's presence is polled because it is looked up while the profile may still be
        // loading.
        assertTrue(waitUntil { profile.findViewById<View>(R.id.sendMessageButtonContainer) != null })
        profile.findViewById<View>(R.id.sendMessageButtonContainer).performClick()
        var next: Intent? = null
        // The chat is started only after a call that does not return at once, so the started
        // intent is polled for; each poll consumes it and keeps it in next.
        assertTrue(waitUntil { next = shadowOf(profile).nextStartedActivity; next != null })
        assertEquals(ConversationActivity::class.java.name, next!!.component!!.className)

        val chat = start(ConversationActivity::class.java, next).get()
        assertTrue(waitUntil { chat.findViewById<TextView>(R.id.toolbarDisplayNameTextView).text.toString() == "Bruno" })
        val input = chat.findViewById<EditText>(R.id.newMessageEditText)
        // No wait is needed here: by the time the toolbar shows Bruno, the input is expected to be
        // ready.
        assertTrue("input ready", input.isFocusable)

        // the chat is on the server, with Bruno: it lists once written to; asking again gives it
        input.setText("Hola")
        chat.findViewById<View>(R.id.sendRelativeLayout).performClick()
        var mine = emptyList<NormalConversation>()
        // Sending is asynchronous, so the logged user's chat list is polled until the new chat
        // appears.
        assertTrue(waitUntil { mine = await(ConversationController.find(true, null, null)); mine.isNotEmpty() })
        // Exactly one chat must be returned, with Bruno as its partner and "Hola" as its last
        // message.
        assertEquals(listOf(bruno.userInfoId to "Hola"), mine.map { it.partnerUserInfoId to it.lastMessageBody })
        // Creating a chat with the same partner again must return the existing conversationId
        // rather than a new chat.
        assertEquals(mine[0].conversationId, await(ConversationController.create(bruno.userInfoId)).conversationId)
    }
}
