/*
 * Drives the group screens against the Parse server through the shared ChatTest helpers. Each test
 * signs users up and lets the last one create a group with group(): the photo is saved first, then
 * the createConversationGroup cloud function runs. Some tests then switch session with logIn
 * before opening the group, info, public list or creation screen. Server state is read back
 * through myMember. UI state is read through menuItem, rows and pick, which idle the main looper
 * or poll with waitUntil before looking.
 */
package com.torvoto.amorenmexico.jobs.chat

import android.Manifest
import android.content.Intent
import android.os.AsyncTask
import android.graphics.Bitmap
import android.graphics.Color
import android.support.v4.app.DialogFragment
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tangxiaolv.telegramgallery.GalleryActivity
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.views.conversation.conversation.create.CreateConversationGroupActivity
import com.torvoto.amorenmexico.views.home.sections.fragments.conversations.newpublic.NewPublicConversationsListTabFragment
import java.io.File
import com.parse.FunctionCallback
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.ParseQuery
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.models.Member
import com.torvoto.amorenmexico.models.Photo
import com.torvoto.amorenmexico.views.conversation.group.conversation.ConversationGroupActivity
import com.torvoto.amorenmexico.views.conversation.group.info.ConversationGroupInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/* Job 7: groups: leave one, its info and members, its notifications switch, the public groups
 * list, creating one. */
class GroupsTest : ChatTest() {

    /* The logged-in user makes a group (with the photo every group has); returns its id. */
    private fun group(title: String, visibility: String = "public"): String {
        // Even a private group gets a photo set up as a public conversation photo of the portal.
        // The same ParseFile serves as both original and thumbnail, and the save must finish
        // before photo.objectId can be sent.
        val portal = await(Application.instance.getPortalAsync())
        val photo = Photo()
        photo.initPublicConversationPhoto(portal)
        ParseFile("group.png", png).let { photo.setOriginal(it, 1, 1); photo.setThumbnail(it, 1, 1) }
        var saved = false
        photo.saveInBackground { e -> assertNull(e); saved = true }
        assertTrue(waitUntil { saved })
        // Only conversationId is kept from the cloud result; the creator's memberId is dropped.
        return call("createConversationGroup", mapOf("portalId" to portal.objectId, "title" to title,
                "visibility" to visibility, "photoId" to photo.objectId))["conversationId"] as String
    }

    private fun join(groupId: String) = call("joinConversationGroup", mapOf("conversationId" to groupId))

