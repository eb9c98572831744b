package com.torvoto.amorenmexico.jobs.profile

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.parse.ParseUser
import com.torvoto.amorenmexico.AppTest
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.ServerSettings
import com.torvoto.amorenmexico.base.cloud.DiscoveryController
import com.parse.ParseFile
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.models.Photo
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.views.user.newprofile.NewProfileActivity
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/* Shared steps of the profile job tests. */
abstract class ProfileJobTest : AppTest() {

    /* A device grants the manifest's normal permissions at install; Robolectric grants none.
     * Parse's saveEventually checks ACCESS_NETWORK_STATE. */
    @Before
    fun grantInstallPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
    }

    /* Signs a user up, notes their UserInfo, and leaves them logged in. The app caches the logged
     * user's UserInfo in one static field (User.userInfo) that a new login does not clear, so it is
     * read again here. */
    fun signUpInfo(name: String, gender: String = "male"): Pair<User, UserInfo> {
        val user = signUp(name, gender)
        return user to user.getUserInfoAsync(true).blockingGet()
    }

    fun logIn(email: String): UserInfo {
        ParseUser.logIn(email, PASSWORD)
        return User.loggedUser!!.getUserInfoAsync(true).blockingGet()
    }

    /* The backend keeps the admin flag on the UserInfo (UserInfo.isAdmin, cloud requireAdmin), which
     * only the master key may write: the app offers no path to it. */
    fun makeAdmin(userInfoId: String) {
        val body = RequestBody.create(MediaType.parse("application/json"), "{\"admin\":true}")
        val request = Request.Builder().url(ServerSettings.PARSE_SERVER_URL + "classes/UserInfo/" + userInfoId)
                .header("X-Parse-Application-Id", ServerSettings.PARSE_APP_ID)
                .header("X-Parse-Master-Key", "local-stub-master-key")
                .put(body).build()
        OkHttpClient().newCall(request).execute().use { assertTrue(it.body()!!.string(), it.isSuccessful) }
        User.loggedUser?.getUserInfoAsync(true)?.blockingGet()
    }

    /* Opens another user's profile the way discovery does: the DiscoveryUser read from the server. */
    fun openProfile(userInfoId: String): NewProfileActivity {
        val discoveryUser = DiscoveryController.get(userInfoId).blockingGet()
        val intent = Intent(RuntimeEnvironment.getApplication(), NewProfileActivity::class.java)
                .putExtra("discoveryUser", discoveryUser)
        return Robolectric.buildActivity(NewProfileActivity::class.java, intent).setup().get()
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent?): T =
            Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()

    fun menuItemVisible(activity: Activity, id: Int): Boolean? =
            activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(id)?.isVisible

    fun clickMenu(activity: Activity, id: Int) {
        waitUntil { menuItemVisible(activity, id) == true }
        assertTrue(activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0))
    }

    fun confirmDialog() {
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    fun text(root: View, id: Int): String? = root.findViewById<TextView>(id)?.text?.toString()

    /* The texts shown under a view. */
    fun shownTexts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v is TextView && v.visibility == View.VISIBLE) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /* Taps the row of a list that shows the text. */
    fun clickRow(list: RecyclerView, text: String) {
        rowTexts(list)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { text in shownTexts(it) }
        fun clickable(v: View): View? {
            if (v.hasOnClickListeners()) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) clickable(v.getChildAt(i))?.let { return it }
            return null
        }
        assertTrue(clickable(row)!!.performClick())
    }

    /* The logged user gets a profile photo. */
    fun giveProfilePhoto() {
        val bytes = ByteArray(64) { it.toByte() }
        val photo = Photo()
        photo.initProfilePhoto(Application.instance.getPortalAsync().blockingGet())
        photo.setOriginal(ParseFile("photo.jpg", bytes), 320, 240)
        photo.setThumbnail(ParseFile("thumb.jpg", bytes), 160, 120)
        photo.save()
        val me = User.loggedUser!!
        me.profilePhoto = photo
        me.save()
    }

    /* The texts of a list's rows, as drawn. */
    fun rowTexts(list: View): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return shownTexts(list)
    }
}
