// Stand-in for Firebase JobDispatcher (not served): what a running job is told.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    String getTag();

    Bundle getExtras();
}
