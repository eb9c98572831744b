// Stand-in for the AppBrain SDK (ad network, not served): an interstitial that never fills. Once a
// listener is set, its load answers NO_FILL on the main thread; show() presents nothing and
// returns false.
package com.appbrain;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialBuilder {
    private InterstitialListener listener;

    private InterstitialBuilder() {
    }

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setListener(final InterstitialListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailedToLoad(InterstitialListener.InterstitialError.NO_FILL);
            }
        });
        return this;
    }

    public boolean show(Activity activity) {
        return false;
    }
}
