// Stand-in for Facebook Audience Network (ad network, not served in a fitting version): renders a
// loaded native ad; since the stand-in never fills, render refuses an ad that is not loaded, as the
// SDK does.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public enum Type {
        HEIGHT_100(100), HEIGHT_120(120), HEIGHT_300(300), HEIGHT_400(400);

        private final int height;

        Type(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }

    public static View render(Context context, NativeAd nativeAd, Type type, NativeAdViewAttributes attributes) {
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            throw new IllegalStateException("Native ad is not loaded");
        }
        return new View(context);
    }
}
