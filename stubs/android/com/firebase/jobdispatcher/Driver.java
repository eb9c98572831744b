// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher, not served): the
// backend that runs scheduled jobs.
package com.firebase.jobdispatcher;

public interface Driver {
    int schedule(Job job);

    boolean isAvailable();
}
