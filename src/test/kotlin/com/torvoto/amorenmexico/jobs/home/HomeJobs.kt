package com.torvoto.amorenmexico.jobs.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.parse.FunctionCallback
import com.parse.ParseException
import com.parse.ParseUser
import com.torvoto.amorenmexico.AppTest
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/* Helpers of the home, discovery and matching job tests: fresh users made through the app's own
 * model and controller code, screens started through their intents, views found by their texts. */
abstract class HomeJobs : AppTest() {

    class Person(val user: User, val email: String, val userInfoId: String, val name: String)

    fun person(name: String, gender: String = "male", photo: Boolean = false): Person {
        val user = signUp(name, gender)
        if (photo) givePhoto(user)
        return Person(user, user.email, await(user.getUserInfoAsync(true)).objectId, name)
    }

    /* Logs the person in; the app caches the logged user's UserInfo in one static field that a new
     * login does not clear, so it is read again here. */
    fun logIn(person: Person) {
        ParseUser.logIn(person.email, PASSWORD)
        await(User.loggedUser!!.getUserInfoAsync(true))
    }

    /* Fills in what the complete-profile screen asks for (birthday, ages, what they look for, whom
     * to show), through the same UserInfo updates; shows the opposite gender by default. */
    fun completeProfile(showMen: Boolean = User.loggedUser!!.getString("gender") == "female", showWomen: Boolean = !showMen) {
        val info = await(User.loggedUser!!.getUserInfoAsync(true))
        call { info.updateBirthday(java.util.GregorianCalendar(1990, 5, 15).time, it) }
        call { info.updateSettingsDiscoveryAgeMin(18, it) }
        call { info.updateSettingsDiscoveryAgeMax(99, it) }
        call { info.updateSettingsDiscoveryLookingForRelationship(UserInfo.LOOKING_FOR_RELATIONSHIP_STABLE_RELATIONSHIP, it) }
        call { info.updateSettingsDiscoveryShowMen(showMen, it) }
        call { info.updateSettingsDiscoveryShowWomen(showWomen, it) }
        await(User.loggedUser!!.getUserInfoAsync(true))
    }

    /* Runs a cloud call that answers through a FunctionCallback and waits for it. */
    fun call(function: (FunctionCallback<HashMap<*, *>>) -> Unit) {
        var done = false
        var error: ParseException? = null
        function(FunctionCallback { _, e -> error = e; done = true })
        assertTrue("answer in time", waitUntil { done })
        error?.let { throw it }
    }

    private val started = ArrayList<ActivityController<*>>()

    fun <A : Activity> start(cls: Class<A>, intent: Intent? = null): ActivityController<A> =
            Robolectric.buildActivity(cls, intent).setup().also { started.add(it) }

    /* Closes the screens a test opened, so they stop listening to payloads and bus events. */
    @After
    fun closeScreens() {
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    /* Lets time pass on the main looper (animations, posted delays), idling as it goes. */
    fun idleFor(millis: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = millis
        while (left > 0) {
            looper.idleFor(Duration.ofMillis(50))
            left -= 50
        }
    }

    /* Waits until the condition holds, letting the main looper's clock run (for animations). */
    fun waitRunning(seconds: Int = 20, condition: () -> Boolean): Boolean =
            waitUntil(seconds) { idleFor(50); condition() }

    fun findText(root: View, text: String): TextView? {
        if (root is TextView && root.isShown && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    fun shows(activity: Activity, text: String) = findText(activity.window.decorView, text) != null

    fun dialogShows(text: String): Boolean =
            ShadowDialog.getLatestDialog()?.let { it.isShowing && findText(it.window!!.decorView, text) != null } ?: false

    /* Clicks the nearest clickable view that holds the text (a dialog's title may read as its button). */
    fun clickText(root: View, text: String) {
        val matches = ArrayList<View>()
        fun collect(view: View) {
            if (view is TextView && view.isShown && view.text.toString() == text) matches.add(view)
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(root)
        assertTrue("shown: $text", matches.isNotEmpty())
        val target = matches.mapNotNull { match -> generateSequence(match) { it.parent as? View }.firstOrNull { it.isClickable } }.firstOrNull()
        assertNotNull("clickable: $text", target)
        target!!.performClick()
    }

    fun clickDialogText(text: String) = clickText(ShadowDialog.getLatestDialog().window!!.decorView, text)

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /* Waits for the activity to start another one; returns its intent. */
    fun awaitStarted(activity: Activity): Intent {
        var next: Intent? = null
        assertTrue("a screen is started", waitUntil { next = nextStarted(activity); next != null })
        return next!!
    }

    /* The texts of the shown TextViews under the view. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> if (view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun string(id: Int): String = Application.instance.getString(id)
}
