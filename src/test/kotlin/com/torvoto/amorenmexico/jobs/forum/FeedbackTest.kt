/*
 * Exercises the feedback form and the two rating dialogs. The form is reached by choosing a
 * category, and its send button checks the input. The FiveStars dialog is raised directly on the
 * forums screen, and its rating is set through its RatingBar. The test reads which screen the
 * rating starts and whether the "already shown" flag is set; that flag lives in the app's shared
 * preferences, so it is cleared between ratings. ExitFiveStars is followed through three calls,
 * with its exit callback counted.
 */
package com.torvoto.amorenmexico.jobs.forum

import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RatingBar
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.libs.fivestars.ExitFiveStars
import com.torvoto.amorenmexico.libs.fivestars.FiveStars
import com.torvoto.amorenmexico.views.feedback.choose.ChooseFeedbackActivity
import com.torvoto.amorenmexico.views.feedback.send.SendFeedbackActivity
import com.torvoto.amorenmexico.views.forum.ForumsListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/* Sending feedback, and the rating dialog: a low rating leads to feedback, a high one to the store. */
class FeedbackTest : ForumJobs() {

    @Test
    fun sendFeedbackAfterChoosingACategory() {
        signUp()
        val choose = start(ChooseFeedbackActivity::class.java)
        assertTrue(awaitText(choose, "Tengo una idea"))
        clickText(choose, "Tengo una idea")
        // The started intent is consumed and then followed, so the category chosen here travels on
        // to SendFeedbackActivity.
        val next = awaitStarted(choose)
        assertEquals(SendFeedbackActivity::class.java.name, next.component!!.className)
        val send = follow(next)

        // neither a reason nor a comment: refused
        send.findViewById<android.view.View>(R.id.sendButtonRelativeLayout).performClick()
        // An empty send shows a hint text and leaves the screen open.
        assertTrue(awaitText(send, string(R.string.choose_one_of_the_options_and_or_write_a_comment)))
        assertFalse(send.isFinishing)

        // one reason at a time
        val likeApp = send.findViewById<CheckBox>(R.id.likeAppCheckBox)
        val slow = send.findViewById<CheckBox>(R.id.slowAndCrashCheckBox)
        likeApp.performClick()
        slow.performClick()
        // Checking a second reason unchecks the first one: after likeApp and then slow, only slow
        // stays checked.
        assertTrue(slow.isChecked)
        assertFalse(likeApp.isChecked)

        send.findViewById<EditText>(R.id.bodyEditText).setText("It is slow on my phone")
        send.findViewById<android.view.View>(R.id.sendButtonRelativeLayout).performClick()
        // A valid send finishes the screen at once, without waiting on the server, and thanks the
        // user with a toast.
        assertTrue(send.isFinishing)
        assertEquals(string(R.string.thanks_for_your_feedback), ShadowToast.getTextOfLatestToast())
    }

    /**
     * Starts the forums screen and raises the rating dialog over it with its No and Later buttons
     * disabled, so only the stars are left to act on. Setting the bar's rating alone is what the
     * tests expect to start the next screen.
     */
    private fun rate(stars: Float): ForumsListActivity {
        val activity = start(ForumsListActivity::class.java)
        FiveStars(activity, 0).setDisableNoButton(true).setDisableLaterButton(true).show()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue("the rating dialog shows", dialog.isShowing)
        val bar = dialog.findViewById<RatingBar>(R.id.ratingBar)
        bar.rating = stars
        return activity
    }

    @Test
    fun lowRatingLeadsToFeedbackHighRatingToTheStore() {
        signUp()
        val low = rate(3f)
        // Three stars count as low, so the feedback form opens, and the dialog is then marked as
        // already shown.
        assertEquals(SendFeedbackActivity::class.java.name, awaitStarted(low).component!!.className)
        assertTrue("rated once, not asked again", FiveStars.isAlreadyShown())

        // a fresh install (the flag cleared) rates high
        low.getSharedPreferences(low.packageName, 0).edit().clear().commit()
        val high = rate(5f)
        val store = awaitStarted(high)
        // Five stars count as high and open the app's store page through ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.torvoto.amorenmexico", store.dataString)
    }

    @Test
    fun exitDialogAsksForARatingUntilRatedThenOnlyConfirms() {
        signUp()
        val activity = start(ForumsListActivity::class.java)
        var exits = 0
        // The lambda passed in is the exit action, and exits counts how often it runs.
        ExitFiveStars.showExitDialog(activity) { exits++ }
        val rating = ShadowDialog.getLatestDialog()
        assertTrue(rating.isShowing)
        assertTrue("the exit dialog offers stars", rating.findViewById<RatingBar>(R.id.ratingBar) != null)
        // The positive button is Exit, and it runs the callback.
        pressDialogButton(android.content.DialogInterface.BUTTON_POSITIVE)
        assertTrue("its Exit button exits", waitUntil { exits == 1 })

        // a low rating from the exit dialog leads to feedback and does not exit
        ExitFiveStars.showExitDialog(activity) { exits++ }
        ShadowDialog.getLatestDialog().findViewById<RatingBar>(R.id.ratingBar).rating = 2f
        assertEquals(SendFeedbackActivity::class.java.name, awaitStarted(activity).component!!.className)
        // A rating of 2 starts feedback instead, leaving exits at 1.
        assertEquals(1, exits)

        // once rated, exiting only asks for confirmation
        ExitFiveStars.showExitDialog(activity) { exits++ }
        // Once rated, the dialog carries only the confirmation text, and its positive button still
        // exits.
        assertTrue(dialogShows(string(R.string.are_you_sure_you_want_to_exit)))
        pressDialogButton(android.content.DialogInterface.BUTTON_POSITIVE)
        assertTrue(waitUntil { exits == 2 })
    }
}
