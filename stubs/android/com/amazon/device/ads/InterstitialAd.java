// Stand-in for Amazon Mobile Ads (ad network, not served): an interstitial that never fills, so
// it is never ready and showAd() shows nothing.
package com.amazon.device.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        return NoFill.report(this, listener);
    }

    public boolean isReady() {
        return false;
    }

    public boolean showAd() {
        return false;
    }
}
