/*
 * Exercises a topic's interactions against the server. signUp switches the logged user, so one
 * person writes a topic and another reads or answers it. Screens are started with the topic's id
 * and title, and the results are checked both on screen and by querying Reply, Thumb and Favorite
 * directly. Rows and buttons are found by their text or by climbing to a parent view. The calls to
 * waitUntil whose condition is always false only let fixed time pass, for steps that cannot be
 * polled.
 */
package com.torvoto.amorenmexico.jobs.forum

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.parse.ParseQuery
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.models.Favorite
import com.torvoto.amorenmexico.models.Reply
import com.torvoto.amorenmexico.models.Thumb
import com.torvoto.amorenmexico.models.Topic
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.views.topic.favorites.FavoritesListActivity
import com.torvoto.amorenmexico.views.topic.likes.list.TopicLikesListActivity
import com.torvoto.amorenmexico.views.topic.my.MyTopicsListActivity
import com.torvoto.amorenmexico.views.topic.topic.ReplyActivity
import com.torvoto.amorenmexico.views.topic.topic.TopicActivity
import com.torvoto.amorenmexico.views.topic.topic.TopicReplyBottomSheetDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/* Replies (bottom sheet and full screen), votes on a reply, favorites and who favorited,
 * my favorites and my topics, sharing a topic. */
@org.robolectric.annotation.Config(qualifiers = "w400dp-h3000dp")
class RepliesAndFavoritesTest : ForumJobs() {

    /**
     * Starts the topic screen with the topic's id and title, and treats the body showing as the
     * sign that the topic has loaded.
     */
    private fun openTopic(topic: Topic): TopicActivity {
        val activity = start(TopicActivity::class.java, Intent().putExtra(TopicActivity.PARAM_TOPIC_ID, topic.objectId)
                .putExtra(TopicActivity.PARAM_TOPIC_TITLE, topic.title))
        assertTrue("the topic's body shows", awaitText(activity, topic.body))
        return activity
    }

    /**
     * Reads the topic's replies straight from the server, independent of what the screen shows.
     */
    private fun replies(topic: Topic): List<Reply> = ParseQuery.getQuery(Reply::class.java).whereEqualTo("topic", topic).find()

    /**
     * Saves a reply by the logged user, in the same way the reply screens build one.
     */
    private fun reply(topic: Topic, body: String): Reply = Reply().apply { init(User.loggedUser!!, topic, body); save() }

    @Test
    fun replyInTheBottomSheet() {
        signUp("Asker")
        val topic = topic(unique("Question"))
        // The second signUp makes Answerer the logged user, so Asker's topic is read by someone
        // else.
        signUp("Answerer")
        val read = openTopic(topic)
        read.findViewById<View>(R.id.quick_answer_linear_layout).performClick()
        // The condition never holds, so this only gives the bottom sheet a second to show before
        // it is fetched by its "topic" tag.
        waitUntil(1) { false }
        val sheet = read.supportFragmentManager.findFragmentByTag("topic") as TopicReplyBottomSheetDialogFragment
        val edit = sheet.dialog.findViewById<EditText>(R.id.new_message_edit_text)

        // an empty reply is not saved
        edit.setText("   ")
        sheet.dialog.findViewById<View>(R.id.send_relative_layout).performClick()
        // A blank reply can only be shown not to exist, so the test waits two seconds before
        // checking that none was saved.
        waitUntil(2) { false }
        assertEquals(0, replies(topic).size)

        // The sheet is opened again and looked up anew by its tag before the real reply is typed.
        read.findViewById<View>(R.id.quick_answer_linear_layout).performClick()
        waitUntil(1) { false }
        val sheet2 = read.supportFragmentManager.findFragmentByTag("topic") as TopicReplyBottomSheetDialogFragment
        sheet2.dialog.findViewById<EditText>(R.id.new_message_edit_text).setText("Here is my answer")
        sheet2.dialog.findViewById<View>(R.id.send_relative_layout).performClick()
        assertTrue("the reply shows under the topic", awaitText(read, "Here is my answer"))
        // Exactly one reply is stored, confirming that the blank attempt left nothing behind.
        assertEquals(listOf("Here is my answer"), replies(topic).map { it.body })
    }

    @Test
    fun replyInTheReplyScreen() {
        signUp("Asker")
        val topic = topic(unique("Long question"))
        signUp("Writer")
        val screen = start(ReplyActivity::class.java, Intent().putExtra(ReplyActivity.FIELD_TOPIC_ID, topic.objectId)
                .putExtra(ReplyActivity.FIELD_TOPIC_TITLE, topic.title))
        // The reply screen takes its title from the FIELD_TOPIC_TITLE extra.
        assertEquals(topic.title, screen.title)
        waitUntil(2) { false }
        screen.findViewById<EditText>(R.id.body_edit_text).setText("A long answer")
        shadowOf(screen).clickMenuItem(R.id.action_reply)
        assertTrue("the screen closes", waitUntil { screen.isFinishing })
        // Sending from the menu finishes the screen with RESULT_OK, and the reply is saved.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(listOf("A long answer"), replies(topic).map { it.body })
    }

