// Stand-in for Fabric (io.fabric.sdk.android, not served; crash reporting/analytics service):
// accepts the kits it is started with and does nothing else.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }
}