    private fun openGroup(id: String): ConversationGroupActivity =
            start(ConversationGroupActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ConversationGroupActivity::class.java)
                    .putExtra("conversationId", id)).get()

    /**
     * Blocking query for the current user's Member row in the group, with the conversation pointer
     * built from the id without fetching it. ParseQuery.first throws when no row matches.
     */
    private fun myMember(groupId: String): Member = ParseQuery.getQuery(Member::class.java)
            .whereEqualTo("conversation", com.parse.ParseObject.createWithoutData("Conversation", groupId))
            .whereEqualTo("user", com.parse.ParseUser.getCurrentUser()).first

    /* The toolbar's menu item, once a pending menu rebuild (posted for the next frame) has run. */
    private fun menuItem(activity: android.app.Activity, id: Int): android.view.MenuItem? {
        // A plain idle() would not run a delayed post, but advancing the paused clock by 20 ms
        // does. findItem can still return null if the menu has not been built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        return activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(id)
    }

    /**
     * Writes a 320x240 green JPEG into the app's cache dir; its path is what the gallery result
     * carries back to the screen.
     */
    private fun jpeg(name: String): File {
        val out = java.io.ByteArrayOutputStream()
        Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }.compress(Bitmap.CompressFormat.JPEG, 90, out)
        return File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(out.toByteArray()) }
    }

    /* Taps `opener`, then the picker's gallery button; returns the gallery started for a result. */
    private fun pick(screen: android.support.v7.app.AppCompatActivity, opener: View): org.robolectric.shadows.ShadowActivity.IntentForResult {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        opener.performClick()
        var picker: DialogFragment? = null
        // The assignment inside the lambda keeps the fragment found on the last poll. The wait
        // ends only when its dialog is showing, which the !! on the next line depend on.
        assertTrue(waitUntil { picker = screen.supportFragmentManager.findFragmentByTag("MEDIA_PICKER") as DialogFragment?; picker?.dialog?.isShowing == true })
        picker!!.dialog!!.findViewById<View>(R.id.gallery_button_linear_layout).performClick()
        // peek leaves the intent queued, so nextStartedActivityForResult on the next line still
        // gets it and consumes it.
        assertTrue(waitUntil { shadowOf(screen).peekNextStartedActivityForResult() != null })
        return shadowOf(screen).nextStartedActivityForResult
    }

    @Test
    fun aMemberLeavesTheGroupFromItsMenuItsAdminIsNotOffered() {
        // Carla, signed up last, creates the group and so is its admin. For her the input opens,
        // while the leave item exists but stays hidden.
        val ana = person("Ana")
        person("Carla")
        val id = group("Amigos")
        val admin = openGroup(id)
        assertTrue(waitUntil { admin.findViewById<EditText>(R.id.new_message_edit_text).isFocusable })
        assertFalse(menuItem(admin, R.id.action_leave_conversation)!!.isVisible)

        logIn(ana)
        join(id)
        val chat = openGroup(id)
        val input = chat.findViewById<EditText>(R.id.new_message_edit_text)
        assertTrue(waitUntil { input.isFocusable })
        assertTrue(waitUntil { menuItem(chat, R.id.action_leave_conversation)?.isVisible == true })
        // Runs the item's action directly through the menu, without opening the overflow.
        chat.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_leave_conversation, 0)
        confirm()
        // out of the group: typing is off and joining is offered again
        assertTrue(waitUntil { !input.isFocusable && ShadowDialog.getLatestDialog()?.isShowing == true })
        assertFalse(menuItem(chat, R.id.action_leave_conversation)!!.isVisible)
        // Leaving keeps the Member row with isActive false; with no row, myMember would throw
        // instead.
        assertFalse(myMember(id).isActive)
    }

    @Test
    fun theGroupInfoShowsItsMembersAndLetsAnOutsiderJoin() {
        val ana = person("Ana")
        person("Carla")
        val id = group("Amigos")
        logIn(ana)
        val chat = openGroup(id)
        // The join offer is dismissed, not confirmed, so Ana is still an outsider when she reaches
        // the info screen.
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().dismiss()
        chat.findViewById<View>(R.id.group_photo_image_view).performClick()
        // The photo tap starts the info screen for a result. Its intent is reused below, so the
        // info screen gets the same extras the chat passed.
        val request = shadowOf(chat).nextStartedActivityForResult
        assertEquals(ConversationGroupInfoActivity::class.java.name, request.intent.component!!.className)

        val info = start(ConversationGroupInfoActivity::class.java, request.intent).get()
        val members = info.findViewById<RecyclerView>(R.id.conversation_group_info_recycler_view)
        val notifications = info.findViewById<View>(R.id.notificationsContainerRelativeLayout)
        // Only Carla is listed, taking the first text of each member row, because Ana has not
        // joined yet.
        assertTrue(waitUntil { rows(members).map { it.first() } == listOf("Carla") })
        assertEquals(View.GONE, notifications.visibility)
        assertTrue(waitUntil { menuItem(info, R.id.actionSettingJoinMeToThisConversation)?.isVisible == true })
        info.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.actionSettingJoinMeToThisConversation, 0)
        assertTrue(waitUntil { notifications.visibility == View.VISIBLE })
        assertEquals(info.getString(R.string.you_have_joined_the_group), ShadowToast.getTextOfLatestToast())
        assertTrue(menuItem(info, R.id.actionSettingLeaveMeToThisConversation)!!.isVisible)
        // back in the chat, typing is open
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(info).resultCode)
        // Results are not passed between separately built Robolectric activities, so the info
        // screen's RESULT_OK is handed to the chat by hand. The chat must then unlock typing.
        shadowOf(chat).receiveResult(request.intent, android.app.Activity.RESULT_OK, null)
        assertTrue(waitUntil { chat.findViewById<EditText>(R.id.new_message_edit_text).isFocusable })
    }

    @Test
    fun aMemberTurnsTheGroupsNotificationsOffInItsInfo() {
        // Carla creates the group and opens its info directly, so she is a member and the switch
        // starts checked.
        person("Carla")
        val id = group("Amigos")
        val intent = Intent(RuntimeEnvironment.getApplication(), ConversationGroupInfoActivity::class.java).putExtra("conversationId", id)
        val info = start(ConversationGroupInfoActivity::class.java, intent).get()
        val switch = info.findViewById<SwitchCompat>(R.id.notificationsSwitchCompat)
        assertTrue(waitUntil { info.findViewById<View>(R.id.notificationsContainerRelativeLayout).visibility == View.VISIBLE && switch.isChecked })
        switch.performClick()
        // Polls the server, not the switch. Each check runs a fresh Member query until
        // notificationsEnable reads false.
        assertTrue(waitUntil { !myMember(id).notificationsEnable })

        // A second info screen built from the same intent must show the switch off, so the state
        // comes from the saved Member and not from the first screen.
        val again = start(ConversationGroupInfoActivity::class.java, intent).get()
        assertTrue(waitUntil { again.findViewById<View>(R.id.notificationsContainerRelativeLayout).visibility == View.VISIBLE })
        assertFalse(again.findViewById<SwitchCompat>(R.id.notificationsSwitchCompat).isChecked)
    }

    @Test
    fun thePublicGroupsListShowsPublicGroupsNotPrivateOnesAndOpensOne() {
        person("Carla")
        // A clock value in 0..99999 makes both titles unlikely to clash with groups left on the
        // server by earlier runs.
        val stamp = System.nanoTime() % 100000
        val open = group("Abierto $stamp")
        group("Secreto $stamp", "private")
        // Signing up Ana last makes her, a member of neither group, the session that loads the
        // list.
        person("Ana")
        val host = start(BaseActivity::class.java).get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, NewPublicConversationsListTabFragment.newInstance()).commitNow()
        val list = host.findViewById<RecyclerView>(R.id.recyclerView)
        // groups with no message yet come first, newest first; scroll on until it shows
        assertTrue(waitUntil(30) { rows(list).any { "Abierto $stamp" in it } || run { list.scrollBy(0, 100000); false } })
        // Only rows laid out at the current scroll position are checked, that is, the stretch
        // where the public group was found.
        assertFalse(rows(list).any { "Secreto $stamp" in it })
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { "Abierto $stamp" in texts(it) }
        row.findViewById<View>(R.id.container_linear_layout).performClick()
        val next = shadowOf(host).nextStartedActivity
        assertEquals(ConversationGroupActivity::class.java.name, next.component!!.className)
        // The row opens the group screen with the public group's id as the conversationId extra.
        assertEquals(open, next.getStringExtra("conversationId"))
    }

    @Test
    fun creatingAGroupNeedsATitleAndAPhotoThenOpensItAndAFriendCanJoin() {
        val ana = person("Ana")
        person("Carla")
        val app = RuntimeEnvironment.getApplication()
        val create = start(CreateConversationGroupActivity::class.java).get()
        val title = create.findViewById<EditText>(R.id.titleEditText)
        val button = create.findViewById<View>(R.id.createButton)
        // A title of spaces only counts as empty and is refused first. With a title but no photo,
        // the photo is asked for next.
        title.setText("  ")
        button.performClick()
        assertEquals(app.getString(R.string.the_group_title_can_not_be_empty), ShadowToast.getTextOfLatestToast())
        title.setText("Mi grupo")
        button.performClick()
        assertEquals(app.getString(R.string.choose_a_photo_for_the_group), ShadowToast.getTextOfLatestToast())

        val pick = pick(create, create.findViewById(R.id.photoImageView))
        // Returns to the screen what the gallery hands back: a list holding the path of a JPEG
        // written by jpeg().
        shadowOf(create).receiveResult(pick.intent, android.app.Activity.RESULT_OK, Intent().putExtra(GalleryActivity.PHOTOS, arrayListOf(jpeg("group.jpg").path)))
        button.performClick()
        // The create screen finishes after starting the group screen, and that intent is then
        // started by hand as the creator.
        assertTrue(waitUntil(40) { create.isFinishing })
        val next = shadowOf(create).nextStartedActivity
        assertEquals(ConversationGroupActivity::class.java.name, next.component!!.className)
        val chat = start(ConversationGroupActivity::class.java, next).get()
        assertTrue(waitUntil { chat.findViewById<EditText>(R.id.new_message_edit_text).isFocusable })
        assertEquals("Mi grupo", chat.findViewById<TextView>(R.id.title_text_view).text.toString())

        // a private group: a friend given it opens it, is offered to join, and joins
        logIn(ana)
        // Reuses the creator's intent, so Ana arrives with the same conversationId extra.
        val friend = start(ConversationGroupActivity::class.java, next).get()
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        confirm()
        assertTrue(waitUntil { friend.findViewById<EditText>(R.id.new_message_edit_text).isFocusable })
    }

    @Test
    fun aMemberPostsAPhotoFromTheGalleryInTheGroup() {
        // PhotoUploader's AsyncTask would queue behind a house ad's image task left waiting by an
        // earlier test of this class on its discarded main looper (see PhotosTest).
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        person("Carla")
        val chat = openGroup(group("Amigos"))
        assertTrue(waitUntil { chat.findViewById<EditText>(R.id.new_message_edit_text).isFocusable })
        val pick = pick(chat, chat.findViewById(R.id.attachment_relative_layout))
        shadowOf(chat).receiveResult(pick.intent, android.app.Activity.RESULT_OK, Intent().putExtra(GalleryActivity.PHOTOS, arrayListOf(jpeg("posted.jpg").path)))
        val messages = chat.findViewById<RecyclerView>(R.id.messages_recycler_view)
        // One row with its attachment preview visible means the photo message was posted and
        // shown.
        assertTrue(waitUntil(40) { rows(messages).size == 1 && messages.getChildAt(0).findViewById<View>(R.id.attachment_preview_image_view).visibility == View.VISIBLE })
        // The latest dialog must be a ProgressDialog, or the cast fails, and it must no longer be
        // showing.
        assertFalse((ShadowDialog.getLatestDialog() as android.app.ProgressDialog).isShowing)
    }
}
