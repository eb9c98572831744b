/*
 * Shows one user's profile photos in a four-column grid that loads page by page, and lets the
 * profile's owner add photos by camera or gallery. onCreate sets up the picker and adapter, then
 * fetches the portal and, inside that callback, the user. Only once both arrive does
 * dismissNotifications reveal the upload button for the owner and load page 0. Later pages come
 * through the lazy loader's callback. A chosen image goes through uploadPhoto, which uploads the
 * files, saves a Photo tied to the portal, reloads from page 0 and broadcasts a profile-updated
 * event.
 */
package com.torvoto.amorenmexico.views.myphotos

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.RxBus
import com.torvoto.amorenmexico.libs.GridLazyLoader
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.libs.SpotlightHelper
import com.torvoto.amorenmexico.libs.ViewHelper
import com.torvoto.amorenmexico.libs.uploader.PhotoUploader
import com.torvoto.amorenmexico.models.Photo
import com.torvoto.amorenmexico.models.Portal
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.views.gallery.photos.PhotosGalleryActivity
import com.torvoto.amorenmexico.views.mediapicker.MediaPickerBottomSheetDialogFragment
import com.parse.FindCallback
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.SaveCallback
import com.wooplr.spotlight.SpotlightView
import kotlinx.android.synthetic.main.activity_my_photos.*
import java.io.File

class MyPhotosActivity : BaseActivity() {

    private var mediaPicker: MediaPickerBottomSheetDialogFragment? = null
    private var uploadProgressDialog: ProgressDialog? = null
    private var adapter: MyPhotosAdapter? = null
    private var user: User? = null
    private var portal: Portal? = null
    private var spotlightView: SpotlightView? = null

    /**
     * Opens the gallery at the tapped photo. It relies on user being set, which holds because the
     * grid is only filled after the user lookup succeeds.
     */
    private val onItemClickListener = object : MyPhotosAdapter.OnItemClickListener {
        override fun onClick(photo: Photo) {
            PhotosGalleryActivity.openProfilePhotos(activity, user!!.objectId, photo.objectId)
        }
    }

    /**
     * Asks the adapter's lazy loader which page comes next, so paging state lives in the loader
     * and not in this activity.
     */
    private val loadMoreListener = object : GridLazyLoader.OnLoadMoreListener {
        override fun onLoadMore() {
            loadProfilePhotos(adapter!!.fullGridLazyLoader.nextPage)
        }
    }

    /**
     * Single gallery picks and camera shots take the same upload path.
     */
    private val mediaPickerCallback = object : MediaPickerBottomSheetDialogFragment.MediaPickerCallback {
        override fun onMediaPickerDismiss() {

        }

        override fun onSingleImageSelected(file: File) {
            uploadPhoto(file)
        }

        override fun onMultipleImageSelected(files: List<File>) {

        }

        override fun onPhotoShot(file: File) {
            uploadPhoto(file)
        }

        override fun onVideoCapture(file: File) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_my_photos)

        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        mediaPicker = MediaPickerBottomSheetDialogFragment.Builder()
                .enablePhotoCameraButton(true)
                .enableGalleryButton(true).build()
        mediaPicker?.setMediaPickerCallback(mediaPickerCallback)

        recyclerView.layoutManager = GridLayoutManager(this, 4)
        adapter = MyPhotosAdapter(this, recyclerView)
        recyclerView.adapter = adapter
        adapter?.fullGridLazyLoader?.setOnLoadMoreListener(loadMoreListener)
        adapter?.setOnItemClickListener(onItemClickListener)
        // The spinner stays visible until the first page of photos arrives.
        progressBar.visibility = View.VISIBLE

        // The portal is fetched before the user because uploadPhoto needs it to initialise each
        // new Photo. If either lookup fails, no user is set and no photos are loaded.
        val userId = intent.getStringExtra(USER_ID_EXTRA)
        Application.instance.getPortal(object : GetCallback<Portal> {
            override fun done(portal: Portal?, e: ParseException?) {
                if (e == null) {
                    this@MyPhotosActivity.portal = portal
                    User.find(userId, object : GetCallback<User> {
                        override fun done(user: User?, e: ParseException?) {
                            if (e == null) {
                                this@MyPhotosActivity.user = user
                                dismissNotifications()
                            }
                        }
                    })
                }
            }
        })

