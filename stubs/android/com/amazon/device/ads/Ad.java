// Stand-in for Amazon Mobile Ads (com.amazon.device.ads, not served; ad network): an ad.
package com.amazon.device.ads;

public interface Ad {
}
