/*
 * Signs up, seeds the conversation cache with one row, then logs out through the account screen's
 * button and its confirm dialog. It checks that MainActivity starts with no Parse session and an
 * emptied cache. Finally, it builds that MainActivity and checks that it forwards to
 * LoginActivity.
 */
package com.torvoto.amorenmexico.jobs.login

import android.content.Intent
import com.parse.ParseUser
import com.torvoto.amorenmexico.AppTest
import com.torvoto.amorenmexico.models.room.RoomConversation
import com.torvoto.amorenmexico.views.MainActivity
import com.torvoto.amorenmexico.views.login.LoginActivity
import com.torvoto.amorenmexico.views.user.account.AccountActivity
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.util.Date

/* Job 8: log out from the account screen. */
class LogoutTest : AppTest() {

    /**
     * Runs the cache query on the io scheduler and blocks the test thread until the list arrives.
     */
    private fun cachedConversations() = RoomConversation.findSingle().subscribeOn(Schedulers.io()).blockingGet()

    @Test
    fun logoutEndsTheSessionClearsTheConversationCacheAndShowsLogin() {
        signUp()
        RoomConversation.updateConversations(listOf(RoomConversation("conv-" + System.nanoTime(), "portal", Date())))
        // The row must be readable before logout, so the later empty check shows that logout is
        // what cleared it.
        assertTrue(waitUntil { cachedConversations().isNotEmpty() })

        val account = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        assertTrue(waitUntil { shows(account, "Logout") })
        clickText(account.window.decorView, "Logout")
        assertTrue(waitUntil(5) { dialogShows("Would you like to logout") })
        // The confirm button is also labelled "Logout"; searching only the dialog's window avoids
        // clicking the screen's own button again.
        clickDialogText("Logout")

        var main: Intent? = null
        assertTrue(waitUntil { main = nextStarted(account); main != null })
        assertEquals(MainActivity::class.java.name, main!!.component!!.className)
        assertNull(ParseUser.getCurrentUser())
        assertTrue(waitUntil { cachedConversations().isEmpty() })

        // Builds the recorded MainActivity. With no session it starts LoginActivity, which gets up
        // to 10 to appear.
        val splash = startNext(main!!)
        var login: Intent? = null
        assertTrue(waitUntil(10) { login = nextStarted(splash); login != null })
        assertEquals(LoginActivity::class.java.name, login!!.component!!.className)
    }
}