        // The picker is shown on this activity's fragment manager under the tag "MEDIA_PICKER".
        fab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mediaPicker?.show(this@MyPhotosActivity.supportFragmentManager, "MEDIA_PICKER")
            }
        } as View.OnClickListener)
    }

    /**
     * While the spotlight overlay is showing, back feeds it a synthetic touch event from
     * ViewHelper and consumes the press. Any exception here falls through to the normal back
     * behaviour.
     */
    override fun onBackPressed() {
        try {
            if (this.spotlightView != null && spotlightView!!.isShown) {
                this.spotlightView!!.dispatchTouchEvent(ViewHelper.getOnTouchMotionEvent())
                return
            }
        } catch (e: Exception) {
            Logger.error(e)
        }

        super.onBackPressed()
    }

    /**
     * The picker receives every result so it can finish camera or gallery flows. A result OK for
     * 25001, the code open uses, is passed up as RESULT_OK, and the grid is refreshed if the user
     * is known.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mediaPicker?.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 25001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            if (user != null) {
                dismissNotifications()
            }
        }
    }

    /**
     * Forwarded so the picker can continue once camera or storage permission is answered.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mediaPicker?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * A new dialog is built for each upload. It cannot be cancelled and shows a horizontal bar
     * from 0 to 100.
     */
    private fun setupProgressDialog() {
        uploadProgressDialog = ProgressDialog(activity)
        uploadProgressDialog?.setCancelable(false)
        uploadProgressDialog?.setMessage(getString(R.string.loading))
        uploadProgressDialog?.setIndeterminate(false)
        uploadProgressDialog?.max = 100
        uploadProgressDialog?.setProgress(0)
        uploadProgressDialog?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
    }

    /**
     * Shows the spinner, reveals the upload button and spotlight only for the owner, and reloads
     * from page 0. It runs after the user loads, after a successful upload and after an OK result.
     */
    private fun dismissNotifications() {
        if (progressBar != null) {
            progressBar.visibility = View.VISIBLE
        }
        // Only the owner of the profile may upload new photos
        if (User.isLogged() && User.getLoggedUser() == user) {
            if (fab != null) {
                fab.visibility = View.VISIBLE
            }
            // The reference is kept so onBackPressed can tell whether the overlay is still
            // showing.
            spotlightView = SpotlightHelper.showUploadNewProfilePhotoSpotlight(this, fab)
        }
        loadProfilePhotos(0)
    }

    /**
     * Page 0 replaces the whole data set, and any other page is appended. The welcome text is
     * hidden before each request and shown again only when page 0 comes back empty. Results are
     * ignored on error or once the activity is finishing. If user is null, no request is made.
     */
    private fun loadProfilePhotos(page: Int) {
        if (welcomeTextView != null) {
            welcomeTextView.visibility = View.GONE
        }
        user?.findProfilePhotos(page, object : FindCallback<Photo> {
            override fun done(photos: MutableList<Photo>?, e: ParseException?) {
                if (e == null && !isFinishing) {
                    if (page == 0) {
                        if (adapter != null) {
                            adapter!!.updateDataSet(adapter!!.getMyPhotosItems(photos!!))
                        }
                        if (photos!!.isEmpty()) {
                            if (welcomeTextView != null) {
                                welcomeTextView.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        if (adapter != null) {
                            adapter!!.addItems(adapter!!.getMyPhotosItems(photos!!))
                        }
                    }
                    if (progressBar != null) {
                        progressBar.visibility = View.GONE
                    }
                }
            }
        })
    }

    private fun uploadPhoto(image: File) {
        if (portal == null && !isFinishing) {
            return
        }
        // The dialog is shown before the upload starts, so progress callbacks always have a dialog
        // to update.
        setupProgressDialog()
        uploadProgressDialog!!.show()
        val photoUploader = PhotoUploader(image)
        photoUploader.upload(object : PhotoUploader.PhotoUploadedCallback {
            // Called with the uploaded original and thumbnail files and their sizes. The Photo
            // record is saved separately, so the upload is complete only after that save.
            override fun done(original: ParseFile, originalWidth: Int, originalHeight: Int, thumbnail: ParseFile, thumbnailWidth: Int, thumbnailHeight: Int) {
                val photo = Photo()
                photo.initProfilePhoto(portal)
                photo.setOriginal(original, originalWidth, originalHeight)
                photo.setThumbnail(thumbnail, thumbnailWidth, thumbnailHeight)
                photo.saveInBackground(object : SaveCallback {
                    override fun done(e: ParseException?) {
                        if (e == null) {
                            // The bar jumps from its last upload value, at most 90, to 100 once
                            // the record is saved.
                            uploadProgressDialog!!.setProgress(100)
                            dismissUploadProgressDialog(uploadProgressDialog)
                            if (progressBar != null) {
                                progressBar.visibility = View.VISIBLE
                            }
                            // The grid is reloaded from page 0, so the new photo appears without a
                            // manual refresh.
                            dismissNotifications()
                            // Other screens listening on RxBus learn that this profile changed.
                            RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_PROFILE_UPDATED))
                        } else {
                            dismissUploadProgressDialog(uploadProgressDialog)
                        }
                    }
                })
            }

            override fun progress(percent: Int) {
                // The upload fills up to 90%; saving the photo completes the rest
                val progress = percent * .9f
                // For example, 50 percent uploaded shows 45, and a finished upload shows 90.
                uploadProgressDialog!!.setProgress(progress.toInt())
            }

            override fun onError(e: ParseException) {
                dismissUploadProgressDialog(uploadProgressDialog)
            }
        })
    }

    /**
     * Dismissal is posted to the UI thread, so Parse callbacks on any thread can call this. It
     * acts only when the dialog is non-null and showing, and exceptions from posting are
     * swallowed.
     */
    private fun dismissUploadProgressDialog(dialog: ProgressDialog?) {
        if (dialog != null && dialog.isShowing) {
            try {
                runOnUiThread(DismissProgressDialogRunnable(dialog))
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Holds the dialog so dismissal can run later on the UI thread without capturing the activity.
     */
    private class DismissProgressDialogRunnable(private val dialog: ProgressDialog) : Runnable {

        override fun run() {
            dialog.dismiss()
        }
    }

    companion object {

        /**
         * The same key is written by open and read in onCreate.
         */
        private val USER_ID_EXTRA = "userId"

        /**
         * Starts for result with 25001, the code onActivityResult checks before returning
         * RESULT_OK to the caller.
         */
        fun open(activity: BaseActivity, userId: String) {
            val intent = Intent(activity, MyPhotosActivity::class.java)
            intent.putExtra(USER_ID_EXTRA, userId)
            activity.startActivityForResult(intent, 25001)
        }
    }
}
