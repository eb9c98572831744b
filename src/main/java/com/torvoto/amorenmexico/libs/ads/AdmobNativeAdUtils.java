/*
 * Builds plain AdMob ad requests: one for a native express view passed in, and one for a new
 * interstitial ad whose unit id comes from a string resource. Every interstitial callback only
 * logs its event, including the error code on a failed load, so the caller learns nothing through
 * the listener.
 */
package com.torvoto.amorenmexico.libs.ads;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdmobNativeAdUtils {

	public static void loadExpress(NativeExpressAdView adView) {
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequest);
	}

	public static InterstitialAd getInterstitialAd(BaseActivity activity) {
		InterstitialAd interstitialAd = new InterstitialAd(activity);

		interstitialAd.setAdUnitId(activity.getString(R.string.admob_interstitial_ad));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Logger.error("onAdFailedToLoad");
				Logger.error(errorCode);
			}

			@Override
			public void onAdClosed() {
				Logger.error("adClosed");
			}

			@Override
			public void onAdLeftApplication() {
				Logger.error("onAdLeftApplication");
			}

			@Override
			public void onAdOpened() {
				Logger.error("onAdOpened");
			}

			@Override
			public void onAdLoaded() {
				Logger.error("onAdLoaded");
			}
		});

		// The request goes out only while the ad is neither loading nor loaded. The ad is returned
		// before loading completes, so the caller has to check isLoaded before showing it.
		if(!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			interstitialAd.loadAd(adRequest);
		}

		return interstitialAd;
	}
}
