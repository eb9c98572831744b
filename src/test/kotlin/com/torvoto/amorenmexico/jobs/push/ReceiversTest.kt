/*
 * Delivers broadcasts the way the system would, then checks what the app does with them. broadcast
 * asks the package manager which receivers match an intent, creates each one by reflection, calls
 * onReceive directly and returns their class names. The install-referrer test checks that both
 * referrer receivers are registered. It expects a referrer carrying a topic id to start
 * MainActivity on that topic and keep the raw referrer, and a referrer without one to start
 * nothing. The Parse push test expects the Parse receive action to resolve to one receiver, and
 * neither receiving nor opening to post a notification or start an activity.
 */
package com.torvoto.amorenmexico.jobs.push

import android.content.BroadcastReceiver
import android.content.Intent
import com.torvoto.amorenmexico.base.ReferrerBroadcastReceiver
import com.torvoto.amorenmexico.views.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/* Job 6: the broadcast receivers the manifest declares, handed their intents as the system does. */
class ReceiversTest : PushJobs() {

    /* Every receiver the manifest declares for the intent's action receives it. */
    private fun broadcast(intent: Intent): List<String> {
        // With flags 0 this matches on the intent's action against the receivers declared in the
        // manifest; an empty result means nothing is called and an empty list is returned.
        val found = context.packageManager.queryBroadcastReceivers(intent, 0)
        found.forEach {
            // newInstance needs a public no-argument constructor; a receiver without one throws
            // here and the test fails.
            val receiver = Class.forName(it.activityInfo.name).newInstance() as BroadcastReceiver
            receiver.onReceive(context, intent)
        }
        return found.map { it.activityInfo.name }
    }

    @Test
    fun installReferrerOpensTheSharedTopicAndIsKept() {
        // a normal permission of the manifest, granted at install on a device
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE)
        // Percent-encoded as delivered, so decoded it reads utm_source=share&topic_id=abcTopic.
        val referrer = "utm_source%3Dshare%26topic_id%3DabcTopic"
        val receivers = broadcast(Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer))
        assertTrue(receivers.toString(), receivers.contains(ReferrerBroadcastReceiver::class.java.name)
                && receivers.contains("net.talderen.ads.sdk.android.base.ReferrerReceiver"))

        // nextStartedActivity removes the intent it returns, so the check after the second
        // broadcast sees only what that broadcast started.
        val open = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        assertEquals("newPortalTopic", open.getStringExtra("type"))
        assertEquals("abcTopic", open.getStringExtra("topicId"))
        // The stored referrer is the string exactly as received, still percent-encoded.
        assertEquals(referrer, ReferrerBroadcastReceiver.getRawReferrer())

        // a referrer without a topic opens nothing
        broadcast(Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3Dads"))
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun parsePushIsSilencedInFavourOfFcm() {
        person("Pia", photo = false)
        val push = Intent("com.parse.push.intent.RECEIVE")
                .putExtra("com.parse.Data", payload("news", "title" to "Dup", "body" to "Dup", "imageUrl" to imageUrl).toString())
        assertEquals(listOf("com.torvoto.amorenmexico.notification.external.PushBroadcastReceiver"), broadcast(push))
        broadcast(Intent("com.parse.push.intent.OPEN").putExtra("com.parse.Data", push.getStringExtra("com.parse.Data")))
        // The condition never holds, so this only pauses, giving any asynchronous handling of the
        // two broadcasts time to post before the checks.
        waitUntil(2) { false }
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
