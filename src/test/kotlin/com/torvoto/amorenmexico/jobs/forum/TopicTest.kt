/*
 * Robolectric tests for the topic screens. They cover creating a topic with photos returned by the
 * gallery, the first topic in an empty forum, a missing topic id, refusing an empty body, the
 * owner's edit and archive menu, that menu's absence for another user, and reporting. Every test
 * signs up first; tests that need two people sign up twice, so the topic belongs to the first user
 * and the second one reads it. Outcomes are checked on screen and again with ParseQuery reads and
 * fetches against the server.
 */
package com.torvoto.amorenmexico.jobs.forum

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.parse.ParseQuery
import com.tangxiaolv.telegramgallery.GalleryActivity
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.models.Photo
import com.torvoto.amorenmexico.models.Topic
import com.torvoto.amorenmexico.views.report.ReportActivity
import com.torvoto.amorenmexico.views.topic.creator.TopicCreatorActivity
import com.torvoto.amorenmexico.views.topic.list.TopicsListActivity
import com.torvoto.amorenmexico.views.topic.topic.TopicActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/* Create a topic with photos, edit it, read it (views counted), archive it, report it. */
class TopicTest : ForumJobs() {

    /**
     * Builds the intent the creator reads: forumId always, and topicId only when editing. The test
     * does not go on until the forum spinner holds at least one entry.
     */
    private fun creator(topicId: String? = null): TopicCreatorActivity {
        val intent = Intent().putExtra("forumId", generalForum().objectId)
        if (topicId != null) intent.putExtra("topicId", topicId)
        val creator = start(TopicCreatorActivity::class.java, intent)
        assertTrue("the forum spinner fills", waitUntil { creator.findViewById<Spinner>(R.id.forum_spinner).count > 0 })
        return creator
    }

    /**
     * Writes a 64x48 single-colour JPEG at quality 90 into the cache dir and returns its absolute
     * path, the form in which the gallery result passes photos under "PHOTOS".
     */
    private fun photoFile(name: String, color: Int): String {
        val file = File(Application.instance.cacheDir, name)
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.absolutePath
    }

    /**
     * Waiting for the body text is what signals that the topic has loaded, not just that the
     * activity started.
     */
    private fun openTopic(topic: Topic): TopicActivity {
        val activity = start(TopicActivity::class.java, Intent().putExtra(TopicActivity.PARAM_TOPIC_ID, topic.objectId)
                .putExtra(TopicActivity.PARAM_TOPIC_TITLE, topic.title))
        assertTrue("the topic's body shows", awaitText(activity, topic.body))
        return activity
    }

    /**
     * Counts the photos pointing at the topic whose deleted flag is not true. In Parse,
     * whereNotEqualTo also matches rows where the field is absent.
     */
    private fun topicPhotos(topic: Topic): List<Photo> =
            ParseQuery.getQuery(Photo::class.java).whereEqualTo("topic", topic).whereNotEqualTo("deleted", true).find()

