/*
 * Drives parts of the app's data layer directly rather than through screens: date parsing, reuse
 * of the GraphQL client across sign-ups, and the Room conversation cache. AppTest supplies the
 * sign-ups and the waits that idle the main looper.
 */
package com.torvoto.amorenmexico.data

import com.torvoto.amorenmexico.AppTest
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseGraphql
import com.torvoto.amorenmexico.inlines.dateFromISOString
import com.torvoto.amorenmexico.models.NormalConversation
import com.torvoto.amorenmexico.models.room.RoomConversation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import io.reactivex.schedulers.Schedulers
import org.junit.Test
import java.util.Date
import kotlin.math.abs

/* Rules of the data layer that the jobs rest on. */
class DataLayerTest : AppTest() {

    @Test
    fun isoDatesFromTheServerParseAndMalformedOnesFallBackToNow() {
        // The fraction .089 becomes the last milliseconds, so 2018-03-04T05:06:07.089Z gives
        // 1520139967089.
        assertEquals(1520139967089L, dateFromISOString("2018-03-04T05:06:07.089Z").time)
        // This is the extension form of the same parser. A string it cannot parse yields the
        // current time, checked to within 5 s.
        assertTrue(abs("not a date".dateFromISOString().time - System.currentTimeMillis()) < 5000)
    }

    @Test
    fun graphqlClientIsKeptForTheSameUserAndRebuiltForAnother() {
        signUp("Ana")
        // The first call may build the client for the new user, so only the two calls after it are
        // compared.
        BaseGraphql.apollo().blockingGet()
        val first = BaseGraphql.apollo().blockingGet()
        assertSame(first, BaseGraphql.apollo().blockingGet())
        signUp("Bea")
        // Signing Bea up changes the logged-in user, so a different client must come back.
        assertNotSame(first, BaseGraphql.apollo().blockingGet())
    }

    @Test
    fun conversationsRoundTripThroughTheRoomCacheNewestFirst() {
        assertTrue("server time loaded", waitUntil { Application.instance.time != null })
        RoomConversation.updateConversation(conversation("older", Date(1000), "text", "hola"))
        RoomConversation.updateConversation(conversation("newer", Date(2000), "video", null))
        var stored: List<RoomConversation> = emptyList()
        // The query is retried because the writes above land asynchronously; it stops once both
        // rows are read.
        assertTrue(waitUntil { stored = RoomConversation.findNewerSingle(10, 0).subscribeOn(Schedulers.io()).blockingGet(); stored.size == 2 })
        // The row received at 2000 ms comes before the one received at 1000 ms.
        assertEquals(listOf("newer", "older"), stored.map { it.conversationId })

        // stored[1] is "older", the only conversation given a body.
        val back = stored[1].toNormalConversation()
        assertEquals("hola", back.subtitle)
        assertEquals(3, back.unreadMessagesCount)
        assertEquals("video-1", stored[0].lastMessageVideoId)
    }

    /**
     * When body is null, lastMessageBody is left out of the map, as for the video conversation.
     */
    private fun conversation(id: String, receivedAt: Date, type: String, body: String?) = NormalConversation(hashMapOf<String, Any>(
            "conversationId" to id, "portalId" to "portal", "updatedAt" to receivedAt, "title" to "Chat $id",
            "lastMessageType" to type, "lastMessageReceivedAt" to receivedAt, "unreadMessagesCount" to 3,
            "lastMessageVideoId" to "video-1", "blocked" to false).apply { if (body != null) put("lastMessageBody", body) })
}
