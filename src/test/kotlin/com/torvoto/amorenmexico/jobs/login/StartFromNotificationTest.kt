/*
 * Checks that MainActivity, started with the extras a message notification carries, forwards a
 * signed-up user straight to HomeSectionsActivity and passes those extras along unchanged.
 */
package com.torvoto.amorenmexico.jobs.login

import android.content.Intent
import com.torvoto.amorenmexico.AppTest
import com.torvoto.amorenmexico.views.MainActivity
import com.torvoto.amorenmexico.views.home.sections.HomeSectionsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/* Job 1: the splash opened from a message notification goes home at once, with the extras. */
class StartFromNotificationTest : AppTest() {

    /**
     * Builds the notification's intent with a type and a conversation id, both of which are read
     * back from the started home intent.
     */
    private fun notificationIntent(type: String): Intent {
        val context = RuntimeEnvironment.getApplication()
        return Intent(context, MainActivity::class.java).putExtra("type", type).putExtra("conversationId", "conv-42")
    }

    @Test
    fun messageNotificationOpensHomeAtOnceWithItsExtras() {
        // The user is signed up first, so the splash runs with a current user.
        signUp()
        val splash = Robolectric.buildActivity(MainActivity::class.java, notificationIntent("newMessage")).setup().get()
        // no idling: the splash delay is skipped
        val home = nextStarted(splash)!!
        assertEquals(HomeSectionsActivity::class.java.name, home.component!!.className)
        assertEquals("newMessage", home.getStringExtra("type"))
        assertEquals("conv-42", home.getStringExtra("conversationId"))
    }
}
