/*
 * Sends photos and videos into a chat and follows them to storage, to their previews, and into the
 * gallery and player. Media are files in the app's cache dir. image writes a solid red JPEG. clip
 * writes plain bytes and registers the size, duration and frames that ShadowMediaMetadataRetriever
 * will report for that path. There are two ways in. pick presses the real attachment sheet and
 * answers the activity it starts through receiveResult. send calls NormalConversationManager
 * directly and waits for its done callback. previews then collects the visible attachment images
 * from the messages list for counting and tapping.
 */
package com.torvoto.amorenmexico.jobs.chat

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.app.DialogFragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.VideoView
import com.parse.ParseException
import com.tangxiaolv.telegramgallery.GalleryActivity
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.cloud.MessageController
import com.torvoto.amorenmexico.conversation.normal.NormalConversationManager
import com.torvoto.amorenmexico.models.room.RoomMessage
import com.torvoto.amorenmexico.views.gallery.adapter.NewPhotosGalleryPagerAdapter
import com.torvoto.amorenmexico.views.gallery.newgallery.NewPhotosGalleryActivity
import com.torvoto.amorenmexico.views.videoplayer.VideoPlayerActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import com.torvoto.amorenmexico.views.conversation.conversation.ConversationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

/* Job 4: send a photo and a video in a chat through the attachment picker; see the photo in the
 * gallery; play the video. */
class ChatMediaTest : ChatTest() {

    /**
     * As a getter, it reads the application of the current test each time it is used.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun image(name: String, width: Int = 320, height: Int = 240): File {
        val out = ByteArrayOutputStream()
        // The bitmap is compressed as JPEG at quality 90 into memory, then written to the cache
        // file.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.JPEG, 90, out)
        return File(app.cacheDir, name).apply { writeBytes(out.toByteArray()) }
    }

    /* A recorded clip: its bytes, and the size and frames the device's decoder reads from it. */
    private fun clip(): File {
        // The bytes are the index narrowed to a byte, so 200 becomes -56. They serve only for the
        // byte-for-byte comparison in the last test.
        val video = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        val frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        // The shadow retriever does not parse the file. Width 320, height 240 and a duration of
        // 2000 ms are registered against its path.
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000")
        // MediaMetadataRetriever times are in microseconds, so the same blue frame is available at
        // 1 µs and at one second.
        listOf(1L, 1000000L).forEach { ShadowMediaMetadataRetriever.addFrame(video.path, it, frame) }
        return video
    }

    /* Sends a photo or video into the chat through the app's own upload code, as the picker does. */
    private fun send(id: String, file: File, video: Boolean): RoomMessage {
        // The done callback sets this; it stays null until then, so an upload that never finishes
        // makes the wait below fail.
        var sent: RoomMessage? = null
        val callback = object : NormalConversationManager.ProgressCallback {
            override fun progress(progress: Int) {}
            override fun done(message: RoomMessage) { sent = message }
            // An upload failure is rethrown from inside the callback rather than recorded.
            override fun error(error: ParseException) = throw error
        }
        if (video) NormalConversationManager.createVideo(id, file, callback) else NormalConversationManager.createPhoto(id, file, callback)
        assertTrue(waitUntil(40) { sent != null })
        return sent!!
    }

    /* The logged-in user's chat with a fresh partner, open, ready for typing. */
    private fun openChatWithPartner(): Pair<ConversationActivity, String> {
        val ana = person("Ana")
        person("Bruno")
        val id = chatWith(ana)
        val chat = openChat(id).get()
        // Waiting for the input to take focus marks the chat as loaded and not blocked, as in
        // ChatActionsTest.
        assertTrue(waitUntil { chat.findViewById<EditText>(R.id.newMessageEditText).isFocusable })
        return chat to id
    }

    /* Taps the attachment button and then `button` in the picker sheet; returns the activity it starts for a result. */
    private fun pick(chat: ConversationActivity, button: Int): org.robolectric.shadows.ShadowActivity.IntentForResult {
        chat.findViewById<View>(R.id.attachmentRelativeLayout).performClick()
        var picker: DialogFragment? = null
        // The fragment is looked up on every poll because it may be added after the click. The
        // wait ends when its dialog is showing.
        assertTrue(waitUntil { picker = chat.supportFragmentManager.findFragmentByTag("MEDIA_PICKER") as DialogFragment?; picker?.dialog?.isShowing == true })
        picker!!.dialog!!.findViewById<View>(button).performClick()
        // peekNextStartedActivityForResult leaves the request queued, so the next line can take
        // it.
        assertTrue(waitUntil { shadowOf(chat).peekNextStartedActivityForResult() != null })
        return shadowOf(chat).nextStartedActivityForResult
    }

    private fun previews(list: RecyclerView): List<View> {
        rows(list)
        // Only the list's current child views are read, and hidden previews are dropped. A text
        // row or a row out of view therefore adds nothing to the count.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.attachment_preview_image_view) }
                .filter { it.visibility == View.VISIBLE }
    }

