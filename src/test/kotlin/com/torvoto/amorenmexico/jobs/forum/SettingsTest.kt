/*
 * Robolectric tests that drive the settings screens through their views and check what each change
 * writes to the server: UserInfo fields for the switches, and the device installation's portal for
 * the language. The first test flips one general switch and two notification switches, re-reading
 * UserInfo after each click because the write lands later than the click. The second test sets the
 * admin flag directly on the server so the language row appears, then moves the portal to English.
 * Both tests call signUp first, so User.loggedUser is set before userInfo() dereferences it.
 */
package com.torvoto.amorenmexico.jobs.forum

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.support.v7.widget.SwitchCompat
import android.view.View
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.ServerSettings
import com.torvoto.amorenmexico.models.Installation
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.views.MainActivity
import com.torvoto.amorenmexico.views.settings.NotificationsSettingsActivity
import com.torvoto.amorenmexico.views.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/* General settings and notification settings saved with updateSettings. */
@org.robolectric.annotation.Config(qualifiers = "w400dp-h1400dp")
class SettingsTest : ForumJobs() {

    /**
     * Blocks on getUserInfoAsync(true) and is called again inside every wait, so each comparison
     * sees a fresh read; the !! throws if nobody is logged in.
     */
    private fun userInfo(): UserInfo = await(User.loggedUser!!.getUserInfoAsync(true))

    /* The switch in the settings row that shows the title. */
    private fun switchOf(activity: android.app.Activity, title: String): SwitchCompat {
        // Starting from the title's text view, the loop climbs parents until an ancestor holds an
        // option_switch_compat, so the switch returned is the one in the same row as the title
        // rather than the first switch on screen.
        var v: View = findText(activity.window.decorView, title)!!
        while (v.findViewById<View>(R.id.option_switch_compat) == null) v = v.parent as View
        return v.findViewById(R.id.option_switch_compat)
    }

    @Test
    fun generalAndNotificationSettingsAreSaved() {
        signUp()
        // Reading the starting value lets the test pass whatever the default is: it only requires
        // the flag to become its negation.
        val before = userInfo().settingsShowLastActiveAt
        val settings = start(SettingsActivity::class.java)
        assertTrue(awaitText(settings, string(R.string.show_my_last_connection)))
        assertFalse("a user who is not an admin has no language row", shows(settings, string(R.string.language)))
        switchOf(settings, string(R.string.show_my_last_connection)).performClick()
        assertTrue("the setting is saved", waitUntil { userInfo().settingsShowLastActiveAt == !before })
        // A fresh SettingsActivity must load the saved value into its switch, which shows the
        // screen reads stored settings and not just the earlier click's local state.
        val again = start(SettingsActivity::class.java)
        assertTrue(awaitText(again, string(R.string.show_my_last_connection)))
        assertEquals(!before, switchOf(again, string(R.string.show_my_last_connection)).isChecked)

        // The first settings activity is still running, so its notifications row can be clicked
        // after the second one was opened.
        clickText(settings, string(R.string.notifications))
        val next = awaitStarted(settings)
        assertEquals(NotificationsSettingsActivity::class.java.name, next.component!!.className)
        val notifications = follow(next)
        assertTrue(awaitText(notifications, string(R.string.vibration)))
        // As above, each notification flag is captured before its click and must end up inverted.
        val vibration = userInfo().settingsNotificationVibrationEnable
        switchOf(notifications, string(R.string.vibration)).performClick()
        assertTrue("vibration is saved", waitUntil { userInfo().settingsNotificationVibrationEnable == !vibration })
        val profileVisits = userInfo().settingsNotificationNewProfileVisits
        switchOf(notifications, string(R.string.visits_to_my_profile)).performClick()
        assertTrue("profile visits are saved", waitUntil { userInfo().settingsNotificationNewProfileVisits == !profileVisits })
    }

    /* The row that shows the title, with its check mark. */
    private fun checked(activity: android.app.Activity, title: String): Boolean {
        // Uses the same parent walk as switchOf, but looks for check_image_view. A row reads as
        // checked only when that image is VISIBLE, so INVISIBLE and GONE both count as unchecked.
        var v: View = findText(activity.window.decorView, title)!!
        while (v.findViewById<View>(R.id.check_image_view) == null) v = v.parent as View
        return v.findViewById<View>(R.id.check_image_view).visibility == View.VISIBLE
    }

    @Test
    fun anAdminMovesTheDeviceToTheEnglishPortal() {
        signUp()
        // A device always has an ANDROID_ID (Robolectric has none): the start run then fills the installation.
        Settings.Secure.putString(Application.instance.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // a normal permission of the manifest, granted at install on a device (saveEventually needs it)
        org.robolectric.Shadows.shadowOf(Application.instance).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE)
        // Once ANDROID_ID and network-state permission are present, this run can fill the
        // installation. The language screen needs a portal to mark one language as checked, hence
        // the wait that follows.
        Application.instance.saveInstallationInformation()
        assertTrue(waitUntil { Installation.getDeviceInstallation()!!.getPortal() != null })
        // only the master key writes the admin flag: the app has no path to it
        val request = Request.Builder().url(ServerSettings.PARSE_SERVER_URL + "classes/UserInfo/" + userInfo().objectId)
                .header("X-Parse-Application-Id", ServerSettings.PARSE_APP_ID).header("X-Parse-Master-Key", "local-stub-master-key")
                .put(RequestBody.create(MediaType.parse("application/json"), "{\"admin\":true}")).build()
        // This is a Parse REST PUT of {"admin":true} on the user's UserInfo row; use closes the
        // response after the success check.
        OkHttpClient().newCall(request).execute().use { assertTrue(it.isSuccessful) }
        // This discarded read refreshes the logged user's info after the server-side change,
        // before the settings screen is built.
        userInfo()

        val settings = start(SettingsActivity::class.java)
        assertTrue(awaitText(settings, string(R.string.language)))
        clickText(settings, string(R.string.language))
        val languages = follow(awaitStarted(settings))
        assertTrue(awaitText(languages, string(R.string.english)))
        // The installation starts on the Spanish portal, so Spanish carries the check mark and
        // English does not.
        assertTrue("the device's portal is checked", checked(languages, string(R.string.spanish)))
        assertFalse(checked(languages, string(R.string.english)))

        clickText(languages, string(R.string.english))
        // Choosing English first asks for confirmation; the positive button must restart the app.
        assertTrue(dialogShows(string(R.string.would_you_like_to_change_language)))
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        val restart = awaitStarted(languages)
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // The restart intent must carry FLAG_ACTIVITY_CLEAR_TASK; the bitwise and is non-zero only
        // when that bit is set.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // fetchIfNeeded loads the portal's Language pointer, and its code must now be "en".
        assertEquals("en", portal().language.fetchIfNeeded<com.torvoto.amorenmexico.models.Language>().code)
    }
}
