// Stand-in for the AppBrain SDK (ad network, not served): banner callbacks.
package com.appbrain;

public interface BannerListener {
    void onAdRequestDone(boolean adAvailable);

    void onClick();
}
