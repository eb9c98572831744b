package com.torvoto.amorenmexico.jobs.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/* View look-ups and clicks shared by the start, sign-in and onboarding job tests. */

/* The shown TextView (or subclass) under root whose text is exactly text, or null. */
fun findText(root: View, text: String): TextView? {
    if (root is TextView && root.isShown && root.text.toString() == text) return root
    if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
    return null
}

/* Whether the activity's window shows the text (a snackbar shows in the activity's window). */
fun shows(activity: Activity, text: String): Boolean = findText(activity.window.decorView, text) != null

/* Whether the activity shows a snackbar with the text. */
fun snackbarShows(activity: Activity, text: String): Boolean {
    fun find(v: View): Boolean = (v is TextView && v.id == android.support.design.R.id.snackbar_text && v.isShown && v.text.toString() == text) ||
            (v is ViewGroup && (0 until v.childCount).any { find(v.getChildAt(it)) })
    return find(activity.window.decorView)
}

/* Whether the latest dialog shows the text. */
fun dialogShows(text: String): Boolean =
        ShadowDialog.getLatestDialog()?.let { it.isShowing && findText(it.window!!.decorView, text) != null } ?: false

/* Clicks what the user taps to hit the text: the nearest clickable view holding it. */
fun clickText(root: View, text: String) {
    val hits = ArrayList<View>()
    fun collect(v: View) {
        if (v is TextView && v.isShown && v.text.toString() == text) hits.add(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
    }
    collect(root)
    assertTrue("shown: $text", hits.isNotEmpty())
    val target = hits.asSequence().mapNotNull { hit ->
        var view: View? = hit
        while (view != null && !view.isClickable) view = view.parent as? View
        view
    }.firstOrNull()
    assertNotNull("clickable: $text", target)
    target!!.performClick()
}

fun clickDialogText(text: String) = clickText(ShadowDialog.getLatestDialog().window!!.decorView, text)

/* Starts the activity the given one started last (as the system would), through its intent. */
@Suppress("UNCHECKED_CAST")
fun startNext(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

/* A small real image file, as a gallery or camera would hand one over. */
fun writePhoto(): java.io.File {
    val file = java.io.File(org.robolectric.RuntimeEnvironment.getApplication().cacheDir, "photo-" + System.nanoTime() + ".png")
    val bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
    bitmap.eraseColor(android.graphics.Color.RED)
    file.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/* The email screen (sign-in and sign-up tabs) on its sign-up tab; returns the sign-up tab's view. */
fun openSignUpTab(screen: Activity): View {
    clickText(screen.window.decorView, "Sign up")
    org.robolectric.shadows.ShadowLooper.idleMainLooper()
    val fragment = (screen as android.support.v4.app.FragmentActivity).supportFragmentManager.fragments
            .first { it is com.torvoto.amorenmexico.views.login.email.fragments.EmailSignUpFragment }
    return fragment.view!!
}

/* Whether the app's socket (SocketDataSource) is connected and listens on the channel of the UserInfo. */
fun socketListensTo(userInfoId: String): Boolean {
    val field = com.torvoto.amorenmexico.base.SocketDataSource::class.java.getDeclaredField("socket").apply { isAccessible = true }
    val socket = field.get(com.torvoto.amorenmexico.base.SocketDataSource.instance) as io.socket.client.Socket?
    return socket?.connected() == true && socket.hasListeners("user-info-channel-$userInfoId")
}
