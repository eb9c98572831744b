package com.torvoto.amorenmexico.jobs.chat

import android.arch.lifecycle.ProcessLifecycleOwnerInitializer
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import com.parse.ParseQuery
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.models.room.RoomConversation
import com.torvoto.amorenmexico.views.conversation.conversation.ConversationActivity
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/* Job 6: the partner's message comes through the socket into the open chat and the chats list. */
class SocketMessageTest : ChatTest() {

    @Test
    fun partnersMessageArrivesThroughTheSocketWhileTheChatIsOpen() {
        val bruno = person("Bruno")
        val ana = person("Ana")
        val id = chatWith(bruno, "Hola")
        // what Android does at process start for the lifecycle library (its manifest provider):
        // then the app's ProcessLifecycleOwner follows its activities
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val controller = start(ConversationActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ConversationActivity::class.java)
                .putExtra(ConversationActivity.PARAM_CONVERSATION_ID, id))
        val chat = controller.get()
        val messages = chat.findViewById<RecyclerView>(R.id.messagesRecyclerView)
        assertTrue(waitUntil { rows(messages).map { it.first() } == listOf("Hola") })
        // the app came to the foreground: its socket connects (the server marks Ana online)
        assertTrue("socket connected", waitUntil {
            ParseQuery.getQuery(UserInfo::class.java).get(ana.userInfoId).getBoolean("online")
        })

        partnerWrites(bruno, id, "Que tal?")
        assertTrue(waitUntil { rows(messages).map { it.first() } == listOf("Que tal?", "Hola") })
        assertEquals("Que tal?", await(RoomConversation.findSingle()).single { it.conversationId == id }.subtitle)
        // the app goes to the background: the socket is let go
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertTrue(waitUntil { !ParseQuery.getQuery(UserInfo::class.java).get(ana.userInfoId).getBoolean("online") })
    }
}
