// Stand-in for Facebook Audience Network (ad network, not served in a fitting version): every load
// ends, on the main thread, in onError with NO_FILL, so the app's failure path runs.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    private NoFill() {
    }

    static void report(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(ad, AdError.NO_FILL);
            }
        });
    }
}
