/*
 * Tests the background push path. deliverInBackground hands a payload to the FCM service, expects
 * it to schedule FirebaseMessagingJobService and runs that job; the resulting system notification
 * is then read from the notification manager by its id. Each test checks the id, title and text
 * for its push types, plus the name and importance of the channel created for each. The last test
 * turns the private message setting off in NotificationsSettingsActivity and checks that the same
 * push then posts nothing.
 */
package com.torvoto.amorenmexico.jobs.push

import android.app.NotificationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.ServerSettings
import com.torvoto.amorenmexico.base.cloud.ConversationController
import com.torvoto.amorenmexico.base.cloud.MessageController
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.views.settings.NotificationsSettingsActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertNull
import org.robolectric.Robolectric
import com.torvoto.amorenmexico.views.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/* Jobs 1 and 2: a push received with the app in the background goes through the scheduled job to
 * a system notification of its type, on its channel, honouring the user's notification settings. */
class PushReceiveTest : PushJobs() {

    @Test
    fun replyPushInBackgroundShowsTheSystemNotification() {
        // Olga owns the topic and Ramon replies, so the server creates a Notification for Olga.
        // The push carries only that Notification's id, so the names in the text must be obtained
        // from it.
        val owner = person("Olga", photo = false)
        val topic = topic("Where to eat tacos")
        person("Ramon")
        reply(topic, "At the corner stand")
        logIn(owner)
        val id = lastNotificationId()

        deliverInBackground(payload("newTopicReply", "notificationId" to id))

        val n = shown(1002)!!
        assertEquals("New update", title(n))
        // The notification text is used as the failure message, so a failed run shows what was
        // actually posted.
        assertTrue(text(n), text(n).contains("Ramon") && text(n).contains("Where to eat tacos"))
        assertEquals("newTopicReply", n.channelId)
        assertEquals("Replies to posts", manager.getNotificationChannel("newTopicReply").name)
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel("newTopicReply").importance)
        // tapping it opens the app on the topic
        val open = shadowOf(n.contentIntent).savedIntent
        // Tapping the notification opens MainActivity, not the topic screen directly. The type,
        // topic id and notification id travel as extras.
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        assertEquals("newTopicReply", open.getStringExtra("type"))
        assertEquals(topic.objectId, open.getStringExtra("topicId"))
        assertEquals(id, open.getStringExtra("notificationId"))
    }

    @Test
    fun dataOnlyPushTypesShowTheirNotifications() {
        // Lucia stays logged in, so all four types are checked for a signed-in user. Each push is
        // delivered and its job is run before the next one.
        person("Lucia")
        deliverInBackground(payload("news", "title" to "Fiesta tonight", "body" to "Come to the plaza", "imageUrl" to imageUrl))
        deliverInBackground(payload("newFollower", "displayName" to "Marta", "profilePhotoUrl" to imageUrl))
        deliverInBackground(payload("newMatchReminder", "userId" to "someone", "usersCount" to 3))
        deliverInBackground(payload("newPortalTopic", "topicId" to "t1",
                "extras" to org.json.JSONObject().put("topicTitle", "Best beaches").put("userProfilePhotoUrl", imageUrl)))

        // Each type posts under its own notification id, so all four stay posted side by side and
        // are read back separately.
        val news = shown(1001)!!
        assertEquals("Fiesta tonight", title(news))
        assertEquals("Come to the plaza", text(news))
        assertEquals("News", manager.getNotificationChannel("news").name)
        assertEquals("Marta is following you", text(shown(1012)!!))
        // The usersCount of 3 from the payload appears in the text.
        assertEquals("3 people like you. Tap here to find more matches", text(shown(1010)!!))
        val portalTopic = shown(1004)!!
        assertEquals("Best beaches", text(portalTopic))
        // New portal topics get a low-importance channel, while replies above get the default
        // importance.
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("newPortalTopic").importance)
    }

    @Test
    fun loggedOutOnlyNewsIsShown() {
        // After logOut no user is logged in. The channel list asserted below holds exactly one
        // notification, on news, so the follower and match pushes posted nothing.
        person("Nora", photo = false)
        com.parse.ParseUser.logOut()
        deliverInBackground(payload("newFollower", "displayName" to "Marta", "profilePhotoUrl" to imageUrl))
        deliverInBackground(payload("newMatchReminder", "userId" to "someone", "usersCount" to 2))
        deliverInBackground(payload("news", "title" to "Fiesta", "body" to "Tonight", "imageUrl" to imageUrl))
        assertNotNull(shown(1001))
        assertEquals(listOf("news"), shadowOf(manager).allNotifications.map { it.channelId })
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h1400dp")
    fun aMessageTurnedOffInTheNotificationSettingsShowsNoNotification() {
        // Same setup as the cookie bar test: Bruno messages Ana, and Ana is logged back in with
        // one unread conversation.
        val ana = person("Ana", photo = false)
        val anaInfo = await(User.loggedUser!!.getUserInfoAsync(true)).objectId
        person("Bruno")
        val id = await(ConversationController.create(anaInfo)).conversationId
        val message = await(MessageController.create(id, "text", "Hola", null, null))
        logIn(ana)
        await(User.loggedUser!!.getUserInfoAsync(true))
        // one call first: concurrent first calls after a user switch may share the previous user's client
        assertEquals(1, await(ConversationController.countUnread()))
        // The payload is kept so the identical push can be delivered before and after the setting
        // changes.
        val push = payload("newMessage", "conversationId" to id, "messageId" to message.messageId, "extras" to
                JSONObject().put("displayName", "Bruno").put("profilePhotoUrl", imageUrl).put("messageType", "text").put("body", "Hola"))
        deliverInBackground(push)
        assertEquals("newMessage", shown(1005)!!.channelId)
        // cancelAll removes the first 1005 so that the final null check cannot see it.
        manager.cancelAll()

        val screen = Robolectric.buildActivity(NotificationsSettingsActivity::class.java).setup()
        val settings = screen.get()
        var row: View? = null
        // The settings load asynchronously, so the label is polled for. The loop then climbs from
        // the label to the first ancestor that holds the option's switch.
        assertTrue(waitUntil { row = findText(settings.window.decorView, "Private messages"); row != null })
        while (row!!.findViewById<View>(R.id.option_switch_compat) == null) row = row!!.parent as View
        row!!.findViewById<View>(R.id.option_switch_compat).performClick()
        // Reads Ana's UserInfo straight from the REST API to confirm
        // settingsNotificationPrivateMessage was saved as false before the push is sent again.
        val saved = Request.Builder().url(ServerSettings.PARSE_SERVER_URL + "classes/UserInfo/" + anaInfo)
                .header("X-Parse-Application-Id", ServerSettings.PARSE_APP_ID).build()
        assertTrue("saved", waitUntil { OkHttpClient().newCall(saved).execute().body()!!.string().contains("\"settingsNotificationPrivateMessage\":false") })
        // The settings screen is torn down so that no screen is open when the push arrives.
        // waitUntil(1) with a false condition just lets one second pass.
        screen.pause().stop().destroy()
        waitUntil(1) { false }

        deliverInBackground(push)
        // shown waits only 3 seconds here, since a notification that must not appear would
        // otherwise cost the full default 20.
        assertNull(shown(1005, 3))
    }

    /**
     * Depth-first search for a shown TextView whose text equals the given string exactly. Returns
     * the first match, or null.
     */
    private fun findText(root: View, text: String): View? {
        if (root is TextView && root.isShown && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }
}
