package com.torvoto.amorenmexico.jobs.forum

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torvoto.amorenmexico.AppTest
import com.torvoto.amorenmexico.base.Application
import com.parse.ParseACL
import com.torvoto.amorenmexico.models.Forum
import com.torvoto.amorenmexico.models.Portal
import com.torvoto.amorenmexico.models.Topic
import com.torvoto.amorenmexico.models.User
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/* Helpers of the forum, topic, feed, feedback and settings job tests: screens started through their
 * intents, views found by their texts, data made through the app's own model code. */
abstract class ForumJobs : AppTest() {

    fun unique(name: String) = name + " " + (System.nanoTime() % 100000000)

    /* The forum the server seeds for the app's portal. */
    fun generalForum(): Forum = topForums(portal()).first { it.getString("name") == "General" }

    fun topForums(portal: Portal): List<Forum> = com.parse.ParseQuery.getQuery(Forum::class.java)
            .whereEqualTo("portal", portal).whereDoesNotExist("parent").find()

    /* A topic of the logged user, saved the way the topic creator saves it. */
    fun topic(title: String, body: String = "Body of $title", forum: Forum = generalForum()): Topic {
        val topic = Topic()
        topic.init(User.loggedUser!!, forum, title, body)
        topic.save()
        return topic
    }

    /* A public top-level forum of the app's portal, without sub-forums, listed last. */
    fun forum(name: String): Forum = Forum().apply {
        put("portal", portal()); put("name", name); put("active", true); put("hasSubforums", false); put("sort", 100)
        acl = ParseACL().apply { publicReadAccess = true }
        save()
    }

    fun <A : Activity> start(cls: Class<A>, intent: Intent = Intent()): A {
        intent.setClass(Application.instance, cls)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /* Starts the screen the intent names. */
    @Suppress("UNCHECKED_CAST")
    fun follow(intent: Intent): Activity =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    fun findText(root: View, text: String): TextView? {
        if (root is TextView && root.isShown && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    fun shows(activity: Activity, text: String) = findText(activity.window.decorView, text) != null

    fun awaitText(activity: Activity, text: String, seconds: Int = 20): Boolean = waitUntil(seconds) { shows(activity, text) }

    fun dialogShows(text: String): Boolean =
            ShadowDialog.getLatestDialog()?.let { it.isShowing && findText(it.window!!.decorView, text) != null } ?: false

    /* Clicks the nearest clickable view that holds the text. */
    fun clickText(root: View, text: String) {
        var view: View? = findText(root, text)
        assertNotNull("shown: $text", view)
        while (view != null && !view.isClickable) view = view.parent as? View
        assertNotNull("clickable: $text", view)
        view!!.performClick()
    }

    fun clickText(activity: Activity, text: String) = clickText(activity.window.decorView, text)

    /* Waits for the activity to start another one; returns its intent. */
    fun awaitStarted(activity: Activity, seconds: Int = 20): Intent {
        var next: Intent? = null
        assertTrue("a screen is started", waitUntil(seconds) { next = shadowOf(activity).nextStartedActivity; next != null })
        return next!!
    }


    fun string(id: Int, vararg args: Any): String = Application.instance.getString(id, *args)
}

/* Presses a button of the latest alert dialog (support or platform). */
fun pressDialogButton(which: Int) {
    val dialog = ShadowDialog.getLatestDialog()
    val button = (dialog as? android.support.v7.app.AlertDialog)?.getButton(which) ?: (dialog as android.app.AlertDialog).getButton(which)
    button.performClick()
}
