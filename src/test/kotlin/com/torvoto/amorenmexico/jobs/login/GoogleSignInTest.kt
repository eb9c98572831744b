/*
 * Drives Google sign-in from LoginActivity. signInWithGoogle clicks the Google button, takes the
 * recorded sign-in request, and answers it with a status and an optional account. After that, the
 * app's own Parse login and user creation run. The first test checks the new user and its socket
 * channel. It then has another user write to this one while logged out, and checks that signing in
 * again fills the local conversation cache. The second test covers a cancelled picker, a retry,
 * and an email already owned by a password account.
 */
package com.torvoto.amorenmexico.jobs.login

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.parse.ParseUser
import com.torvoto.amorenmexico.AppTest
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.cloud.ConversationController
import com.torvoto.amorenmexico.base.cloud.MessageController
import com.torvoto.amorenmexico.models.room.RoomConversation
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.views.MainActivity
import com.torvoto.amorenmexico.views.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/* Job 5 (Google): the Google account picker is answered as Google's sign-in activity answers; the
 * app's own path after it (Parse login with the Google authData, createUserByData, home) runs for real. */
class GoogleSignInTest : AppTest() {

    /**
     * Rebuilt on each signInWithGoogle call; startedMain and the asserts read the latest one.
     */
    private lateinit var login: Activity

    /* Taps "Google" on the login screen and answers the sign-in request with the account. */
    private fun signInWithGoogle(account: GoogleSignInAccount?, status: Status) {
        login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<android.view.View>(R.id.google_login_button_relative_layout).performClick()
        // The condition never holds, so this only waits for the click's work to post the sign-in
        // request.
        waitUntil(1) { false }
        val request = shadowOf(login).nextStartedActivityForResult
        // Checks the request code the login activity asked with; the answer below goes back for
        // that same request.
        assertEquals(4007, request.requestCode)
        // The status and account are read from these extras. With a null account the account key
        // is left out, as in a cancel.
        val answer = Intent().putExtra("googleSignInStatus", status)
        if (account != null) answer.putExtra("googleSignInAccount", account)
        // The result code is always RESULT_OK here; success or cancel is decided by the status
        // extra alone.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, answer)
    }

    /**
     * Each call creates a new Google id from nanoTime. The first test therefore reuses one account
     * object, so the second sign-in maps to the same Parse user.
     */
    private fun account(email: String) = GoogleSignInAccount.create("google-" + System.nanoTime(), "id-token", email,
            "Ana Lopez", "Ana", "Lopez", null, null, "obfuscated", HashSet())

    private fun startedMain(): Intent? = generateSequence { nextStarted(login) }
            .firstOrNull { it.component?.className == MainActivity::class.java.name }

    @Test
    fun googleSignInCreatesTheUserAndOpensHome() {
        val email = "google" + System.nanoTime() + "@example.com"
        val ana = account(email)
        signInWithGoogle(ana, Status.RESULT_SUCCESS)
        var main: Intent? = null
        assertTrue(waitUntil { main = startedMain(); main != null })
        assertTrue(main!!.getBooleanExtra(LoginActivity.CAME_FROM_LOGIN, false))
        // After a successful sign-in, the login activity finishes itself.
        assertTrue(login.isFinishing)
        val user = ParseUser.getCurrentUser().fetch() as User
        assertEquals(email, user.email)
        assertEquals("Ana", user.displayName)
        assertNull("an age range Google does not give is stored as no age", user.get("ageRangeMin"))
        val info = await(user.getUserInfoAsync(true)).objectId
        assertTrue("the socket follows Ana's channel", waitUntil { socketListensTo(info) })

        // Ana logs out and Bea writes to her; when Ana signs in again, her conversations are fetched into the local cache
        await(Application.instance.logout().toSingleDefault(Unit))
        signUp("Bea", "female")
        // Bea opens a conversation with Ana's UserInfo id and sends it one message.
        val chat = await(ConversationController.create(info)).conversationId
        await(MessageController.create(chat, "text", "Hola", null, null))
        await(Application.instance.logout().toSingleDefault(Unit))
        // Logout must empty the local conversation cache, so the later fill can only come from
        // Ana's new sign-in.
        assertTrue(await(RoomConversation.findSingle()).isEmpty())
        signInWithGoogle(ana, Status.RESULT_SUCCESS)
        assertTrue(waitUntil { startedMain() != null })
        // The same account returns the same Parse user rather than creating a second one.
        assertEquals(user.objectId, ParseUser.getCurrentUser().objectId)
        assertTrue(waitUntil { await(RoomConversation.findSingle()).any { it.conversationId == chat } })
    }

    @Test
    fun cancelledPickerOrAnEmailTakenByAnotherAccountShowsTheError() {
        signInWithGoogle(null, Status.RESULT_CANCELED)
        assertTrue(waitUntil(5) { snackbarShows(login, "An error has occurred") })
        assertNull(startedMain())
        // tapping Google again asks Google again
        login.findViewById<android.view.View>(R.id.google_login_button_relative_layout).performClick()
        // A second tap must start a new sign-in request after a cancel, not stay blocked.
        assertTrue(waitUntil(5) { shadowOf(login).peekNextStartedActivityForResult() != null })
        assertEquals(4007, shadowOf(login).nextStartedActivityForResult.requestCode)

        val taken = signUp().email
        ParseUser.logOut()
        // The email belongs to a password account, so Google sign-in with it is refused.
        signInWithGoogle(account(taken), Status.RESULT_SUCCESS)
        assertTrue(waitUntil { snackbarShows(login, "An error has occurred") })
        assertNull(startedMain())
        // The check waits because the failed attempt's session may be dropped only after the
        // snackbar appears.
        assertTrue(waitUntil(5) { ParseUser.getCurrentUser() == null })
    }
}
