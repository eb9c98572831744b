/*
 * Runs one end-to-end check in which each step needs the one before: sign-up leaves a session, a
 * fresh login replaces it, then a cloud function and a GraphQL query run as that user.
 */
package com.torvoto.amorenmexico

import com.parse.FunctionCallback
import com.parse.ParseException
import com.parse.ParseUser
import com.torvoto.amorenmexico.base.cloud.ServerController
import com.torvoto.amorenmexico.models.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.math.abs

/* The app's own code against stubs/server: sign-up and login (Parse), a cloud function, a GraphQL operation. */
class BackendTest : AppTest() {

    @Test
    fun signsUpLogsInAndCallsCloudCodeAndGraphql() {
        val email = signUp().email
        ParseUser.logOut()
        // Logging back in with PASSWORD shows that sign-up stored the credentials, not just a
        // session.
        ParseUser.logIn(email, PASSWORD)
        assertEquals(email, User.loggedUser!!.email)

        var unread: Int? = null
        var error: ParseException? = null
        User.loggedUser!!.countUnreadConversationsTotal(FunctionCallback { count, e -> unread = count; error = e })
        // The wait ends on a reply or an error, so a failing call fails the next assertion instead
        // of timing out.
        assertTrue(waitUntil { unread != null || error != null })
        assertEquals(0, unread)

        val serverTime = ServerController.time().blockingGet()
        // Allows up to a minute of skew between the server's clock and this machine's.
        assertTrue(abs(serverTime.time - System.currentTimeMillis()) < 60_000)
    }
}
