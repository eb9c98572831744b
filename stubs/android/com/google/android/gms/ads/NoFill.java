// Stand-in for Google Mobile Ads (ad network): every load ends, on the main thread, in
// onAdFailedToLoad(ERROR_CODE_NO_FILL), so the app's failure path runs.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    private NoFill() {
    }

    static void report(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
