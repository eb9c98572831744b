package com.torvoto.amorenmexico.jobs.forum

import android.support.v7.widget.SwitchCompat
import android.view.View
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.views.settings.NotificationsSettingsActivity
import com.torvoto.amorenmexico.views.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/* General settings and notification settings saved with updateSettings. */
@org.robolectric.annotation.Config(qualifiers = "w400dp-h1400dp")
class SettingsTest : ForumJobs() {

    private fun userInfo(): UserInfo = await(User.loggedUser!!.getUserInfoAsync(true))

    /* The switch in the settings row that shows the title. */
    private fun switchOf(activity: android.app.Activity, title: String): SwitchCompat {
        var v: View = findText(activity.window.decorView, title)!!
        while (v.findViewById<View>(R.id.option_switch_compat) == null) v = v.parent as View
        return v.findViewById(R.id.option_switch_compat)
    }

    @Test
    fun generalAndNotificationSettingsAreSaved() {
        signUp()
        val before = userInfo().settingsShowLastActiveAt
        val settings = start(SettingsActivity::class.java)
        assertTrue(awaitText(settings, string(R.string.show_my_last_connection)))
        assertFalse("a user who is not an admin has no language row", shows(settings, string(R.string.language)))
        switchOf(settings, string(R.string.show_my_last_connection)).performClick()
        assertTrue("the setting is saved", waitUntil { userInfo().settingsShowLastActiveAt == !before })
        val again = start(SettingsActivity::class.java)
        assertTrue(awaitText(again, string(R.string.show_my_last_connection)))
        assertEquals(!before, switchOf(again, string(R.string.show_my_last_connection)).isChecked)

        clickText(settings, string(R.string.notifications))
        val next = awaitStarted(settings)
        assertEquals(NotificationsSettingsActivity::class.java.name, next.component!!.className)
        val notifications = follow(next)
        assertTrue(awaitText(notifications, string(R.string.vibration)))
        val vibration = userInfo().settingsNotificationVibrationEnable
        switchOf(notifications, string(R.string.vibration)).performClick()
        assertTrue("vibration is saved", waitUntil { userInfo().settingsNotificationVibrationEnable == !vibration })
        val profileVisits = userInfo().settingsNotificationNewProfileVisits
        switchOf(notifications, string(R.string.visits_to_my_profile)).performClick()
        assertTrue("profile visits are saved", waitUntil { userInfo().settingsNotificationNewProfileVisits == !profileVisits })
    }
}
