// Stand-in for Amazon Mobile Ads (ad network, not served): targeting options of a request.
package com.amazon.device.ads;

public class AdTargetingOptions {
    private boolean geoLocation;

    public AdTargetingOptions enableGeoLocation(boolean enable) {
        geoLocation = enable;
        return this;
    }

    public boolean isGeoLocationEnabled() {
        return geoLocation;
    }
}