    @Test
    fun aPhotoPickedFromTheGalleryIsSentAndShown() {
        val (chat, id) = openChatWithPartner()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val request = pick(chat, R.id.gallery_button_linear_layout)
        assertEquals(GalleryActivity::class.java.name, request.intent.component!!.className)
        // The gallery answers with a list of file paths under GalleryActivity.PHOTOS; here it
        // holds one freshly written JPEG.
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra(GalleryActivity.PHOTOS, arrayListOf(image("picked.jpg").path)))

        val messages = chat.findViewById<RecyclerView>(R.id.messagesRecyclerView)
        // the upload's progress dialog closes and the attachment shows
        assertTrue(waitUntil(40) { previews(messages).size == 1 })
        // The latest dialog must be the upload's ProgressDialog, otherwise the cast fails, and it
        // must have closed.
        assertFalse((ShadowDialog.getLatestDialog() as ProgressDialog).isShowing)
        val sent = await(MessageController.find(id, true, null, null))
        assertEquals(listOf("photo"), sent.map { it.type })
    }

    @Test
    fun aTallPhotoIsSentScaledDownTo800High() {
        val ana = person("Ana")
        person("Bruno")
        val sent = send(chatWith(ana), image("tall.jpg", 600, 1200), false)
        // the uploaded original is scaled to fit 800x800
        val bytes = OkHttpClient().newCall(Request.Builder().url(sent.photoOriginalUrl!!).build()).execute().body()!!.bytes()
        // With inJustDecodeBounds set, decoding only fills outWidth and outHeight and builds no
        // bitmap.
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, size)
        // For a 600×1200 image, fitting 800×800 gives a factor of 800/1200 = 2/3, so the width
        // becomes 600 × 2/3 = 400.
        assertEquals(listOf(400, 800), listOf(size.outWidth, size.outHeight))
    }

    @Test
    fun aRecordedVideoIsSentAndShownWithAPlayIcon() {
        val (chat, id) = openChatWithPartner()
        val request = pick(chat, R.id.video_button_linear_layout)
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, request.intent.action)
        // The capture result carries the clip as a file URI, and clip() has already registered its
        // metadata.
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(clip())))

        val messages = chat.findViewById<RecyclerView>(R.id.messagesRecyclerView)
        // the upload's progress dialog closes and the attachment shows
        assertTrue(waitUntil(40) { previews(messages).size == 1 })
        assertFalse((ShadowDialog.getLatestDialog() as ProgressDialog).isShowing)
        // Only one row exists, so child 0 is the video row.
        assertEquals(View.VISIBLE, messages.getChildAt(0).findViewById<View>(R.id.attachment_play_icon_image_view).visibility)
        val sent = await(MessageController.find(id, true, null, null))
        assertEquals(listOf("video"), sent.map { it.type })
    }

    @Test
    fun tappingAChatPhotoOpensTheGalleryOfTheChatsPhotosAtIt() {
        val (chat, id) = openChatWithPartner()
        // Both photos go through send, so both uploads are finished before the list is checked.
        val older = send(id, image("one.jpg"), false)
        val newer = send(id, image("two.jpg"), false)
        val messages = chat.findViewById<RecyclerView>(R.id.messagesRecyclerView)
        assertTrue(waitUntil { previews(messages).size == 2 })
        // the list is reversed: the older photo is the upper row
        previews(messages)[1].performClick()
        val next = shadowOf(chat).nextStartedActivity
        assertEquals(NewPhotosGalleryActivity::class.java.name, next.component!!.className)

        val gallery = start(NewPhotosGalleryActivity::class.java, next).get()
        val pager = gallery.findViewById<ViewPager>(R.id.viewPager)
        assertTrue(waitUntil { pager.adapter?.count == 2 })
        // newest first, at the tapped one
        assertEquals(listOf(newer.photoId, older.photoId), (pager.adapter as NewPhotosGalleryPagerAdapter).photos.map { it.id })
        // Newest first puts the older photo at index 1, so the pager opens at index 1.
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun tappingAChatVideoPlaysItAMissingVideoIsToldAndClosed() {
        val (chat, id) = openChatWithPartner()
        val file = clip()
        send(id, file, true)
        val messages = chat.findViewById<RecyclerView>(R.id.messagesRecyclerView)
        assertTrue(waitUntil { previews(messages).size == 1 })
        previews(messages)[0].performClick()
        val next = shadowOf(chat).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, next.component!!.className)

        val player = start(VideoPlayerActivity::class.java, next).get()
        val videoView = player.findViewById<VideoView>(R.id.videoView)
        assertTrue(waitUntil { videoView.visibility == View.VISIBLE })
        val url = shadowOf(videoView).videoURIString
        // The URI the player got is downloaded and compared byte for byte with the clip, so the
        // file played is the one uploaded.
        assertTrue(file.readBytes().contentEquals(OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body()!!.bytes()))

        // The intent is copied and its videoId replaced with one that matches no video.
        val missing = start(VideoPlayerActivity::class.java, Intent(next).putExtra("videoId", "nope")).get()
        assertTrue(waitUntil { missing.isFinishing })
        // The missing video shows this toast, and the player finishes on its own.
        assertEquals(app.getString(R.string.this_video_is_not_available), ShadowToast.getTextOfLatestToast())
    }
}
