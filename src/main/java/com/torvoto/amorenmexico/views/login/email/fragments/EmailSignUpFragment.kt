/*
 * Collects the data for a new email account (photo, name, last name, email, password, birthday and
 * gender), checks it, then runs a chain of asynchronous Parse calls. The order is fixed: make sure
 * the portal is loaded, sign up the user with the email as username, call a cloud function with
 * the profile data and computed age, upload the chosen photo, save a Photo record, link it to the
 * logged user, and finally clear to the main screen. Picker callbacks and validateInput fill the
 * fields that signUp later reads. One progress dialog is shared by every stage and moves through
 * 5, 10, 10–90, 95 and 100. Failures before the upload keep the user here with a snackbar, while
 * failures from the upload on still go to main.
 */
package com.torvoto.amorenmexico.views.login.email.fragments

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseFragment
import com.torvoto.amorenmexico.libs.CircleTransform
import com.torvoto.amorenmexico.libs.ParseCloudFunction
import com.torvoto.amorenmexico.libs.SnackbarHelper
import com.torvoto.amorenmexico.libs.ViewHelper
import com.torvoto.amorenmexico.libs.uploader.PhotoUploader
import com.torvoto.amorenmexico.libs.views.SupportDatePickerDialog
import com.torvoto.amorenmexico.models.Photo
import com.torvoto.amorenmexico.models.Portal
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.views.login.email.EmailLoginActivity
import com.torvoto.amorenmexico.views.mediapicker.MediaPickerBottomSheetDialogFragment
import com.bumptech.glide.Glide
import com.parse.FunctionCallback
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.ParseUser
import com.parse.SaveCallback
import com.parse.SignUpCallback
import kotlinx.android.synthetic.main.fragment_email_login_sign_up.*
import org.joda.time.DateTime
import org.joda.time.Years
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Expects to be hosted by EmailLoginActivity, because onViewCreated casts baseActivity to that
 * type to receive permission and activity results.
 */
class EmailSignUpFragment : BaseFragment() {
    /**
     * Cached portal. It is fetched when the view is created and fetched again by signUp or the
     * upload callback if it is still null there.
     */
    private var portal: Portal? = null
    /**
     * Taken from the host activity and used as the anchor for every snackbar here.
     */
    private var coordinatorLayout: CoordinatorLayout? = null
    /**
     * name, lastName, email and password hold trimmed text, written by validateInput just before
     * signUp reads them.
     */
    private var name: String? = null
    private var lastName: String? = null
    private var email: String? = null
    private var password: String? = null
    /**
     * Set only by the radio buttons and stays null until one of them is checked.
     */
    private var gender: String? = null
    /**
     * Set by the date picker. signUp dereferences it with !!, relying on validateInput having
     * rejected null.
     */
    private var birthday: Date? = null
    /**
     * Required by validateInput and handed to PhotoUploader once the cloud function succeeds.
     */
    private var profilePhotoFile: File? = null
    private var mediaPicker: MediaPickerBottomSheetDialogFragment? = null
    /**
     * Built once in loadProgressBar, shown in signUp, and dismissed by whichever stage ends the
     * chain.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Only a single gallery image or a camera shot is kept. Multiple images, video and dismissal
     * are ignored.
     */
    private var mediaPickerCallback: MediaPickerBottomSheetDialogFragment.MediaPickerCallback = object : MediaPickerBottomSheetDialogFragment.MediaPickerCallback {
        override fun onSingleImageSelected(file: File?) {
            profilePhotoFile = file
            loadProfilePhoto(file)
        }

        override fun onPhotoShot(file: File?) {
            profilePhotoFile = file
            loadProfilePhoto(file)
        }

        override fun onMultipleImageSelected(files: MutableList<File>?) {}
        override fun onVideoCapture(file: File?) {}
        override fun onMediaPickerDismiss() {}
    }

