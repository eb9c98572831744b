package com.torvoto.amorenmexico.jobs.home

import android.arch.lifecycle.ProcessLifecycleOwnerInitializer
import android.view.View
import android.widget.TextView
import com.parse.FunctionCallback
import com.parse.ParseQuery
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.views.discovery.DiscoveryActivity
import com.torvoto.amorenmexico.views.home.tabs.HomeTabsActivity
import com.wooplr.spotlight.prefs.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/* Job 7: the users-online count. No line of the app opens HomeActivity or HomeTabsActivity (no
 * intent, router, notification type, menu item or deep link names them); the forum home
 * HomeTabsActivity is the only screen that shows UsersOnlineView, so it is started by its intent. */
class UsersOnlineTest : HomeJobs() {

    /* How many members the server counts online now, read through the app's Portal. */
    private fun onlineNow(): Int {
        var count: Int? = null
        portal().countUsersConnected(FunctionCallback { n, e -> count = if (e == null) n else -1 })
        assertTrue(waitUntil { count != null })
        return count!!
    }

    @Test
    fun forumHomeShowsHowManyMembersAreOnline() {
        val me = person("Ann")
        PreferencesManager(Application.instance).setDisplayed("IntroWelcome") // a returning user
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val screen = start(HomeTabsActivity::class.java)
        // in the foreground the app's socket connects, and the server counts Ann online
        assertTrue("online", waitUntil { ParseQuery.getQuery(UserInfo::class.java).get(me.userInfoId).getBoolean("online") })
        screen.pause().resume() // back on the screen, the count is read again

        val count = screen.get().findViewById<TextView>(R.id.users_online_count_text_view)
        fun expected(n: Int) = if (n == 1) string(R.string.one_member_is_online)
                else string(R.string.number_members_online_now).replace("{number}", n.toString())
        assertTrue("shows the server's count: ${count.text}", waitUntil { onlineNow().let { it > 0 && count.text.toString() == expected(it) } })
        val bar = screen.get().findViewById<View>(R.id.users_online_count_relative_layout)
        assertTrue("the bar opens", waitRunning { bar.layoutParams.height > 0 })
        // tapping it leads to discovery
        while (nextStarted(screen.get()) != null) Unit // the welcome intro, started on create
        bar.performClick()
        assertEquals(DiscoveryActivity::class.java.name, nextStarted(screen.get())?.component?.className)
    }
}
