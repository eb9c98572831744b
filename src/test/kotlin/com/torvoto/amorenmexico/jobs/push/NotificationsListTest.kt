/*
 * Tests NotificationsListActivity against server data. Olga publishes a topic, Ramon replies, and
 * each reply is expected to create a Notification targeting Olga, who is then logged back in
 * before the list opens. Rows exist as child views only after the RecyclerView is measured and
 * laid out, so layout runs before every read. Tapping a row must open its topic and mark the
 * notification seen, and scrolling to the end must add the next page.
 */
package com.torvoto.amorenmexico.jobs.push

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.parse.ParseQuery
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.models.Notification
import com.torvoto.amorenmexico.views.notification.list.NotificationsListActivity
import com.torvoto.amorenmexico.views.topic.topic.TopicActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/* Job 5: the notification list shows the activity on my topics; tapping an item opens its topic
 * and marks it seen. */
class NotificationsListTest : PushJobs() {

    /**
     * Collects the texts of visible TextViews under a view, depth first. Unlike shownTexts in
     * ProfileJobTest, it skips empty texts.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun layout(list: RecyclerView) {
        // A 1080 x 4000 viewport lets many rows be bound as child views in a single layout pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
    }

    @Test
    fun listShowsReplyNotificationsAndOpensTheTopic() {
        val owner = person("Olga", photo = false)
        val topic = topic("Cheap hostels")
        person("Ramon", photo = false)
        reply(topic, "Try Casa Azul")
        logIn(owner)
        // The newest Notification targeting Olga is the one Ramon's reply created. Its id is used
        // later to check the seen flag on the server.
        val id = lastNotificationId()

        val screen = Robolectric.buildActivity(NotificationsListActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.notifications_recycler_view)
        var row: View? = null
        // The list loads asynchronously, so layout and search are repeated on every poll. The row
        // must name both the replier and the topic title.
        assertTrue("the reply is listed", waitUntil {
            layout(list)
            row = (0 until list.childCount).map { list.getChildAt(it) }
                    .firstOrNull { texts(it).any { t -> t.contains("Ramon") && t.contains("Cheap hostels") } }
            row != null
        })

        // Tapping the row's container must start TopicActivity with the topic's id and set seen on
        // that Notification.
        row!!.findViewById<View>(R.id.container_relative_layout).performClick()
        val open = shadowOf(screen).nextStartedActivity
        assertEquals(TopicActivity::class.java.name, open.component!!.className)
        assertEquals(topic.objectId, open.getStringExtra("topicId"))
        assertTrue("marked seen", waitUntil { ParseQuery.getQuery(Notification::class.java).get(id).seen })
    }

    @Test
    fun scrollingToTheEndAddsTheNextPage() {
        val owner = person("Olga", photo = false)
        val topic = topic("Quiet beaches")
        person("Ramon", photo = false)
        repeat(22) { reply(topic, "Beach $it") } // a page (20) and two more
        logIn(owner)
        val screen = Robolectric.buildActivity(NotificationsListActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.notifications_recycler_view)
        // The pairs checked below are position and count: 20 to 2 means a single insertion of two
        // rows after the first 20, not a reload of the whole list.
        val announced = insertions(list)
        assertTrue("the first page", waitUntil { list.adapter!!.itemCount == 20 })
        // Scrolling to the end must trigger the next page load, raising itemCount from 20 to 22.
        scrollToEnd(list)
        assertTrue("the next page", waitUntil { list.adapter!!.itemCount == 22 })
        assertEquals("both added rows are announced to the list", listOf(20 to 2), announced)
    }

    @Test
    fun listIsEmptyWithoutActivityOnMyTopics() {
        // Nadie owns no topics, so the list must stay empty: the welcome text is shown and the
        // adapter has zero items.
        person("Nadie", photo = false)
        val screen = Robolectric.buildActivity(NotificationsListActivity::class.java).setup().get()
        val welcome = screen.findViewById<TextView>(R.id.welcome_text_view)
        assertTrue(waitUntil { welcome.visibility == View.VISIBLE })
        assertEquals("You don't have notifications yet", welcome.text.toString())
        assertEquals(0, screen.findViewById<RecyclerView>(R.id.notifications_recycler_view).adapter!!.itemCount)
    }
}