    @Test
    fun createATopicWithPhotosAndReadIt() {
        signUp()
        val creator = creator()
        val title = unique("New topic")
        creator.findViewById<EditText>(R.id.title_edit_text).setText(title)
        creator.findViewById<EditText>(R.id.body_edit_text).setText("What do you think?")
        creator.findViewById<android.view.View>(R.id.add_photos_button_relative_layout).performClick()
        // The add-photos click starts the gallery for a result. Robolectric records that start in
        // both queues, so the next line drains the plain queue too, and a later awaitStarted sees
        // only the topic screen.
        val gallery = shadowOf(creator).nextStartedActivityForResult
        shadowOf(creator).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, gallery.intent.component!!.className)
        val photos = arrayListOf(photoFile("a.jpg", Color.RED), photoFile("b.jpg", Color.BLUE))
        // Two paths come back with RESULT_OK, and the counter must read "(2/10)": two chosen out
        // of the limit of ten that it shows.
        shadowOf(creator).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().putExtra("PHOTOS", photos))
        assertEquals("(2/10)", creator.findViewById<TextView>(R.id.add_photos_count_text_view).text.toString())

        creator.findViewById<Button>(R.id.publish_button).performClick()
        // The longer wait passed here covers saving the topic and uploading both photos before
        // TopicActivity is started.
        val next = awaitStarted(creator, 40)
        assertEquals(TopicActivity::class.java.name, next.component!!.className)
        assertTrue(creator.isFinishing)
        // The new topic is looked up by the id carried in the started intent, then its title and
        // live photo count are checked.
        val topic = ParseQuery.getQuery(Topic::class.java).get(next.getStringExtra(TopicActivity.PARAM_TOPIC_ID))
        assertEquals(title, topic.title)
        assertEquals(2, topicPhotos(topic).size)

        val read = follow(next)
        assertTrue(awaitText(read, "What do you think?"))
        assertTrue("the quick answer hint shows", shows(read, string(R.string.use_this_button_to_write_a_quick_reply_to_this_topic)))
        // Once the photos load, the topic screen shows their count, "2".
        assertTrue("its photos are counted", waitUntil { shows(read, "2") })
        // Opening the topic once must raise its server-side viewsCount to exactly 1.
        assertTrue("the view is counted", waitUntil { topic.fetch<Topic>().viewsCount == 1 })
    }

    @Test
    fun theFirstTopicOfAnEmptyForumReplacesItsNoTopicsText() {
        signUp()
        val forum = forum(unique("Zz Empty"))
        val list = start(TopicsListActivity::class.java, Intent().putExtra("forumId", forum.objectId).putExtra("forumName", forum.getString("name")))
        // welcome_text_view is the no-topics text; it must be shown while the forum is empty and
        // hidden once a topic appears.
        val noTopics = list.findViewById<android.view.View>(R.id.welcome_text_view)
        assertTrue("the empty forum says so", waitUntil { noTopics.isShown })
        list.findViewById<android.view.View>(R.id.add_topic_floating_action_button).performClick()
        val started = shadowOf(list).nextStartedActivityForResult
        assertEquals(TopicCreatorActivity::class.java.name, started.intent.component!!.className)
        val title = unique("First topic")
        topic(title, forum = forum) // saved as the creator saves it, which then answers RESULT_OK
        // A RESULT_OK with no data is enough for the list to reload and show the title saved just
        // before.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertTrue("the new topic shows", awaitText(list, title))
        assertFalse("the no-topics text is gone", noTopics.isShown)
    }

    @Test
    fun aTopicThatIsGoneStopsTheProgressBar() {
        signUp()
        // No topic has this id, so loading fails. The only check is that the progress bar ends
        // GONE rather than spinning forever.
        val activity = start(TopicActivity::class.java, Intent().putExtra(TopicActivity.PARAM_TOPIC_ID, "gone000000")
                .putExtra(TopicActivity.PARAM_TOPIC_TITLE, "Gone"))
        assertTrue(waitUntil { activity.findViewById<android.view.View>(R.id.progress_bar).visibility == android.view.View.GONE })
    }

    @Test
    fun anEmptyTitleOrBodyIsRefused() {
        signUp()
        val creator = creator()
        creator.findViewById<EditText>(R.id.title_edit_text).setText("Only a title")
        // A body of spaces counts as empty, so the refusal must show, nothing must start and the
        // creator must stay open.
        creator.findViewById<EditText>(R.id.body_edit_text).setText("   ")
        creator.findViewById<Button>(R.id.publish_button).performClick()
        assertTrue("the refusal shows", awaitText(creator, string(R.string.title_and_text_can_not_be_empty)))
        assertNull("nothing opens", shadowOf(creator).nextStartedActivity)
        assertFalse(creator.isFinishing)
    }

    @Test
    fun editAndArchiveMyTopicFromItsMenu() {
        signUp()
        val topic = topic(unique("Editable"))
        val title = topic.title
        val read = openTopic(topic)
        // The owner's items appear only after the topic loads, hence the wait. The click returns
        // true when handled, and a confirmation dialog is then accepted.
        assertTrue("the owner's menu offers edit", waitUntil { shadowOf(read).optionsMenu?.findItem(R.id.action_settings_edit_topic)?.isVisible == true })
        assertTrue(shadowOf(read).clickMenuItem(R.id.action_settings_edit_topic))
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        val next = awaitStarted(read)
        assertEquals(TopicCreatorActivity::class.java.name, next.component!!.className)
        val creator = follow(next) as TopicCreatorActivity
        assertTrue(waitUntil { creator.findViewById<Spinner>(R.id.forum_spinner).count > 0 })
        val titleEdit = creator.findViewById<EditText>(R.id.title_edit_text)
        // In edit mode the title is filled in after loading, and the publish button reads Save
        // instead of its create label.
        assertTrue("the topic's title is filled in", waitUntil { titleEdit.text.toString() == title })
        assertEquals(string(R.string.save), creator.findViewById<Button>(R.id.publish_button).text.toString())
        titleEdit.setText("$title (edited)")
        creator.findViewById<Button>(R.id.publish_button).performClick()
        val reopened = awaitStarted(creator)
        assertEquals(TopicActivity::class.java.name, reopened.component!!.className)
        // fetch re-reads the topic from the server, so this checks the saved title and not the
        // local object.
        assertEquals("$title (edited)", topic.fetch<Topic>().title)

        // archive it from the same menu: it leaves the forum
        val again = follow(reopened)
        assertTrue(awaitText(again, topic.body))
        assertTrue("the owner's menu offers archive", waitUntil { shadowOf(again).optionsMenu?.findItem(R.id.action_settings_archive_topic)?.isVisible == true })
        shadowOf(again).clickMenuItem(R.id.action_settings_archive_topic)
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        // Archiving closes the screen with RESULT_OK so the caller can refresh. On the server the
        // topic becomes hidden and drops out of the general forum's list.
        assertTrue("the screen closes", waitUntil { again.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(again).resultCode)
        assertTrue("the topic is hidden", topic.fetch<Topic>().isHidden)
        assertTrue("it leaves the forum's list", generalForumTopics().none { it.objectId == topic.objectId })
    }

    @Test
    fun othersTopicHasNoEditOrArchiveMenu() {
        signUp("Owner")
        val topic = topic(unique("Not mine"))
        signUp("Reader")
        val read = openTopic(topic)
        // The condition never holds, so this simply lets the screen run for the whole wait.
        // Without it, the absence checks below could pass before the menu was ever built.
        waitUntil(2) { false }
        assertNull(shadowOf(read).optionsMenu?.findItem(R.id.action_settings_edit_topic))
        assertNull(shadowOf(read).optionsMenu?.findItem(R.id.action_settings_archive_topic))
    }

    /**
     * Runs findTopics(0) through its callback; a null list becomes empty so the wait can end, and
     * the assertion fails if the callback never arrives.
     */
    private fun generalForumTopics(): List<Topic> {
        var list: List<Topic>? = null
        generalForum().findTopics(0) { l, _ -> list = l ?: emptyList() }
        assertTrue(waitUntil { list != null })
        return list!!
    }

    /**
     * Depth-first search that returns the first ListView found under the view, or null.
     */
    private fun findList(view: android.view.View): android.widget.ListView? {
        if (view is android.widget.ListView) return view
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) findList(view.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun reportATopicFromItsOptions() {
        signUp("Author")
        val topic = topic(unique("Reported"))
        signUp("Reporter")
        val read = openTopic(topic)
        read.findViewById<android.view.View>(R.id.options_button_relative_layout).performClick()
        // The options popup is taken from the application shadow; its first item, index 0, is the
        // one expected to start ReportActivity.
        val popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue("the options menu shows", popup.isShowing)
        val list = findList(popup.contentView)!!
        list.performItemClick(list.getChildAt(0), 0, 0)
        val next = awaitStarted(read)
        assertEquals(ReportActivity::class.java.name, next.component!!.className)
        val report = follow(next)
        assertTrue(awaitText(report, string(R.string.choose_the_reason_for_your_report)))
        clickText(report, string(R.string.report_its_annoying_or_bad_taste))
        assertTrue(waitUntil { report.isFinishing })
        // Choosing a reason sends the report, closes the screen and shows the confirmation toast.
        assertEquals(string(R.string.your_report_has_been_sent), ShadowToast.getTextOfLatestToast())
    }
}
