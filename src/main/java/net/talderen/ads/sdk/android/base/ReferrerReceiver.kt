/*
 * Reacts to the Play Store install-referrer broadcast by passing the app's package name and the
 * referrer extra to TrackAdRequest.register. Any exception is caught and printed, so a bad intent
 * cannot crash the receiver.
 */
package net.talderen.ads.sdk.android.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import net.talderen.ads.sdk.android.track.TrackAdRequest

/**
 * Broadcast receiver to listen for referrer intents.
 */
class ReferrerReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        try {
            if (intent != null) {
                if (intent.action != null
                    && intent.action == "com.android.vending.INSTALL_REFERRER"
                ) {
                    // A missing referrer extra becomes an empty string, so register always
                    // receives non-null values.
                    val referralUrl = intent.getStringExtra("referrer") ?: ""
                    val applicationId = context.packageName ?: ""

                    TrackAdRequest.register(applicationId, referralUrl)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
