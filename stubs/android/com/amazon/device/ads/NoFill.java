// Stand-in for Amazon Mobile Ads (ad network, not served): every load ends, on the main thread,
// in onAdFailedToLoad with NO_FILL, so the app's failure path runs.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    private NoFill() {
    }

    static boolean report(final Ad ad, final AdListener listener) {
        return new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailedToLoad(ad, new AdError(AdError.ErrorCode.NO_FILL, "No ad"));
            }
        });
    }
}
