/*
 * Checks the in-app message notification. With NotificationsListActivity open, a newMessage push
 * handed to the FCM service through deliver must post notification 1005 on the foreground channel.
 * Tapping it must open the conversation list, and the push must also update the local Room
 * conversation cache. Each call to person leaves the newest user logged in, so Bruno and Carla
 * message Ana before the test logs back in as her.
 */
package com.torvoto.amorenmexico.jobs.push

import com.torvoto.amorenmexico.base.cloud.ConversationController
import com.torvoto.amorenmexico.base.cloud.MessageController
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.views.conversation.list.ConversationsListActivity
import com.torvoto.amorenmexico.views.notification.list.NotificationsListActivity
import org.json.JSONObject
import android.app.Notification
import com.torvoto.amorenmexico.models.room.RoomConversation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/* Job 4: a new message while the app is open shows the cookie bar with the unread messages. */
class NewMessageCookieBarTest : PushJobs() {

    /**
     * Builds the newMessage payload. The sender's name and photo and the message body go inside
     * "extras", while the conversation and message ids sit at the top level.
     */
    private fun newMessage(from: Person, conversationId: String, messageId: String, body: String) = payload("newMessage",
            "conversationId" to conversationId, "messageId" to messageId, "extras" to JSONObject().put("displayName", from.name)
            .put("profilePhotoUrl", imageUrl).put("messageType", "text").put("body", body))

    @Test
    fun aNewMessageWhileTheAppIsOpenShowsTheCookieBar() {
        val ana = person("Ana", photo = false)
        // Ana's UserInfo id is read while she is still logged in. Bruno and later Carla open
        // conversations with her using this id.
        val anaInfo = await(User.loggedUser!!.getUserInfoAsync(true)).objectId
        val bruno = person("Bruno")
        val id = await(ConversationController.create(anaInfo)).conversationId
        val message = await(MessageController.create(id, "text", "Hola Ana", null, null))
        logIn(ana)
        await(User.loggedUser!!.getUserInfoAsync(true))
        // one call first: concurrent first calls after a user switch may share the previous user's client
        assertEquals(1, await(ConversationController.countUnread()))

        // An activity is set up before the push so the app counts as open. The assertions then
        // expect the foreground bar on ChannelIdForegroundDefault.
        Robolectric.buildActivity(NotificationsListActivity::class.java).setup()
        deliver(newMessage(bruno, id, message.messageId, "Hola Ana"))

        val bar = shown(1005)!!
        assertEquals("Hola Ana", text(bar))
        assertEquals("ChannelIdForegroundDefault", bar.channelId)
        // savedIntent is the intent wrapped in the bar's PendingIntent, which is what a tap would
        // launch.
        val open = shadowOf(bar.contentIntent).savedIntent
        assertEquals(ConversationsListActivity::class.java.name, open.component!!.className)
        assertEquals(id, open.getStringExtra("conversationId"))
        // The cache row is polled because the Room write may finish after the notification is
        // posted.
        assertTrue("the chat cache is synced", waitUntil {
            await(RoomConversation.findSingle()).any { it.conversationId == id && it.subtitle == "Hola Ana" } })

        // a second unread chat: the bar sums the unread chats up
        val carla = person("Carla", photo = false)
        // Carla, now logged in, opens a second conversation with Ana, so Ana has two unread
        // conversations once she logs back in.
        val second = await(ConversationController.create(anaInfo)).conversationId
        val other = await(MessageController.create(second, "text", "Buenas", null, null))
        logIn(ana)
        await(User.loggedUser!!.getUserInfoAsync(true))
        assertEquals(2, await(ConversationController.countUnread()))
        deliver(newMessage(carla, second, other.messageId, "Buenas"))
        // The second push reuses id 1005. shown gets only one second per attempt, while the outer
        // waitUntil keeps retrying until the big title counts both conversations.
        assertTrue(waitUntil { shown(1005, 1)!!.extras.getCharSequence(Notification.EXTRA_TITLE_BIG) == "You have 2 unread conversations" })
    }
}
