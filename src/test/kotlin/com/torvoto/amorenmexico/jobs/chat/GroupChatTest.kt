/*
 * Follows an outsider into a public group from start to finish. The user signed up last, Carla, is
 * the session that saves the group photo, creates the group and posts its first message through
 * cloud functions. Ana logs in only after that. She opens the group screen and must read the
 * message while typing is locked, then confirm the join dialog and send a message of her own.
 */
package com.torvoto.amorenmexico.jobs.chat

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.parse.FunctionCallback
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseFile
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.models.Photo
import com.torvoto.amorenmexico.views.conversation.group.conversation.ConversationGroupActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/* Job 7: a group chat: a newcomer reads it, joins it and posts in it. */
class GroupChatTest : ChatTest() {

    @Test
    fun aNewcomerReadsTheGroupJoinsItAndPosts() {
        val ana = person("Ana")
        person("Carla")
        // a public group (the portal's public conversations), with a photo as every group has
        val portal = await(Application.instance.getPortalAsync())
        // The photo is saved before the group is created, because its objectId, which
        // createConversationGroup takes, exists only after a save.
        val file = ParseFile("group.png", png)
        val photo = Photo()
        photo.initPublicConversationPhoto(portal)
        photo.setOriginal(file, 1, 1)
        photo.setThumbnail(file, 1, 1)
        var saved = false
        photo.saveInBackground { e -> assertNull(e); saved = true }
        assertTrue(waitUntil { saved })
        val group = call("createConversationGroup", mapOf("portalId" to portal.objectId, "title" to "Amigos",
                "visibility" to "public", "photoId" to photo.objectId))
        val groupId = group["conversationId"] as String
        // The memberId returned with the group is Carla's membership, and the welcome message is
        // posted as that member.
        call("createConversationGroupMessage", mapOf("conversationId" to groupId, "memberId" to group["memberId"] as String, "body" to "Bienvenidos"))
        logIn(ana)

        val chat = start(ConversationGroupActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ConversationGroupActivity::class.java)
                .putExtra("conversationId", groupId)).get()
        val messages = chat.findViewById<RecyclerView>(R.id.messages_recycler_view)
        val input = chat.findViewById<EditText>(R.id.new_message_edit_text)
        // not a member yet: the messages show, typing waits for joining
        assertTrue(waitUntil { rows(messages).any { "Bienvenidos" in it } && ShadowDialog.getLatestDialog()?.isShowing == true })
        assertTrue(chat.findViewById<TextView>(R.id.title_text_view).text.toString() == "Amigos")
        assertFalse(input.isFocusable)
        confirm()
        assertTrue(waitUntil { input.isFocusable })

        input.setText(" Hola a todos ")
        chat.findViewById<View>(R.id.send_relative_layout).performClick()
        assertTrue(waitUntil { rows(messages).any { "Hola a todos" in it } })
    }
}
