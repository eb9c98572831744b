// Stand-in for the AppBrain SDK (ad network, not served): a banner view that never fills; each
// request answers "no ad available" on the main thread, so the caller's failure path runs.
package com.appbrain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AppBrainBanner extends FrameLayout {
    private BannerListener bannerListener;

    public AppBrainBanner(Context context) {
        super(context);
    }

    public AppBrainBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerListener(BannerListener listener) {
        this.bannerListener = listener;
    }

    public void requestAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bannerListener != null) bannerListener.onAdRequestDone(false);
            }
        });
    }
}
