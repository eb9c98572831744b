/*
 * Receives Firebase push messages and routes the JSON string under the data key: in the foreground
 * it is parsed and sent straight to the payload broadcast receiver, otherwise it is placed in a
 * bundle and a job is scheduled to handle it later. The companion's key and lenient parser are
 * shared with that job.
 */
package com.torvoto.amorenmexico.notification.external.firebase

import android.os.Bundle
import android.util.Log
import com.torvoto.amorenmexico.base.foreground.Foreground
import com.torvoto.amorenmexico.notification.external.PayloadBroadcastReceiver
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        val data = remoteMessage?.data
        Log.e("Err", "it")
        // Null or empty data, or data without the data key, is ignored.
        if (data?.isNotEmpty() == true) {
            val json = data[PARAM_DATA]
            if (json != null) {
                handlePayload(json)
            }
        }
    }

    // Deliver the payload right away while the app is in the foreground,
    // otherwise schedule a job that handles it later
    private fun handlePayload(json: String) {
        if (Foreground.instance.appStateMonitor.isAppInForeground) {
            PayloadBroadcastReceiver.getInstance().onPayloadReceived(getObjectFromData(json))
        } else {
            Log.e("Err", json)
            scheduleJob(json)
        }
    }

    private fun scheduleJob(json: String) {
        val bundle = Bundle()
        bundle.putString(PARAM_DATA, json)
        // The dispatcher is built on an IO thread and the job is scheduled on the main thread; any
        // error in either is dropped.
        Single.just(FirebaseJobDispatcher(GooglePlayDriver(this)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ScheduleJobConsumer(bundle), IgnoreErrorConsumer)
    }

    companion object {
        const val TAG = "MyFirebaseMessagingService"

        const val PARAM_DATA = "data"

        /**
         * Malformed text never throws here: for example "abc" yields an empty JSONObject, which
         * callers receive like any other payload.
         */
        fun getObjectFromData(data: String): JSONObject {
            return try {
                JSONObject(data)
            } catch (e: Exception) {
                JSONObject()
            }
        }
    }

}