    /**
     * Last stage of the sign-up chain, which runs once the account and its cloud profile already
     * exist.
     */
    private var photoUploadedCallback: PhotoUploader.PhotoUploadedCallback = object : PhotoUploader.PhotoUploadedCallback {
        override fun done(originalFile: ParseFile?, originalWidth: Int, originalHeight: Int, thumbnailFile: ParseFile?, thumbnailWidth: Int, thumbnailHeight: Int) {
            // Local so that it captures the upload results. It saves a Photo tied to the portal
            // with original and thumbnail sizes.
            fun createProfilePhoto() {
                val photo = Photo()
                photo.initProfilePhoto(portal)
                photo.setOriginal(originalFile, originalWidth, originalHeight)
                photo.setThumbnail(thumbnailFile, thumbnailWidth, thumbnailHeight)
                photo.saveInBackground(object : SaveCallback {
                    override fun done(e: ParseException?) {
                        progressDialog?.setProgress(95)

                        var currentUser: User?
                        if (e == null) {
                            // Sets the profile photo on the logged user, then saves the logged
                            // user.
                            currentUser = User.getLoggedUser()
                            currentUser?.profilePhoto = photo

                            currentUser = User.getLoggedUser()
                            // The result of this save is not checked. Success and failure both
                            // close the dialog and go to main.
                            currentUser?.saveInBackground(object : SaveCallback {
                                override fun done(e: ParseException?) {
                                    progressDialog?.setProgress(100)
                                    dismissProgressDialog(progressDialog)
                                    // isAdded guards baseActivity, since this callback can arrive
                                    // after the fragment is detached.
                                    if (isAdded) {
                                        baseActivity.clearAllAnGoToMain()
                                    }
                                }
                            })
                        } else {
                            // If the Photo save fails, the account stays without a profile photo,
                            // but the flow still finishes on main.
                            dismissProgressDialog(progressDialog)
                            if (isAdded) {
                                baseActivity.clearAllAnGoToMain()
                            }
                        }
                    }
                })
            }

            // The portal can still be null here if the prefetch in onViewCreated failed.
            if (portal == null) {
                Application.getInstance().getPortal(object : GetCallback<Portal> {
                    override fun done(portal: Portal?, e: ParseException?) {
                        if (e == null) {
                            this@EmailSignUpFragment.portal = portal
                            createProfilePhoto()
                        } else {
                            // The account already exists at this point, so a portal failure skips
                            // the photo and goes to main instead of asking again.
                            dismissProgressDialog(progressDialog)
                            if (isAdded) {
                                baseActivity.clearAllAnGoToMain()
                            }
                        }
                    }
                })
            } else {
                createProfilePhoto()
            }
        }

        override fun progress(percent: Int) {
            // Maps upload progress 0–100 into 10–90 of the dialog, using integer division. For
            // example, 50 gives 10 + 4000/100 = 50, 33 gives 10 + 26 = 36, and 100 gives 90.
            val progress = (10 + (80 * percent / 100)).toInt()
            progressDialog?.setProgress(progress)
        }

        // An upload error also ends on main, leaving the account without a photo.
        override fun onError(e: ParseException?) {
            dismissProgressDialog(progressDialog)
            if (isAdded) {
                baseActivity.clearAllAnGoToMain()
            }
        }
    }

