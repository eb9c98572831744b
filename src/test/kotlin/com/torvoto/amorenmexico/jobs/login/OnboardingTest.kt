/*
 * Drives two onboarding flows under Robolectric against the app's real models. The first test
 * opens the welcome intro through WelcomeIntroActivity.open and checks when it appears. The
 * intro's shown flag lives in SharedPreferencesHelper, so the test sets that flag before opening,
 * and after a skip a plain open starts nothing. The second test signs up a user, lets home
 * redirect to CompleteProfileActivity, and walks its validation one rule at a time. It then reads
 * the saved profile back through ParseUser and UserInfo, polling because the save may finish after
 * MainActivity has started.
 */
package com.torvoto.amorenmexico.jobs.login

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import com.parse.ParseUser
import com.torvoto.amorenmexico.AppTest
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.libs.SharedPreferencesHelper
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.views.MainActivity
import com.torvoto.amorenmexico.views.home.sections.HomeSectionsActivity
import com.torvoto.amorenmexico.views.intro.welcome.WelcomeIntroActivity
import com.torvoto.amorenmexico.views.user.completeprofile.CompleteProfileActivity
import com.torvoto.amorenmexico.views.user.completeprofile.CompleteProfileViewHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/* Job 6: the welcome intro on first run, and completing the profile. */
class OnboardingTest : AppTest() {

    @Test
    fun welcomeIntroShowsOnFirstRunOnlyUntilSkippedUnlessAskedFor() {
        // Forcing the flag to false keeps the outcome independent of any earlier state kept in
        // preferences; with it false, open must start the intro.
        SharedPreferencesHelper.getInstance().setIsWelcomeIntroShown(false) // first run
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WelcomeIntroActivity.open(host)
        // open starts the intro for a result from the host, so the request code is read from the
        // recorded request rather than from a started activity.
        val request = shadowOf(host).nextStartedActivityForResult
        assertEquals(WelcomeIntroActivity.WELCOME_INTRO_REQUEST_CODE, request.requestCode)

        val intro = startNext(request.intent)
        assertTrue(waitUntil(5) { shows(intro, intro.getString(R.string.find_out_if_you_like_someone_that_likes_you)) })
        // The id belongs to the AppIntro library's skip view, not to the app; skipping must finish
        // the intro with RESULT_CLOSED.
        intro.findViewById<View>(com.github.paolorotolo.appintro.R.id.skip).performClick()
        assertTrue(intro.isFinishing)
        assertEquals(WelcomeIntroActivity.RESULT_CLOSED, shadowOf(intro).resultCode)

        WelcomeIntroActivity.open(host)
        // After the skip, a plain open starts nothing, so no request is recorded.
        assertNull(shadowOf(host).nextStartedActivityForResult)
        WelcomeIntroActivity.open(host, true) // the profile menu's "tutorial"
        // The second argument true forces the intro even though it was already shown.
        assertEquals(WelcomeIntroActivity::class.java.name, shadowOf(host).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun homeAsksForAnIncompleteProfileAndContinueSavesIt() {
        signUp(gender = "male")
        val home = Robolectric.buildActivity(HomeSectionsActivity::class.java).setup().get()
        var next: Intent? = null
        // The lambda stores each started intent in next, so the matching intent is still at hand
        // for startNext after the wait.
        assertTrue(waitUntil { next = nextStarted(home); next?.component?.className == CompleteProfileActivity::class.java.name })
        val screen = startNext(next!!)
        // The condition never holds, so the result is ignored; the call only gives the screen time
        // to load before the clicks.
        waitUntil(2) { false }

        val cont = screen.findViewById<View>(R.id.continueButton)
        // Continue with nothing filled in reports the birthday first; the steps below satisfy each
        // rule in turn and check the next message: birthday, gender looked for, kind of
        // relationship.
        cont.performClick()
        assertTrue(waitUntil(5) { snackbarShows(screen, "Enter your birthday") })
        screen.findViewById<View>(R.id.birthdayButton).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(1994, Calendar.MARCH, 7)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil(1) { !dialog.isShowing }
        // looking for nobody is refused
        for (id in listOf(R.id.lookingForMaleButton, R.id.lookingForFemaleButton)) {
            val button = screen.findViewById<View>(id)
            // Only buttons reported as enabled are clicked, so a click switches an enabled choice
            // off and neither gender is left chosen after the loop.
            if (CompleteProfileViewHelper.isGenderEnable(button)) button.performClick()
        }
        cont.performClick()
        assertTrue(waitUntil(5) { snackbarShows(screen, screen.getString(R.string.choose_gender_you_are_looking_for)) })
        screen.findViewById<View>(R.id.lookingForFemaleButton).performClick()
        cont.performClick()
        assertTrue(waitUntil(5) { snackbarShows(screen, screen.getString(R.string.choose_kind_of_relationship_what_you_are_looking_for)) })
        screen.findViewById<View>(R.id.toFunButton).performClick()
        // Choosing the relationship kind alone starts nothing; only Continue leaves for
        // MainActivity.
        assertNull(nextStarted(screen))
        cont.performClick()
        val main = nextStarted(screen)!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)

        // read back through the app's model, from the server
        val info = (ParseUser.getCurrentUser() as User).getUserInfoAsync().blockingGet()
        // fetch reloads the UserInfo inside the polled condition, since the server may not yet
        // hold the save when MainActivity is started.
        assertTrue(waitUntil {
            info.fetch<UserInfo>().isProfileComplete &&
                    info.settingsDiscoveryDiscoveryLookingForRelationship == UserInfo.LOOKING_FOR_RELATIONSHIP_FUN
        })
        // Only the year of the stored birthday is compared, the 1994 set through updateDate above.
        assertEquals(1994, Calendar.getInstance().apply { time = info.birthday }.get(Calendar.YEAR))
    }
}
