/*
 * Opens the photo dialog on the email sign-up tab and drives its Gallery and Camera choices
 * through runtime permissions. Permission prompts are answered by calling
 * onRequestPermissionsResult directly, then the picker or camera request is answered with a real
 * image file. photoShown treats the hidden "choose photo" label as proof that a photo was taken.
 * Each test must call openPicker first, since it sets screen and tab. MediaStoreStandIn gives the
 * camera path a Uri for the shot file.
 */
package com.torvoto.amorenmexico.jobs.login

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import com.tangxiaolv.telegramgallery.GalleryActivity
import com.tangxiaolv.telegramgallery.GalleryConfig
import com.torvoto.amorenmexico.AppTest
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.views.login.email.EmailLoginActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/* Job 7: pick a photo from the media picker, or shoot one, as the email sign-up uses it. */
class MediaPickerTest : AppTest() {

    private lateinit var screen: EmailLoginActivity
    private lateinit var tab: View

    private fun openPicker(button: String) {
        screen = Robolectric.buildActivity(EmailLoginActivity::class.java).setup().get()
        tab = openSignUpTab(screen)
        tab.findViewById<View>(R.id.profilePhotoRelativeLayout).performClick()
        assertTrue(waitUntil(5) { dialogShows(button) })
        clickDialogText(button)
    }

    /**
     * Checks the permission request code and that the system prompt activity was started.
     * Permissions are granted in the shadow application only when granted, so later permission
     * checks agree with the result. The same result is then delivered for every requested
     * permission.
     */
    private fun answerPermissions(code: Int, granted: Boolean) {
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(code, asked.requestCode)
        // the system's permission prompt is the activity started so far
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).nextStartedActivityForResult.intent.action)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
        screen.onRequestPermissionsResult(code, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { result })
    }

    /**
     * The label is visible until a photo is taken, so its hidden state means the photo arrived.
     */
    private fun photoShown() = !tab.findViewById<View>(R.id.chooseProfilePhotoTextView).isShown

    @Test
    fun galleryAsksForStorageThenPicksOnePhotoWithoutGifs() {
        openPicker("Gallery")
        answerPermissions(2102, true)

        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(2105, request.requestCode)
        assertEquals(GalleryActivity::class.java.name, request.intent.component!!.className)
        val config = request.intent.getSerializableExtra("GALLERY_CONFIG") as GalleryConfig
        // The gallery must allow exactly one photo and filter out GIFs.
        assertEquals(1, config.limitPickPhoto)
        assertTrue(config.isSinglePhoto)
        assertArrayEquals(arrayOf("image/gif"), config.filterMimeTypes)

        assertFalse(photoShown())
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
                Intent().putExtra(GalleryActivity.PHOTOS, arrayListOf(writePhoto().path)))
        assertTrue(waitUntil(5) { photoShown() })
    }

    @Test
    fun cameraAsksForItsPermissionsThenShootsIntoATempFile() {
        // a camera app on the device answers ACTION_IMAGE_CAPTURE; the media store turns the file Uri
        // of EXTRA_OUTPUT into its own on the way out (apps targeting < R)
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        // Registers an activity for ACTION_IMAGE_CAPTURE, so the capture intent resolves on the
        // device Robolectric models.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "camera.Shoot" } })
        openPicker("Camera")
        answerPermissions(2103, true)

        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(2104, request.requestCode)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        // EXTRA_OUTPUT is a file Uri for where the app expects the picture. Writing there and
        // returning a null data intent is how camera apps answer when EXTRA_OUTPUT is given.
        val shot = File(request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!)
        writePhoto().copyTo(shot, overwrite = true)
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertTrue(waitUntil(5) { photoShown() })
    }

    @Test
    fun refusedStoragePermissionOpensNoGallery() {
        openPicker("Gallery")
        answerPermissions(2102, false)
        waitUntil(1) { false }
        // After a denial, neither the gallery nor any other activity is started for a result.
        assertNull(shadowOf(screen).nextStartedActivityForResult)
        assertFalse(photoShown())
    }

    /* The media store's scan_file call, which hands back a Uri for the file; Robolectric has no media store. */
    class MediaStoreStandIn : ContentProvider() {
        /**
         * Ignores the method name and returns the file Uri of arg under EXTRA_STREAM; arg must not
         * be null.
         */
        override fun call(method: String, arg: String?, extras: Bundle?) = Bundle().apply { putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(File(arg!!))) }
        override fun onCreate() = true
        /**
         * The remaining operations return null or 0, because the tests only need call.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
