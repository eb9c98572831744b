// Stand-in for the AppBrain SDK (ad network, not served): init is accepted; no ad ever fills.
package com.appbrain;

import android.content.Context;

public final class AppBrain {
    private AppBrain() {
    }

    public static void init(Context context) {
    }
}