    companion object {
        const val TAG = "EmailSignUpFragment"
        fun newInstance(): BaseFragment {
            val fragment = EmailSignUpFragment()
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_email_login_sign_up,
                container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val profilePhotoLayout = profilePhotoRelativeLayout
        // Tints the photo area before any photo is chosen.
        ViewHelper.changeBackgroundColor(profilePhotoLayout, Color.parseColor("#EF5350"))

        // The cast is to a nullable type, so the value is null if the activity has no view with
        // that id.
        coordinatorLayout = baseActivity.findViewById(R.id.coordinatorLayout) as CoordinatorLayout?
        loadProgressBar()
        // A failed prefetch is ignored here. signUp retries when the portal is still null.
        Application.getInstance().getPortal(object : GetCallback<Portal> {
            override fun done(portal: Portal?, e: ParseException?) {
                if (e == null) {
                    this@EmailSignUpFragment.portal = portal
                }
            }
        })

        // The picker offers both gallery and camera. Its permission and activity results arrive
        // through the host activity hooks set just below.
        mediaPicker = MediaPickerBottomSheetDialogFragment.Builder()
                .enableGalleryButton(true)
                .enablePhotoCameraButton(true)
                .build()

        // signUp runs only when every field passes validateInput.
        createAccountButton.setOnClickListener {
            if (validateInput()) {
                signUp()
            }
        }

        (baseActivity as EmailLoginActivity).onPermissionsResult = {
            requestCode: Int, permissions: Array<String>, grantResults: IntArray ->
            mediaPicker?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

        (baseActivity as EmailLoginActivity).onActivityResult = {
            requestCode: Int, resultCode: Int, data: Intent? ->
            mediaPicker?.onActivityResult(requestCode, resultCode, data)
        }

        // Without this callback, picked images would never reach profilePhotoFile.
        mediaPicker?.setMediaPickerCallback(mediaPickerCallback)

        profilePhotoRelativeLayout.setOnClickListener {
            // The dialog is shown with an empty tag.
            mediaPicker?.show(fragmentManager, "")
        }

        birthdayButton.setOnClickListener {
            // The chosen year, month and day go straight into Calendar.set. Calendar months count
            // from zero, like the month the listener supplies.
            val dialog = SupportDatePickerDialog(baseActivity,
                    DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                val calendar = Calendar.getInstance()
                // Only the date is replaced, so the calendar keeps the current time of day.
                calendar.set(year, month, dayOfMonth)
                birthday = calendar.time

                // Shows the date in the device locale. In English, for example, it reads like "05
                // Mar 1995".
                val outputFormat = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
                birthdayTextView.text = outputFormat.format(calendar.time)
            }, 1990, 1, 1)
            dialog.show()
        }

        // Whichever button was checked last decides the gender. Unchecking does not clear it.
        maleRadioButton.setOnCheckedChangeListener {
                buttonView, isChecked -> if (isChecked) gender = "male"
        }
        femaleRadioButton.setOnCheckedChangeListener {
                buttonView, isChecked -> if (isChecked) gender = "female"
        }
    }

    /**
     * Cargo el ProgressBar que se ve mientras se sube la información
     */
    private fun loadProgressBar() {
        // Non-cancelable and determinate from 0 to 100, so the user cannot dismiss it while the
        // chain runs.
        progressDialog = ProgressDialog(activity)
        progressDialog?.setCancelable(false)
        progressDialog?.setMessage(getString(R.string.loading))
        progressDialog?.setIndeterminate(false)
        progressDialog?.setMax(100)
        progressDialog?.setProgress(0)
        progressDialog?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
    }

    /**
     * Stores the trimmed fields, then checks them in a fixed order and reports only the first
     * failure. If both the photo and the name are missing, only the photo message appears. Spaces
     * at either end of the password are removed as well.
     */
    private fun validateInput(): Boolean {
        name = nameEditText.text.toString().trim()
        lastName = lastNameEditText.text.toString().trim()
        email = emailEditText.text.toString().trim()
        password = passwordEditText.text.toString().trim()
        if (profilePhotoFile == null) {
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout,
                    getString(R.string.choose_your_profile_photo),
                    true)
            return false
        } else if (name.isNullOrEmpty()) {
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout,
                    getString(R.string.enter_your_name),
                    true)
            return false
        } else if (lastName.isNullOrEmpty()) {
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout,
                    getString(R.string.enter_your_last_name),
                    true)
            return false
        } else if (email.isNullOrEmpty()) {
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout,
                    getString(R.string.enter_your_email),
                    true)
            return false
        } else if (!isValidEmail(email)) {
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout,
                    getString(R.string.invalid_email),
                    true)
            return false
        } else if (password.isNullOrEmpty()) {
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout,
                    getString(R.string.enter_your_password),
                    true)
            return false
        } else if (birthday == null) {
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout,
                    getString(R.string.enter_your_birthday),
                    true)
            return false
        } else if (gender.isNullOrEmpty()) {
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout,
                    getString(R.string.choose_your_gender),
                    true)
            return false
        } else {
            return true
        }
    }

    private fun isValidEmail(email: String?): Boolean {
        if (email == null) return false
        // The whole string must match Android's EMAIL_ADDRESS pattern, not just a part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    private fun loadProfilePhoto(file: File?) {
        // Any exception is swallowed. In that case the file is still kept and the hint text stays
        // visible.
        try {
            Glide.with(activity)
                    .load(file)
                    .transform(CircleTransform(activity))
                    .into(profilePhotoImageView)
            chooseProfilePhotoTextView.visibility = View.INVISIBLE
        } catch (e: Exception) {
        }
    }

    private fun signUp() {
        // If the portal is missing, signUp fetches it and calls itself again once it is set and
        // the fragment is still attached. On failure it shows the error message, which is null
        // when e is null.
        if (portal == null) {
            Application.getInstance().getPortal(object : GetCallback<Portal> {
                override fun done(portal: Portal?, e: ParseException?) {
                    if (e == null && portal != null) {
                        this@EmailSignUpFragment.portal = portal
                        if (isAdded) signUp()
                    } else if (isAdded) {
                        SnackbarHelper.createSimpleSnackbar(coordinatorLayout,
                                e?.localizedMessage,
                                true)
                    }
                }
            })
            return
        }
        //Muestro el ProgressBar
        progressDialog?.show()
        //Creo el usuario
        val user = ParseUser.create(User::class.java)
        // The email doubles as username, so an existing email fails with either EMAIL_TAKEN or
        // USERNAME_TAKEN below.
        user.username = email
        user.setPassword(password)
        user.email = email
        user.signUpInBackground(object : SignUpCallback {
            override fun done(parseException: ParseException?) {
                //Verifico si no hubo errores
                if (parseException == null) {
                    // The account now exists on the server. The later stages only add profile data
                    // and the photo.
                    progressDialog?.setProgress(5)
                    // validateInput has already rejected a null birthday before signUp can run.
                    val birthdayParse = DateTime(birthday!!.time)
                    val now = DateTime()
                    // Counts whole years only, and abs turns a future date into a positive age. A
                    // birthday one day short of 30 years ago gives 29.
                    val yearsOld = Years.yearsBetween(birthdayParse, now)
                    val yearsOldAbs = Math.abs(yearsOld.years)
                    // resultUser is not used. Only the error decides whether the chain continues.
                    ParseCloudFunction.createUserByData(email,
                            name,
                            name,
                            lastName,
                            gender,
                            yearsOldAbs,
                            null,
                            object : FunctionCallback<User> {
                        override fun done(resultUser: User?, e: ParseException?) {
                            if (e == null) {
                                progressDialog?.setProgress(10)
                                // Progress from here on comes through photoUploadedCallback,
                                // starting at 10.
                                val uploader = PhotoUploader(profilePhotoFile)
                                uploader.upload(photoUploadedCallback)
                            } else {
                                // The signed-up account already exists, but the user stays on this
                                // screen with the cloud error.
                                dismissProgressDialog(progressDialog)
                                if (isAdded) {
                                    SnackbarHelper.createSimpleSnackbar(coordinatorLayout,
                                            e.localizedMessage,
                                            true)
                                }
                            }
                        }
                    })

                } else {
                    if (isAdded) {
                        // Both "taken" codes show the same message, because username and email are
                        // the same value.
                        if (parseException.code == ParseException.EMAIL_TAKEN ||
                                parseException.code == ParseException.USERNAME_TAKEN) {
                            SnackbarHelper.createSimpleSnackbar(coordinatorLayout,
                                    getString(R.string.email_already_taken),
                                    true)
                        } else {
                            SnackbarHelper.createSimpleSnackbar(coordinatorLayout,
                                    parseException.localizedMessage,
                                    true)
                        }
                    }
                    // The dialog is dismissed even when the fragment is detached and no snackbar
                    // was shown.
                    dismissProgressDialog(progressDialog)
                }
            }
        })
    }
}
