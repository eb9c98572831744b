// Stand-in for Firebase JobDispatcher (not served): instead of handing the job to Google Play
// services, it starts the job's JobService at once with the job's tag and extras (the job runs
// in onStartJob on the main thread, as JobService does). The network constraint is not waited for.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public final class GooglePlayDriver implements Driver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public int schedule(Job job) {
        Intent intent = new Intent(JobService.ACTION_EXECUTE);
        intent.setClassName(context, job.getService());
        intent.putExtra(JobService.EXTRA_TAG, job.getTag());
        if (job.getExtras() != null) {
            intent.putExtra(JobService.EXTRA_EXTRAS, job.getExtras());
        }
        try {
            return context.startService(intent) != null
                    ? FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS
                    : FirebaseJobDispatcher.SCHEDULE_RESULT_NO_DRIVER_AVAILABLE;
        } catch (RuntimeException e) {
            return FirebaseJobDispatcher.SCHEDULE_RESULT_UNKNOWN_ERROR;
        }
    }
}
