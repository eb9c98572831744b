/*
 * Runs a Google sign-in for the given activity and turns it into a Parse login plus a server-side
 * user record. login() builds the Google client once, shows a blocking progress dialog and
 * launches the sign-in screen; the host activity must forward its onActivityResult here. A
 * successful account is enriched by GoogleAdditionalDetailsTask, logged into Parse with its id
 * token, then passed to ParseCloudFunction.createUserByData. Every outcome ends in notifyFailure,
 * which reports to the callback (null on success) and hides the dialog.
 */
package com.torvoto.amorenmexico.views.login.google

import android.app.ProgressDialog
import android.content.Intent
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Analytics
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.interfaces.SuccessCallback
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.libs.ParseCloudFunction
import com.torvoto.amorenmexico.models.User
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Scope
import com.parse.FunctionCallback
import com.parse.ParseException
import com.parse.ParseUser
import java.util.HashMap

class GoogleLogin(private val activity: BaseActivity): GoogleApiClient.OnConnectionFailedListener {

    companion object {
        /**
         * onActivityResult matches this code to recognise the result of the intent started in
         * login().
         */
        private const val signInRequestCode = 4007
        private const val LOG_TAG = "GoogleLogin"
        private const val profileAgeRangeScope = "https://www.googleapis.com/auth/profile.agerange.read"
    }

    private var successCallback: SuccessCallback? = null
    private val progressDialog: ProgressDialog = ProgressDialog(activity)
    /**
     * Built on the first login() and reused; enableAutoManage ties its connection to the activity
     * and routes connection errors to onConnectionFailed.
     */
    private lateinit var apiClient: GoogleApiClient

    init {
        // Not cancelable, so only hideProgressDialog removes it.
        progressDialog.setCancelable(false)
        progressDialog.setMessage(activity.getString(R.string.loading))
        progressDialog.isIndeterminate = true
    }

    fun setSuccessCallback(successCallback: SuccessCallback) {
        this.successCallback = successCallback
    }

    private fun buildApiClient() {
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestServerAuthCode("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .requestProfile()
                .requestScopes(Scope("https://www.googleapis.com/auth/plus.me"), Scope(profileAgeRangeScope))
                .build()

        apiClient = GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, this@GoogleLogin)
                .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                .build()
    }

    fun login() {
        try {
            progressDialog.show()

            // The check keeps repeated login() calls from building a second auto-managed client on
            // the same activity.
            if (!::apiClient.isInitialized) buildApiClient()

            val signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient)
            activity.startActivityForResult(signInIntent, signInRequestCode)
        } catch (e: Exception) {
            // Errors while building the client or starting the intent are reported with code 0,
            // which also hides the dialog.
            notifyFailure(ParseException(0, e.message))
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        notifyFailure(ParseException(0, "OnConnectionFailed"))
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            // Other request codes are ignored; exceptions here are only logged.
            if (requestCode == signInRequestCode) {
                val signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data)

                handleSignInResult(signInResult)
            }
        } catch (ex: Exception) {
            Logger.error(ex)
        }
    }

    private fun handleSignInResult(result: GoogleSignInResult) {
        if (result.isSuccess) {
            // The account, its id token and its id are asserted non-null, so a missing one throws
            // and is caught in onActivityResult.
            val acct = result.signInAccount!!

            // request a larger version of the profile photo
            val pictureUrl = if (acct.photoUrl != null) "${acct.photoUrl.toString()}?sz=800" else null
            val email = acct.email
            val authData = HashMap<String, String>()
            authData["id_token"] = acct.idToken!!
            authData["id"] = acct.id!!

            // Supplies gender, picture and minimum age range; the Parse login starts only in its
            // callback.
            val googleTask = GoogleAdditionalDetailsTask()

            googleTask.setSuccessCallback(object : GoogleAdditionalDetailsTask.SuccessCallback {
                override fun done(gender: String?, picture: String?, ageRangeMin: Int, e: ParseException?) {
                    // The account photo wins: a photo URL u is sent as u?sz=800, and the task's
                    // picture is used only when the account has none.
                    logInToParse(authData, email, acct.displayName, acct.givenName, acct.familyName,
                            gender, ageRangeMin, pictureUrl ?: picture)
                }
            })

            googleTask.execute(acct)

        } else notifyFailure(ParseException(0, result.status.toString()))
    }

    private fun logInToParse(authData: MutableMap<String, String>, email: String?, fullName: String?,
                             firstName: String?, lastName: String?, gender: String?, ageRange: Int, picture: String?) {
        // The "google" provider logs in with the id and id token; continueWith runs for cancelled,
        // failed and successful tasks alike.
        ParseUser.logInWithInBackground("google", authData).continueWith { task ->
            when {
                task.isCancelled -> notifyFailure(ParseException(0, "Task canceled"))
                task.isFaulted -> notifyFailure(ParseException(0, task.error.message))
                else -> {
                    // Kept so this user can be deleted if creation below fails with code 203.
                    val result = task.result as ParseUser

                    ParseCloudFunction.createUserByData(email, fullName, firstName, lastName, gender, ageRange, picture,
                            object : FunctionCallback<User> {
                        fun done(user: User?, e: Throwable?) {
                            done(user, e as ParseException?)
                        }

                        override fun done(user: User?, e: ParseException?) {
                            if (e == null) {
                                Analytics.getInstance().trackGoogleSignUp(true)
                                // Null is the success signal to the callback; the dialog is hidden
                                // too.
                                notifyFailure(null)

                            } else {
                                // email already in use: discard the freshly created user and log out
                                if (e.code == 203) {
                                    result.deleteInBackground()
                                    ParseUser.logOutInBackground()
                                }

                                notifyFailure(ParseException(0, e.message))
                            }
                        }
                    })
                }
            }

            null
        }
    }

    private fun hideProgressDialog() {
        // Skips dismissal when the activity is finishing or the dialog is not showing; dismissal
        // errors are swallowed.
        if (!activity.isFinishing && progressDialog.isShowing) {
            try {
                activity.dismissProgressDialog(progressDialog)
            } catch (ex: Exception) {}
        }
    }

    private fun notifyFailure(e: ParseException?) {
        successCallback?.success(e)
        hideProgressDialog()
    }
}
