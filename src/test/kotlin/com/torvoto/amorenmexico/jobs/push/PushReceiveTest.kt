package com.torvoto.amorenmexico.jobs.push

import android.app.NotificationManager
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
        val owner = person("Olga", photo = false)
        val topic = topic("Where to eat tacos")
        person("Ramon")
        reply(topic, "At the corner stand")
        logIn(owner)
        val id = lastNotificationId()

        deliverInBackground(payload("newTopicReply", "notificationId" to id))

        val n = shown(1002)!!
        assertEquals("New update", title(n))
        assertTrue(text(n), text(n).contains("Ramon") && text(n).contains("Where to eat tacos"))
        assertEquals("newTopicReply", n.channelId)
        assertEquals("Replies to posts", manager.getNotificationChannel("newTopicReply").name)
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel("newTopicReply").importance)
        // tapping it opens the app on the topic
        val open = shadowOf(n.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        assertEquals("newTopicReply", open.getStringExtra("type"))
        assertEquals(topic.objectId, open.getStringExtra("topicId"))
        assertEquals(id, open.getStringExtra("notificationId"))
    }

    @Test
    fun dataOnlyPushTypesShowTheirNotifications() {
        person("Lucia")
        deliverInBackground(payload("news", "title" to "Fiesta tonight", "body" to "Come to the plaza", "imageUrl" to imageUrl))
        deliverInBackground(payload("newFollower", "displayName" to "Marta", "profilePhotoUrl" to imageUrl))
        deliverInBackground(payload("newMatchReminder", "userId" to "someone", "usersCount" to 3))
        deliverInBackground(payload("newPortalTopic", "topicId" to "t1",
                "extras" to org.json.JSONObject().put("topicTitle", "Best beaches").put("userProfilePhotoUrl", imageUrl)))

        val news = shown(1001)!!
        assertEquals("Fiesta tonight", title(news))
        assertEquals("Come to the plaza", text(news))
        assertEquals("News", manager.getNotificationChannel("news").name)
        assertEquals("Marta is following you", text(shown(1012)!!))
        assertEquals("3 people like you. Tap here to find more matches", text(shown(1010)!!))
        val portalTopic = shown(1004)!!
        assertEquals("Best beaches", text(portalTopic))
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("newPortalTopic").importance)
    }

    @Test
    fun loggedOutOnlyNewsIsShown() {
        person("Nora", photo = false)
        com.parse.ParseUser.logOut()
        deliverInBackground(payload("newFollower", "displayName" to "Marta", "profilePhotoUrl" to imageUrl))
        deliverInBackground(payload("newMatchReminder", "userId" to "someone", "usersCount" to 2))
        deliverInBackground(payload("news", "title" to "Fiesta", "body" to "Tonight", "imageUrl" to imageUrl))
        assertNotNull(shown(1001))
        assertEquals(listOf("news"), shadowOf(manager).allNotifications.map { it.channelId })
    }
}
