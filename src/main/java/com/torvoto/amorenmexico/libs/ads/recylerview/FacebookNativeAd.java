/*
 * Wraps an Audience Network native ad for a list row. configure picks view colours from the chosen
 * theme, creates the ad from a string resource id, and registers this object as its listener.
 * loadAd records the target container and then either starts the network load or renders at once.
 * The render clears the container, inserts the rendered view, makes it visible and tells the
 * callback. onError marks the ad failed, and from then on loadAd does nothing.
 */
package com.torvoto.amorenmexico.libs.ads.recylerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.libs.Logger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;

public class FacebookNativeAd implements AdListener {

	private Context context;
	private NativeAd nativeAd;
	private NativeAdView.Type adViewType;
	private View adView;
	private NativeAdViewAttributes viewAttributes;
	private AdCallback adCallback;
	private LinearLayout container;

	/**
	 * failed is never reset, so after one error this object never loads or renders again.
	 */
	private boolean loaded = false;
	private boolean failed = false;
	private boolean loading = false;

	public enum Type { DARK, CLEAR }

	public FacebookNativeAd(Context context, NativeAdView.Type adViewType) {
		this.configure(context, adViewType, FacebookNativeAd.Type.CLEAR);
	}

	public FacebookNativeAd(Context context, NativeAdView.Type adViewType, FacebookNativeAd.Type type) {
		this.configure(context, adViewType, type);
	}

	private void configure(Context context, NativeAdView.Type adViewType, Type type) {
		this.adViewType = adViewType;
		this.context = context;

		viewAttributes = new NativeAdViewAttributes();

		// CLEAR is what the two-argument constructor uses; any other value leaves the attributes
		// at their defaults.
		if(type == FacebookNativeAd.Type.DARK) {
			viewAttributes.setBackgroundColor(Color.parseColor("#1C2027"));
			viewAttributes.setTitleTextColor(Color.parseColor("#FFFFFF"));
			viewAttributes.setButtonTextColor(Color.parseColor("#FFFFFF"));
			viewAttributes.setButtonColor(Color.parseColor("#1C2027"));
		} else if(type == FacebookNativeAd.Type.CLEAR) {
			viewAttributes.setBackgroundColor(Color.parseColor("#FFFFFF"));
			viewAttributes.setTitleTextColor(Color.parseColor("#212121"));
			viewAttributes.setButtonTextColor(Color.parseColor("#FFFFFF"));
			viewAttributes.setButtonColor(Color.parseColor("#2B65F8"));
		}

		nativeAd = new NativeAd(context, context.getString(R.string.facebook_native_ad));
		nativeAd.setAdListener(this);
	}

	public FacebookNativeAd setAdCallback(AdCallback adCallback) {
		this.adCallback = adCallback;
		return this;
	}

	/**
	 * Each call replaces the stored container. If it arrives while a load is pending, the ad is
	 * rendered into the most recently passed container when onAdLoaded fires.
	 */
	public synchronized FacebookNativeAd loadAd(LinearLayout container) {

		this.container = container;

		if(!failed) {
			if(isLoaded() || loading) {
				renderAd();
			} else {
				loading = true;

				try {
					nativeAd.loadAd();
				} catch (Exception e) {
					Logger.error(e.getMessage());
				}
			}
		}

		return this;
	}

	@Override
	public void onError(Ad ad, AdError error) {
		if(this.adCallback != null)
			this.adCallback.onError(error);

		// Flags change after the callback runs, so a callback that calls loadAd still sees failed
		// as false and starts a new load.
		loading = false;
		failed = true;
	}

	@Override
	public void onAdLoaded(Ad ad) {
		loading = false;
		loaded = true;
		this.renderAd();
	}

	@Override
	public void onAdClicked(Ad ad) { }

	@Override
	public void onLoggingImpression(Ad ad) { }

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Shared by loadAd and onAdLoaded, so the same ad may be rendered, and onLoaded reported, more
	 * than once. If render or addView throws, the error is only logged and onLoaded is skipped.
	 */
	private void renderAd() {
		try {
			container.removeAllViews();

			adView = NativeAdView.render(context, nativeAd, adViewType, viewAttributes);
			container.addView(adView);
			container.setVisibility(View.VISIBLE);

			if (adCallback != null)
				adCallback.onLoaded();
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}

	/**
	 * onLoaded follows each successful render, and onError is forwarded from the ad listener.
	 */
	public interface AdCallback {

		void onLoaded();

		void onError(AdError error);

	}
}
