// Stand-in for the AppBrain SDK (not served): the one internal helper the in-tree copy
// com/appbrain/a/a.java uses: finds the Activity behind a Context, unwrapping ContextWrappers.
package com.appbrain.c;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ad {
    private ad() {
    }

    public static Activity a(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
