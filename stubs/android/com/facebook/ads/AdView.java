// Stand-in for Facebook Audience Network (ad network, not served in a fitting version): a banner
// view that never fills.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        NoFill.report(this, adListener);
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
