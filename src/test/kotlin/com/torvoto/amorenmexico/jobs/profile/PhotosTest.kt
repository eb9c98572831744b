/*
 * Tests photo handling for the logged-in user: uploading from the gallery picker into
 * MyPhotosActivity, paging in MyPhotosActivity, setting and deleting the profile photo in
 * PhotosGalleryActivity, and opening a user's photos from their profile. jpeg builds real JPEG
 * bytes, which twoPhotos saves through Photo and ParseFile. me reloads the User with its
 * profilePhoto included, so results can be checked on the server. Screen results are polled first,
 * then compared with that server copy.
 */
package com.torvoto.amorenmexico.jobs.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.AsyncTask
import android.support.v4.app.DialogFragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.parse.ParseFile
import com.parse.ParseQuery
import com.tangxiaolv.telegramgallery.GalleryActivity
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.models.Photo
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.views.gallery.newgallery.NewPhotosGalleryActivity
import com.torvoto.amorenmexico.views.gallery.photos.PhotosGalleryActivity
import com.torvoto.amorenmexico.views.myphotos.MyPhotosActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.ByteArrayOutputStream
import java.io.File

/* Job 5: my photos: upload one picked from the gallery; in the gallery set one as profile photo and delete one. */
class PhotosTest : ProfileJobTest() {

