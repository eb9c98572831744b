// Stand-in for Amazon Mobile Ads (ad network, not served): properties of a loaded ad.
package com.amazon.device.ads;

public final class AdProperties {
    AdProperties() {
    }
}
