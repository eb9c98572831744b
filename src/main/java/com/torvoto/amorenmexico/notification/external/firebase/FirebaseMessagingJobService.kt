/*
 * Runs a deferred push payload as a background job: the JSON string stored under the data key in
 * the job extras is parsed once, and the same object is passed in order to the push handler, the
 * remote conversation sync and the payload broadcast receiver.
 */
package com.torvoto.amorenmexico.notification.external.firebase

import android.content.Intent
import android.util.Log
import com.torvoto.amorenmexico.notification.external.OnPushPayloadBroadcastReceiver
import com.torvoto.amorenmexico.notification.external.OnPushReceive
import com.torvoto.amorenmexico.notification.sync.RemoteConversationSync
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService

class FirebaseMessagingJobService : JobService() {
    override fun onStartJob(job: JobParameters?): Boolean {
        val bundle = job?.extras

        val data: String? = bundle?.getString(MyFirebaseMessagingService.PARAM_DATA, null)
        if (data != null) {
            // An exception in any step skips the later ones and is only logged.
            try {
                val o = MyFirebaseMessagingService.getObjectFromData(data)
                OnPushReceive(applicationContext, Intent(), o)
                RemoteConversationSync.instance.sync(o)
                OnPushPayloadBroadcastReceiver.getInstance().onPayloadReceived(o)
            } catch (e: Exception) {
                Log.e("Err", e.toString())
            }
        }
        // Returning false marks the work as done within this call.
        return false
    }

    override fun onStopJob(job: JobParameters?): Boolean = true

    companion object {
        const val TAG = "FirebaseMessagingJobService"
    }
}
