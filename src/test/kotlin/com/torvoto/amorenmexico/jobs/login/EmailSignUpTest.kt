/*
 * Drives the email sign-up tab of EmailLoginActivity as a user would. open() builds the activity
 * and switches to the sign-up tab. After that, pickPhoto, type, chooseBirthday and create all act
 * on the shared screen and tab. The first test fills every field, then checks that home starts and
 * that the account, its photo and its gender can be read back from the server. The second test
 * presses create after each partial step. It checks that the validation snackbars come in a fixed
 * order, ending with the server refusing an email that is already registered.
 */
package com.torvoto.amorenmexico.jobs.login

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.parse.ParseUser
import com.torvoto.amorenmexico.AppTest
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.models.Photo
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.views.MainActivity
import com.torvoto.amorenmexico.views.login.email.EmailLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/* Job 3: create an account with email on the sign-up tab (photo, name, birthday, gender, email, password). */
class EmailSignUpTest : AppTest() {

    /**
     * Set by open(). Every helper reads screen and tab, so calling any helper before open() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var screen: Activity
    private lateinit var tab: View

    private fun open() {
        // setup() runs create, start and resume, so the views exist before the "Sign up" text is
        // clicked.
        screen = Robolectric.buildActivity(EmailLoginActivity::class.java).setup().get()
        tab = openSignUpTab(screen)
        // The condition never holds, so this call is used only for its one-unit wait, not for its
        // result.
        waitUntil(1) { false } // the portal loads
    }

    private fun pickPhoto(file: File) {
        // Granting storage up front lets the Gallery choice go straight to the picker instead of
        // stopping at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        tab.findViewById<View>(R.id.profilePhotoRelativeLayout).performClick()
        assertTrue(waitUntil(5) { dialogShows("Gallery") })
        clickDialogText("Gallery")
        val request = shadowOf(screen).nextStartedActivityForResult
        // Besides comparing, this pops the same intent from the plain started-activity queue.
        // Without it, the later nextStarted(screen) wait for home would get the gallery intent
        // instead of MainActivity.
        assertEquals(request.intent, nextStarted(screen))
        // The picker's answer is a list of file paths under "PHOTOS"; here the list holds the one
        // written file.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("PHOTOS", arrayListOf(file.path)))
        waitUntil(1) { false }
    }

    private fun type(id: Int, text: String) = tab.findViewById<EditText>(id).setText(text)

    private fun chooseBirthday(year: Int, month: Int, day: Int) {
        tab.findViewById<View>(R.id.birthdayButton).performClick()
        // Fails with ClassCastException if the birthday button opens anything other than a date
        // picker.
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The month is zero-based, so 4 selects the fifth month.
        dialog.updateDate(year, month, day)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil(1) { !dialog.isShowing }
    }

    private fun create() = tab.findViewById<View>(R.id.createAccountButton).performClick()

    @Test
    fun signUpCreatesTheAccountWithItsProfilePhotoThenOpensHome() {
        open()
        // nanoTime keeps the address unique on every run, so sign-up never hits an account left on
        // the server by an earlier run.
        val email = "signup" + System.nanoTime() + "@example.com"
        pickPhoto(writePhoto())
        type(R.id.nameEditText, "Lucia")
        type(R.id.lastNameEditText, "Fernandez")
        type(R.id.emailEditText, email)
        type(R.id.passwordEditText, AppTest.PASSWORD)
        chooseBirthday(1995, 4, 10)
        tab.findViewById<View>(R.id.femaleRadioButton).performClick()
        create()

        var main: Intent? = null
        // The generous wait covers the photo upload and server calls made between create and the
        // start of home.
        assertTrue(waitUntil(30) { main = nextStarted(screen); main != null })
        assertEquals(MainActivity::class.java.name, main!!.component!!.className)

        // read back through the app's models, from the server
        val user = ParseUser.logIn(email, AppTest.PASSWORD) as User
        // profilePhoto is only a pointer on the user; fetch loads the photo's own fields from the
        // server.
        val photo = user.profilePhoto!!.fetch<Photo>()
        assertNotNull(photo.originalUrl)
        assertNotNull(photo.thumbnailUrl)
        // 64 is the width of the 64×48 bitmap that writePhoto encodes, so the stored original
        // keeps the picked file's size.
        assertEquals(64, photo.originalWidth)
        assertEquals("female", user.getString("gender"))
        // displayName holds the first name alone ("Lucia"), not the first and last name together.
        assertEquals("Lucia", user.displayName)
    }

    @Test
    fun missingOrMalformedFieldsAndATakenEmailAreRefused() {
        // Registers another account only to obtain an email that is already taken. Logging out
        // afterwards means the screen opens with no session.
        val taken = signUp().email
        ParseUser.logOut()
        open()
        // Local checks run in this order: photo, name, last name, email format, birthday, gender.
        // Each create below shows the first check that still fails, so the fields are filled one
        // step at a time.
        create()
        assertTrue(waitUntil(5) { snackbarShows(screen, "Choose your profile photo") })
        pickPhoto(writePhoto())
        type(R.id.nameEditText, "Lucia")
        create()
        assertTrue(waitUntil(5) { snackbarShows(screen, "Enter your last name") })
        type(R.id.lastNameEditText, "Fernandez")
        type(R.id.emailEditText, "lucia@")
        type(R.id.passwordEditText, AppTest.PASSWORD)
        create()
        assertTrue(waitUntil(5) { snackbarShows(screen, "Invalid email") })
        // A taken but well-formed email passes every local check. It is refused only by the
        // server, after birthday and gender are also set.
        type(R.id.emailEditText, taken)
        create()
        assertTrue(waitUntil(5) { snackbarShows(screen, "Enter your birthday") })
        chooseBirthday(1995, 4, 10)
        create()
        assertTrue(waitUntil(5) { snackbarShows(screen, "Choose your gender") })
        tab.findViewById<View>(R.id.maleRadioButton).performClick()
        create()
        // This uses the default wait, because the refusal comes back from the server rather than
        // from local validation.
        assertTrue(waitUntil { snackbarShows(screen, "Email already taken") })
        assertNull(nextStarted(screen))
        // A refused sign-up must leave neither a started activity nor a Parse session.
        assertNull(ParseUser.getCurrentUser())
    }
}
