// Stand-in for Facebook Audience Network (com.facebook.ads; no served version has the API the app
// uses; ad network): an ad.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();

    String getPlacementId();
}
