// Stand-in for Facebook Audience Network (ad network, not served in a fitting version): a native
// ad that never fills.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        NoFill.report(this, adListener);
    }

    public boolean isAdLoaded() {
        return false;
    }

    @Override
    public void destroy() {
        adListener = null;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
