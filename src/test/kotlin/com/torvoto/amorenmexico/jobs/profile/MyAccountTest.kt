/*
 * Drives the account screens: UserInfoActivity's row hub, MyProfileActivity's field editing,
 * PreferencesActivity's discovery filters and AccountActivity's logout. Editing follows one
 * pattern. edit clears the recorded alert dialogs, taps the row's edit button and waits for a new
 * dialog, which the test then fills in or picks from. Each change is asserted first on the row's
 * value text and then on the UserInfo reread from the server through myInfo. The preferences test
 * also listens on RxBus for the update event sent on back.
 */
package com.torvoto.amorenmexico.jobs.profile

import android.app.AlertDialog
import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.RxBus
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.views.MainActivity
import com.torvoto.amorenmexico.views.user.account.AccountActivity
import com.torvoto.amorenmexico.views.user.info.UserInfoActivity
import com.torvoto.amorenmexico.views.user.myprofile.MyProfileActivity
import com.torvoto.amorenmexico.views.user.preferences.PreferencesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/* Job 4: the account hub, editing my profile, my preferences, logging out. */
class MyAccountTest : ProfileJobTest() {

    /**
     * Returns the valueTextView text inside the item row rowId, as read by text.
     */
    private fun rowValue(activity: android.app.Activity, rowId: Int): String? = text(activity.findViewById(rowId), R.id.valueTextView)

    private fun edit(activity: android.app.Activity, rowId: Int) {
        // Resetting first stops getLatestAlertDialog from returning a dialog from an earlier edit,
        // which could pass the wait without a new dialog.
        ShadowAlertDialog.reset()
        activity.findViewById<View>(rowId).findViewById<View>(R.id.editButton).performClick()
        assertTrue(waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
    }

    /**
     * Searches a dialog's views depth-first for the first EditText, so the test needs no id for
     * the input; it returns null when the tree has none.
     */
    private fun editText(root: View): EditText? {
        if (root is EditText) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) editText(root.getChildAt(i))?.let { return it }
        return null
    }

    /**
     * Blocks to read the logged user's UserInfo; the polled checks below call it on every attempt,
     * so each attempt reads it again.
     */
    private fun myInfo(): UserInfo = User.loggedUser!!.getUserInfoAsync(true).blockingGet()

    @Test
    fun theHubOpensEditMyProfileWhereFieldsAreSaved() {
        signUpInfo("Bea", "female")
        val hub = start(UserInfoActivity::class.java, null)
        val rows = hub.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(waitUntil { "Edit my profile" in rowTexts(rows) })
        assertTrue(rowTexts(rows).containsAll(listOf("Visits to my profile", "My followers", "Blocked users")))
        // A plain user must not see the admin row that anAdminSeesTheModerationRows expects.
        assertFalse("admin rows hidden", rowTexts(rows).contains("Banned users"))
        clickRow(rows, "Edit my profile")
        val next = shadowOf(hub).nextStartedActivity
        assertEquals(MyProfileActivity::class.java.name, next.component!!.className)

        val screen = start(MyProfileActivity::class.java, next)
        // Edits start only once itemsContainer is shown.
        assertTrue(waitUntil { screen.findViewById<View>(R.id.itemsContainer).visibility == View.VISIBLE })
        edit(screen, R.id.occupationItem)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        editText(dialog.window!!.decorView)!!.setText("Nurse")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitUntil { rowValue(screen, R.id.occupationItem) == "Nurse" })

        edit(screen, R.id.maritalStatusItem)
        // Item 1 of the marital status list is Divorced, here and in preferences; the row updates
        // at once, with no wait.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals("Divorced", rowValue(screen, R.id.maritalStatusItem))

        edit(screen, R.id.aboutMeItem)
        val about = ShadowAlertDialog.getLatestAlertDialog()
        val aboutText = editText(about.window!!.decorView)!!
        aboutText.setText("x".repeat(300))
        // The field itself caps the text: 300 characters typed, 255 kept.
        assertEquals("about me is cut at 255", 255, aboutText.text.length)
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitUntil { rowValue(screen, R.id.aboutMeItem)?.length == 255 })

        // All three fields are checked together on the server copy, since the saves may complete
        // after the rows update.
        assertTrue(waitUntil { myInfo().let { it.settingsDiscoveryOccupation == "Nurse" && it.settingsDiscoveryMaritalStatus == UserInfo.MARITAL_STATUS_DIVORCED &&
                it.settingsDiscoveryDiscoveryAboutMe?.length == 255 } })
    }

    @Test
    fun anAdminSeesTheModerationRows() {
        val (_, info) = signUpInfo("Al")
        makeAdmin(info.objectId)
        val hub = start(UserInfoActivity::class.java, null)
        val rows = hub.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(waitUntil { rowTexts(rows).containsAll(listOf("Banned users", "Reports", "Edit my profile")) })
    }

    @Test
    fun preferencesSaveTheFiltersAndTellDiscoveryOnBack() {
        signUpInfo("Bea", "female")
        val screen = start(PreferencesActivity::class.java, null)
        assertTrue(waitUntil { screen.findViewById<View>(R.id.itemsContainer).visibility == View.VISIBLE })
        val events = ArrayList<RxBus.Type>()
        // The subscription starts before any edit, so the event sent on back is collected.
        RxBus.instance.toObservable().subscribe { events.add(it.type) }

        edit(screen, R.id.distanceItem)
        // Item 1 of the distance list shows as "Up to 200 km" and is stored as 200.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals("Up to 200 km", rowValue(screen, R.id.distanceItem))
        edit(screen, R.id.maritalStatusItem)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals("Divorced", rowValue(screen, R.id.maritalStatusItem))

        // Both the event and the saved filters are awaited after onBackPressed.
        screen.onBackPressed()
        assertTrue(waitUntil { RxBus.Type.TYPE_DISCOVERY_SETTINGS_UPDATED in events })
        // Preferences write the filter field settingsDiscoveryFilterMaritalStatus, not the
        // profile's own marital status.
        assertTrue(waitUntil { myInfo().let { it.settingsDiscoveryDistance == 200 && it.settingsDiscoveryFilterMaritalStatus == UserInfo.MARITAL_STATUS_DIVORCED } })
    }

    @Test
    fun logoutAsksThenLeavesForTheStartScreen() {
        signUpInfo("Bea", "female")
        val screen = start(AccountActivity::class.java, null)
        val rows = screen.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(waitUntil { "Logout" in rowTexts(rows) })
        clickRow(rows, "Logout")
        // Logout asks first, and confirmDialog accepts.
        confirmDialog()
        // peek leaves the intent recorded, so nextStartedActivity below can still take it.
        assertTrue(waitUntil { shadowOf(screen).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The logged user is cleared by the time the start screen is started.
        assertNull(User.loggedUser)
    }
}
