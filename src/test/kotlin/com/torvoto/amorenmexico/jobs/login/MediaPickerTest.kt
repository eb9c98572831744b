package com.torvoto.amorenmexico.jobs.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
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

/* Job 7: pick a photo from the media picker, as the email sign-up uses it. */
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

    private fun answerPermissions(code: Int, granted: Boolean) {
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(code, asked.requestCode)
        // the system's permission prompt is the activity started so far
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).nextStartedActivityForResult.intent.action)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
        screen.onRequestPermissionsResult(code, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { result })
    }

    private fun photoShown() = !tab.findViewById<View>(R.id.chooseProfilePhotoTextView).isShown

    @Test
    fun galleryAsksForStorageThenPicksOnePhotoWithoutGifs() {
        openPicker("Gallery")
        answerPermissions(2102, true)

        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(2105, request.requestCode)
        assertEquals(GalleryActivity::class.java.name, request.intent.component!!.className)
        val config = request.intent.getSerializableExtra("GALLERY_CONFIG") as GalleryConfig
        assertEquals(1, config.limitPickPhoto)
        assertTrue(config.isSinglePhoto)
        assertArrayEquals(arrayOf("image/gif"), config.filterMimeTypes)

        assertFalse(photoShown())
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
                Intent().putExtra(GalleryActivity.PHOTOS, arrayListOf(writePhoto().path)))
        assertTrue(waitUntil(5) { photoShown() })
    }

    @Test
    fun refusedStoragePermissionOpensNoGallery() {
        openPicker("Gallery")
        answerPermissions(2102, false)
        waitUntil(1) { false }
        assertNull(shadowOf(screen).nextStartedActivityForResult)
        assertFalse(photoShown())
    }
}
