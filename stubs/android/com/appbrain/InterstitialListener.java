// Stand-in for the AppBrain SDK (ad network, not served): interstitial callbacks.
package com.appbrain;

public interface InterstitialListener {
    enum InterstitialError { NO_FILL, ERROR }

    void onPresented();

    void onClick();

    void onDismissed(boolean clicked);

    void onAdLoaded();

    void onAdFailedToLoad(InterstitialError error);
}