    @Test
    fun voteAReplyUpChangeAndRemoveTheVote() {
        signUp("Asker")
        val topic = topic(unique("Votes"))
        val reply = reply(topic, "Vote on me")
        signUp("Voter")
        val read = openTopic(topic)
        assertTrue(awaitText(read, "Vote on me"))
        // Climbs from the reply's text to the row that holds the thumbs-up button; the row is
        // looked up again on each call, because views may be rebound.
        fun row(): View { var v: View = findText(read.window.decorView, "Vote on me")!!; while (v.findViewById<View>(R.id.thumbs_up_linear_layout) == null) v = v.parent as View; return v }
        fun up() = row().findViewById<TextView>(R.id.thumbs_up_text_view)
        fun down() = row().findViewById<TextView>(R.id.thumbs_down_text_view)
        // Fetching refreshes the reply from the server, so the counts are the stored ones and not
        // the screen's.
        fun counts(): Pair<Int, Int> { val r = reply.fetch<Reply>(); return r.thumbsUpCount to r.thumbsDownCount }

        row().findViewById<View>(R.id.thumbs_up_linear_layout).performClick()
        assertTrue("the up count shows 1", waitUntil { up().isShown && up().text == "1" })
        assertEquals(1 to 0, counts())

        row().findViewById<View>(R.id.thumbs_down_linear_layout).performClick()
        // Tapping down after up moves the vote: down shows 1 while up is hidden, and the stored
        // counts go from (1, 0) to (0, 1).
        assertTrue("the vote turns down", waitUntil { down().isShown && down().text == "1" && !up().isShown })
        assertEquals(0 to 1, counts())

        row().findViewById<View>(R.id.thumbs_down_linear_layout).performClick()
        assertTrue("the vote is removed", waitUntil { !down().isShown && !up().isShown })
        assertEquals(0 to 0, counts())
        // Tapping down a second time removes the vote entirely, so no Thumb object remains for the
        // reply.
        assertEquals(0, ParseQuery.getQuery(Thumb::class.java).whereEqualTo("reply", reply).count())
    }

    @Test
    fun favoriteATopicSeeWhoAndFindItInMyFavorites() {
        signUp("Asker")
        val topic = topic(unique("Favorite me"))
        // signUp returns the fan, whose displayName must later appear in the list of who favorited
        // the topic.
        val fan = signUp(unique("Fan"))
        val read = openTopic(topic)
        waitUntil(2) { false }
        read.findViewById<View>(R.id.favorite_button_relative_layout).performClick()
        assertTrue("the favorite is saved", waitUntil { topic.fetch<Topic>().favoritesCount == 1 })
        // Favoriting sets RESULT_OK on the topic screen.
        assertEquals(Activity.RESULT_OK, shadowOf(read).resultCode)
        assertTrue("the count shows", waitUntil { read.findViewById<TextView>(R.id.favorites_count_text_view).text.contains("1") })

        // Tapping the count opens the list of users who favorited the topic.
        read.findViewById<View>(R.id.favorites_count_relative_layout).performClick()
        val next = awaitStarted(read)
        assertEquals(TopicLikesListActivity::class.java.name, next.component!!.className)
        val likes = follow(next)
        assertTrue("the fan is listed", awaitText(likes, fan.displayName!!))

        val favorites = start(FavoritesListActivity::class.java)
        assertTrue("my favorites hold the topic", awaitText(favorites, topic.title))

        // a second tap removes the favorite
        read.findViewById<View>(R.id.favorite_button_relative_layout).performClick()
        assertTrue("the favorite is removed", waitUntil { topic.fetch<Topic>().favoritesCount == 0 })
        // The second tap drops the count to zero, and no Favorite for the topic is left without
        // hidden set to true, so removal may either delete the favorite or hide it.
        assertEquals(0, ParseQuery.getQuery(Favorite::class.java).whereEqualTo("topic", topic).whereNotEqualTo("hidden", true).count())
        val again = start(FavoritesListActivity::class.java)
        // An absence cannot be polled for, so three seconds pass before checking that the topic is
        // gone from the favorites list.
        waitUntil(3) { false }
        assertFalse(shows(again, topic.title))
    }

    @Test
    fun myTopicsListHoldsOnlyMine() {
        signUp("Other")
        val theirs = topic(unique("Their topic"))
        signUp("Me")
        val mine = topic(unique("My topic"))
        val list = start(MyTopicsListActivity::class.java)
        // Only the logged user's topics are listed: Me's topic shows and Other's does not.
        assertTrue(awaitText(list, mine.title))
        assertFalse(shows(list, theirs.title))
        clickText(list, mine.title)
        assertEquals(TopicActivity::class.java.name, awaitStarted(list).component!!.className)
    }

    @Test
    fun shareATopicSendsItsLink() {
        signUp()
        val topic = topic(unique("Shared"))
        val read = openTopic(topic)
        read.findViewById<View>(R.id.share_button_relative_layout).performClick()
        val chooser = awaitStarted(read)
        // Sharing starts a chooser that wraps an ACTION_SEND intent, and the link text in it ends
        // with a slash followed by the topic's id.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.endsWith("/" + topic.objectId))
        assertTrue(text, text.contains("127.0.0.1:1337/share"))
    }
}
