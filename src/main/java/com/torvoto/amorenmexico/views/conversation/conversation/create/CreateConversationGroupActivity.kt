/*
 * Creates a group conversation from a title and a photo. The photo comes from the media picker
 * (camera or gallery); on "create" it is uploaded as a conversation photo, and the
 * createConversationGroup cloud function makes the group with the logged user as its admin. The
 * new group then opens in ConversationGroupActivity and this screen closes.
 */
package com.torvoto.amorenmexico.views.conversation.conversation.create

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.parse.FunctionCallback
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.SaveCallback
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.Image
import com.torvoto.amorenmexico.libs.ParseCloudFunction
import com.torvoto.amorenmexico.libs.uploader.PhotoUploader
import com.torvoto.amorenmexico.models.Photo
import com.torvoto.amorenmexico.models.Portal
import com.torvoto.amorenmexico.views.conversation.group.conversation.ConversationGroupActivity
import com.torvoto.amorenmexico.views.mediapicker.MediaPickerBottomSheetDialogFragment
import kotlinx.android.synthetic.main.activity_create_conversation_group.*
import java.io.File

class CreateConversationGroupActivity : BaseActivity() {

    /**
     * Last file shot or picked through the media picker, and each new pick replaces it. It stays
     * null until the first pick, and the create button refuses to go on while it is null.
     */
    private var photoFile: File? = null
    /**
     * Kept in a field so the nested upload, save and cloud-function callbacks can dismiss it. Each
     * createGroup call replaces it with a new dialog.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Built on first use and then reused, so the callback set in onCreate and the forwarded
     * activity and permission results all reach the same fragment. Only the camera-photo and
     * gallery buttons are enabled.
     */
    private val mediaPicker: MediaPickerBottomSheetDialogFragment by lazy {
        MediaPickerBottomSheetDialogFragment.Builder()
                .enablePhotoCameraButton(true)
                .enableGalleryButton(true)
                .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_conversation_group)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        // Only single photos are used: a shot or a single gallery pick becomes the group photo.
        // Multiple picks, video captures and dismissal are ignored.
        mediaPicker.setMediaPickerCallback(object : MediaPickerBottomSheetDialogFragment.MediaPickerCallback {
            override fun onPhotoShot(file: File) = setPhoto(file)
            override fun onSingleImageSelected(file: File) = setPhoto(file)
            override fun onMultipleImageSelected(files: List<File>) {}
            override fun onVideoCapture(file: File) {}
            override fun onMediaPickerDismiss() {}
        })
        photoImageView.setOnClickListener {
            // Does not show the picker on a screen that is already closing.
            if (!isFinishing) mediaPicker.show(supportFragmentManager, MediaPickerBottomSheetDialogFragment.TAG)
        }
        createButton.setOnClickListener {
            // The title is trimmed, so one of only spaces counts as empty; for example "  Friends
            // " is sent as "Friends". The checks run in order, so with both missing only the title
            // message shows.
            val title = titleEditText.text.toString().trim()
            when {
                title.isEmpty() -> Toast.makeText(this, R.string.the_group_title_can_not_be_empty, Toast.LENGTH_SHORT).show()
                photoFile == null -> Toast.makeText(this, R.string.choose_a_photo_for_the_group, Toast.LENGTH_SHORT).show()
                else -> createGroup(title, photoFile!!)
            }
        }
    }

    /**
     * Only stores and previews the file; nothing is uploaded until create is tapped.
     */
    private fun setPhoto(file: File) {
        photoFile = file
        Image.load(this, file.path, photoImageView)
    }

    /**
     * Uploads the photo, saves it as a conversation photo of the portal and then creates the
     * group. Any failure closes the dialog and tells the user; the typed title and photo stay.
     */
    private fun createGroup(title: String, file: File) {
        // The user cannot dismiss this dialog, which keeps create from being tapped again while
        // the server calls run.
        progressDialog = ProgressDialog(this).apply {
            setCancelable(false)
            setMessage(getString(R.string.loading))
            show()
        }
        // Shared by every step of the chain: it closes the dialog and shows one generic message,
        // whichever step failed.
        val fail: (ParseException?) -> Unit = {
            dismissProgressDialog(progressDialog)
            Toast.makeText(this, R.string.the_group_could_not_be_created, Toast.LENGTH_SHORT).show()
        }
        // The steps are strictly nested: portal, then upload, then saving the Photo, then the
        // cloud function. Each step starts only from the previous step's success callback.
        Application.instance.getPortal(GetCallback<Portal> { portal, e ->
            if (e != null || portal == null) {
                fail(e)
                return@GetCallback
            }
            PhotoUploader(file).upload(object : PhotoUploader.PhotoUploadedCallback {
                override fun done(original: ParseFile, originalWidth: Int, originalHeight: Int,
                                  thumbnail: ParseFile, thumbnailWidth: Int, thumbnailHeight: Int) {
                    val photo = Photo()
                    photo.initPublicConversationPhoto(portal)
                    photo.setOriginal(original, originalWidth, originalHeight)
                    photo.setThumbnail(thumbnail, thumbnailWidth, thumbnailHeight)
                    photo.saveInBackground(SaveCallback { saveError ->
                        if (saveError != null) {
                            fail(saveError)
                            return@SaveCallback
                        }
                        // A result with no "conversationId" entry counts as a failure even when no
                        // error is returned.
                        ParseCloudFunction.createConversationGroup(title, photo, FunctionCallback<HashMap<*, *>> { result, createError ->
                            val conversationId = result?.get("conversationId") as String?
                            if (createError != null || conversationId == null) {
                                fail(createError)
                            } else {
                                // The dialog closes before the group screen opens, and this screen
                                // finishes so that back skips it.
                                dismissProgressDialog(progressDialog)
                                ConversationGroupActivity.open(this@CreateConversationGroupActivity, conversationId)
                                finish()
                            }
                        })
                    })
                }

                // Upload errors take the same failure path; upload progress is not shown.
                override fun onError(error: ParseException) = fail(error)

                override fun progress(percent: Int) {}
            })
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the picker's camera and gallery flows can complete.
        mediaPicker.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the picker can continue once its permission request is answered.
        mediaPicker.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        @JvmStatic
        fun open(activity: BaseActivity) {
            activity.startActivity(Intent(activity, CreateConversationGroupActivity::class.java))
        }
    }
}
