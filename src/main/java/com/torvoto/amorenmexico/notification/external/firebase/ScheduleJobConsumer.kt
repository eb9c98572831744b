/*
 * Schedules the background job for one push payload once a job dispatcher is delivered, passing
 * the payload bundle as the job's extras.
 */
package com.torvoto.amorenmexico.notification.external.firebase

import android.os.Bundle
import com.firebase.jobdispatcher.Constraint
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import io.reactivex.functions.Consumer
import java.util.UUID

class ScheduleJobConsumer(private val bundle: Bundle) : Consumer<FirebaseJobDispatcher> {
    override fun accept(t: FirebaseJobDispatcher) {
        schedule(t)
    }

    private fun schedule(dispatcher: FirebaseJobDispatcher) {
        // A random UUID gives each job its own tag, and the job waits until some network
        // connection is available.
        dispatcher.schedule(dispatcher.newJobBuilder()
                .setService(FirebaseMessagingJobService::class.java)
                .setTag(FirebaseMessagingJobService.TAG + "-" + UUID.randomUUID())
                .setExtras(bundle)
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .build())
    }
}
