/*
 * Puts a fresh AppBrain banner into the given container and requests its ad. Clearing the
 * container first means repeated calls leave only one banner.
 */
package com.torvoto.amorenmexico.libs.ads;

import android.widget.RelativeLayout;

import com.appbrain.AppBrainBanner;
import com.torvoto.amorenmexico.base.BaseActivity;

public class BannerUtils {

	public static void loadAppBrainBanner(BaseActivity activity, RelativeLayout container) {
		// Limpiar vista anterior
		container.removeAllViews();

		// AppBrain Banner
		AppBrainBanner banner = new AppBrainBanner(activity);
		container.addView(banner);
		banner.requestAd();
	}
}
