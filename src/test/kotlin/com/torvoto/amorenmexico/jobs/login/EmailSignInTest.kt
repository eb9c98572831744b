/*
 * Walks the email sign-in path: LoginActivity's more-options dialog gives the intent for
 * EmailLoginActivity, which the test starts itself, then fills the email and password fields and
 * taps sign in. A good sign-in must start MainActivity flagged as coming from login, with that
 * user current. Each bad input must show its own snackbar message and start nothing.
 */
package com.torvoto.amorenmexico.jobs.login

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.parse.ParseUser
import com.torvoto.amorenmexico.AppTest
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.views.MainActivity
import com.torvoto.amorenmexico.views.login.LoginActivity
import com.torvoto.amorenmexico.views.login.email.EmailLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/* Job 4: sign in with email from the login screen's "more options". */
class EmailSignInTest : AppTest() {

    /* Login screen, more options, "Log in with email": the email screen on its sign-in tab. */
    private fun openEmailSignIn(): Activity {
        // Built directly, as this class extends AppTest rather than HomeJobs and has no start
        // helper.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<android.view.View>(R.id.more_options_button_relative_layout).performClick()
        assertTrue(waitUntil(5) { dialogShows("Log in with email") })
        clickDialogText("Log in with email")
        // Robolectric only records the intent; startNext then brings the email screen up.
        val next = nextStarted(login)!!
        assertEquals(EmailLoginActivity::class.java.name, next.component!!.className)
        val screen = startNext(next)
        // A condition that never holds, used as a short pause so the new screen can settle; the
        // result is ignored.
        waitUntil(1) { false }
        return screen
    }

    private fun signIn(screen: Activity, email: String, password: String) {
        screen.findViewById<EditText>(R.id.emailEditText).setText(email)
        screen.findViewById<EditText>(R.id.passwordEditText).setText(password)
        screen.findViewById<android.view.View>(R.id.signInButton).performClick()
    }

    @Test
    fun signInWithEmailOpensHome() {
        val email = signUp().email
        ParseUser.logOut()
        val screen = openEmailSignIn()
        // Spaces around the email: the check below expects the current user's email to equal the
        // plain address.
        signIn(screen, "  $email ", AppTest.PASSWORD)
        var main: Intent? = null
        assertTrue(waitUntil { main = nextStarted(screen); main != null })
        assertEquals(MainActivity::class.java.name, main!!.component!!.className)
        // The MainActivity intent must carry CAME_FROM_LOGIN as true.
        assertTrue(main!!.getBooleanExtra(LoginActivity.CAME_FROM_LOGIN, false))
        assertEquals(email, ParseUser.getCurrentUser()?.email)
    }

    @Test
    fun emptyOrMalformedFieldsAndWrongCredentialsAreRefused() {
        val email = signUp().email
        ParseUser.logOut()
        val screen = openEmailSignIn()
        // The cases run in order on the same screen, which stays open after each refusal, e.g. "
        // " must give "Enter your email".
        for ((input, message) in listOf(
                Pair("   ", AppTest.PASSWORD) to "Enter your email",
                Pair("not-an-email", AppTest.PASSWORD) to "Invalid email",
                Pair(email, "  ") to "Enter your password",
                Pair(email, "wrong-password") to "Wrong credentials")) {
            signIn(screen, input.first, input.second)
            assertTrue(message, waitUntil { snackbarShows(screen, message) })
            // No screen is started after any refused attempt.
            assertNull(nextStarted(screen))
        }
        // No attempt logged a user in.
        assertNull(ParseUser.getCurrentUser())
    }
}
