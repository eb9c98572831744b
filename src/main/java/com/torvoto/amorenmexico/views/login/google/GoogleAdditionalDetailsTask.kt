/*
 * Reads the profile details that Google Sign-In does not hand over (gender, photo and the lower
 * bound of the age range) from the Google People API, with an OAuth token for the signed-in
 * account and the profile and age-range scopes GoogleLogin requests. It runs off the main thread
 * and reports on it through SuccessCallback; on any failure the details are null/-1 (unknown age) and the error
 * is passed along.
 */
package com.torvoto.amorenmexico.views.login.google

import android.os.AsyncTask
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.libs.Logger
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.parse.ParseException
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class GoogleAdditionalDetailsTask : AsyncTask<GoogleSignInAccount, Void, GoogleAdditionalDetailsTask.Details>() {

    interface SuccessCallback {
        fun done(gender: String?, picture: String?, ageRangeMin: Int, e: ParseException?)
    }

    class Details(val gender: String?, val picture: String?, val ageRangeMin: Int, val error: ParseException?)

    private var successCallback: SuccessCallback? = null

    fun setSuccessCallback(successCallback: SuccessCallback) {
        this.successCallback = successCallback
    }

    override fun doInBackground(vararg accounts: GoogleSignInAccount): Details {
        return try {
            val token = GoogleAuthUtil.getToken(Application.instance, accounts[0].account!!, SCOPES)
            val connection = URL(PEOPLE_ME_URL).openConnection() as HttpURLConnection
            connection.setRequestProperty("Authorization", "Bearer $token")
            val person = try {
                JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            } finally {
                connection.errorStream?.close()
                connection.disconnect()
            }

            val gender = person.optJSONArray("genders")?.optJSONObject(0)?.optString("value", null)
            val picture = person.optJSONArray("photos")?.optJSONObject(0)?.optString("url", null)
            val ageRangeMin = when (person.optJSONArray("ageRanges")?.optJSONObject(0)?.optString("ageRange")) {
                "EIGHTEEN_TO_TWENTY" -> 18
                "TWENTY_ONE_OR_OLDER" -> 21
                else -> -1
            }
            Details(gender, picture, ageRangeMin, null)
        } catch (e: Exception) {
            Logger.error(e)
            Details(null, null, -1, ParseException(ParseException.OTHER_CAUSE, e.message))
        }
    }

    override fun onPostExecute(details: Details) {
        successCallback?.done(details.gender, details.picture, details.ageRangeMin, details.error)
    }

    companion object {
        private const val SCOPES = "oauth2:profile https://www.googleapis.com/auth/profile.agerange.read"
        private const val PEOPLE_ME_URL = "https://people.googleapis.com/v1/people/me?personFields=genders,photos,ageRanges"
    }
}
