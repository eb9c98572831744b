/*
 * Shows the splash layout, then decides where to go next. Coming from login or from a message
 * notification opens HomeSectionsActivity at once. Otherwise a background thread waits two seconds
 * and then opens home if a user is logged in, or the login screen if not. Extras received by this
 * activity are forwarded to the home intent. The activity finishes itself as soon as it is paused.
 */
package com.torvoto.amorenmexico.views

import android.content.Intent
import android.os.Bundle
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.models.Installation
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.views.home.sections.HomeSectionsActivity
import com.torvoto.amorenmexico.views.login.LoginActivity

class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val intentDest = Intent(this, HomeSectionsActivity::class.java)
        val extras = intent.extras

        // The extras, such as a notification's type, travel to home only when
        // isLaunchedFromHistory is false.
        if (extras != null && !isLaunchedFromHistory) intentDest.putExtras(extras)

        // The login flag and a message notification type both skip the delay; every other launch
        // goes through openAfterDelay.
        if (intent != null && intent.getBooleanExtra("cameFromLogin", false))
            startActivity(intentDest)
        else if (isUserLogged)
            startActivity(intentDest)
        else
            openAfterDelay(intentDest)

        val installation = Installation.deviceInstallation
        Logger.error(installation?.objectId)
    }

    // True when the activity was opened from a message notification
    private val isUserLogged: Boolean
        get() = intent != null
                    && intent.getStringExtra("type") != null
                    && (intent.getStringExtra("type") == "newMessage"
                    || intent.getStringExtra("type") == "newConversationGroupMessage")

    private fun openAfterDelay(intent: Intent) {
        // The two-second wait runs off the UI thread, so the splash stays responsive, and
        // startActivity is then called from this worker thread.
        val thread = object : Thread() {
            override fun run() {
                try {
                    Thread.sleep(2000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                if (this@MainActivity.isFinishing) return

                // Login state is read only after the delay, not when onCreate runs.
                if (User.isLogged) {
                    dismissNotifications()
                    startActivity(intent)
                } else
                    LoginActivity.open(activity)
            }
        }

        thread.start()
    }

    private fun dismissNotifications() {
        // Any exception is logged rather than thrown, so startActivity in openAfterDelay still
        // runs after a failed update.
        try {
            val sessionUser = User.loggedUser
            sessionUser?.updateReplyCount()
            val installation = Installation.deviceInstallation
            installation?.saveEventually()
        } catch (ex: Exception) { Logger.error(ex) }
    }

    override fun onPause() {
        super.onPause()
        // Finishing on pause drops the splash from the back stack once the next screen covers it.
        finish()
    }
}