    /**
     * Encodes a 320×240 bitmap of one color as JPEG at quality 90, giving uploads valid image
     * bytes; the same size is passed to setOriginal and setThumbnail.
     */
    private fun jpeg(color: Int): ByteArray {
        val out = ByteArrayOutputStream()
        Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.JPEG, 90, out)
        return out.toByteArray()
    }

    /**
     * Reloads the User with profilePhoto included, so its objectId can be read without another
     * fetch.
     */
    private fun me(userId: String): User = ParseQuery.getQuery(User::class.java).include("profilePhoto").get(userId)

    @Test
    fun uploadAProfilePhotoFromTheGallery() {
        // PhotoUploader's AsyncTasks queue on the serial executor, shared by the tests of one JVM: a house
        // ad's ImageDownloader left by an earlier test waits forever there for a Glide result posted to
        // that test's discarded main looper. The uploader starts each task after the last anyway.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        val (bea, _) = signUpInfo("Bea", "female")
        val app = RuntimeEnvironment.getApplication()
        // Storage permissions are granted up front, before the picker is used.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val screen = start(MyPhotosActivity::class.java, Intent(app, MyPhotosActivity::class.java).putExtra("userId", bea.objectId))
        val grid = screen.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(waitUntil { screen.findViewById<View>(R.id.welcomeTextView).visibility == View.VISIBLE })
        // With no photos, the welcome text reads exactly "There are no photos".
        assertEquals(listOf("There are no photos"), shownTexts(screen.findViewById(R.id.welcomeTextView)))
        val fab = screen.findViewById<View>(R.id.fab)
        assertEquals("the owner may add photos", View.VISIBLE, fab.visibility)

        fab.performClick()
        var picker: DialogFragment? = null
        // The picker is a DialogFragment tagged MEDIA_PICKER; the lambda keeps it so the gallery
        // button in its dialog can be clicked.
        assertTrue(waitUntil { picker = screen.supportFragmentManager.findFragmentByTag("MEDIA_PICKER") as DialogFragment?; picker?.dialog?.isShowing == true })
        picker!!.dialog!!.findViewById<View>(R.id.gallery_button_linear_layout).performClick()
        assertTrue(waitUntil { shadowOf(screen).peekNextStartedActivityForResult() != null })
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(GalleryActivity::class.java.name, pick.intent.component!!.className)
        // The picked file is written to the cache directory, and its path is returned as the
        // PHOTOS result, as if GalleryActivity had answered.
        val image = File(app.cacheDir, "picked.jpg").apply { writeBytes(jpeg(Color.RED)) }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra(GalleryActivity.PHOTOS, arrayListOf(image.path)))

        // One uploaded photo fills the grid and hides the welcome text, and the server's
        // profilePhotosCount becomes 1.
        assertTrue(waitUntil { grid.adapter!!.itemCount == 1 })
        assertEquals(View.GONE, screen.findViewById<View>(R.id.welcomeTextView).visibility)
        assertEquals(1, me(bea.objectId).profilePhotosCount)
    }

    @Test
    fun myPhotosAddTheNextPageWhenScrolledToTheEnd() {
        val (bea, _) = signUpInfo("Bea", "female")
        repeat(16) { twoPhotos() } // a page (30) and two more
        val screen = start(MyPhotosActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MyPhotosActivity::class.java).putExtra("userId", bea.objectId))
        val grid = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Insertions are recorded from the start, so the page added by scrolling can be compared
        // as ranges.
        val announced = insertions(grid)
        assertTrue("the first page", waitUntil { grid.adapter!!.itemCount == 30 })
        scrollToEnd(grid)
        assertTrue("the next page", waitUntil { grid.adapter!!.itemCount == 32 })
        // The next page arrives as one insertion of 2 items at position 30.
        assertEquals("both added photos are announced to the grid", listOf(30 to 2), announced)
    }

    /* Two profile photos of the logged-in user, a red one and a blue one. */
    private fun twoPhotos(): List<Photo> {
        // Each photo is set up for the portal and saved with the same bytes as both original and
        // thumbnail.
        val portal = Application.instance.getPortalAsync().blockingGet()
        return listOf(Color.RED, Color.BLUE).map { color ->
            Photo().apply {
                initProfilePhoto(portal)
                setOriginal(ParseFile("photo.jpg", jpeg(color)), 320, 240)
                setThumbnail(ParseFile("thumb.jpg", jpeg(color)), 320, 240)
                save()
            }
        }
    }

    @Test
    fun inTheGallerySetAPhotoAsProfilePhotoThenDeleteIt() {
        val (bea, _) = signUpInfo("Bea", "female")
        val photos = twoPhotos()
        val first = photos[0]
        val intent = Intent(RuntimeEnvironment.getApplication(), PhotosGalleryActivity::class.java)
                .putExtra("userId", bea.objectId).putExtra("photoId", first.objectId)
        val gallery = start(PhotosGalleryActivity::class.java, intent)
        val pager = gallery.findViewById<ViewPager>(R.id.photos_view_pager)
        assertTrue(waitUntil { pager.adapter!!.count == 2 })
        // Set-as-profile is visible for the owner's photo that is not yet the profile photo.
        assertTrue(waitUntil { menuItemVisible(gallery, R.id.action_settings_set_as_user_profile_photo) == true })

        clickMenu(gallery, R.id.action_settings_set_as_user_profile_photo)
        assertTrue(waitUntil { "Profile photo successfully changed" in shownTexts(gallery.window.decorView) })
        assertEquals(first.objectId, me(bea.objectId).profilePhoto!!.objectId)
        // Once that photo is the profile photo, the item hides.
        assertTrue(waitUntil { menuItemVisible(gallery, R.id.action_settings_set_as_user_profile_photo) == false })

        clickMenu(gallery, R.id.action_settings_remove_profile_photo)
        confirmDialog()
        // Deleting removes its page; on the server the count drops to 1 and the remaining photo
        // becomes the profile photo.
        assertTrue(waitUntil { pager.adapter!!.count == 1 })
        val after = me(bea.objectId)
        assertEquals(1, after.profilePhotosCount)
        assertEquals("the other photo takes its place", photos[1].objectId, after.profilePhoto!!.objectId)
    }

    @Test
    fun aUsersPhotosOpenFromTheirProfile() {
        val (_, beaInfo) = signUpInfo("Bea", "female")
        val photos = twoPhotos()
        // Al, signed up last, is the one who opens Bea's profile.
        signUpInfo("Al")
        val profile = openProfile(beaInfo.objectId)
        val list = profile.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(waitUntil { rowTexts(list).isNotEmpty() })
        val grid = list.getChildAt(0).findViewById<RecyclerView>(R.id.profilePhotosRecyclerView)
        // The wait holds until both thumbnails are laid out as children, so getChildAt(1) exists.
        assertTrue(waitUntil { grid.adapter!!.itemCount == 2 && rowTexts(list).isNotEmpty() && grid.childCount == 2 })
        grid.getChildAt(1).findViewById<View>(R.id.profilePhotoImageView).performClick()
        val next = shadowOf(profile).nextStartedActivity
        assertEquals(NewPhotosGalleryActivity::class.java.name, next.component!!.className)
        assertEquals(beaInfo.objectId, next.getStringExtra("targetUserInfoId"))
        // Only membership is checked, since the test does not fix which photo sits second in the
        // grid.
        assertTrue(next.getStringExtra("selectedPhotoId") in photos.map { it.objectId })

        val gallery = start(NewPhotosGalleryActivity::class.java, next)
        val pager = gallery.findViewById<ViewPager>(R.id.viewPager)
        // The gallery opened from the profile loads both of Bea's photos.
        assertTrue(waitUntil { pager.adapter?.count == 2 })
    }
}
