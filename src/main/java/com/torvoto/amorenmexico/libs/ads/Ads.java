/*
 * Starts the AppBrain SDK with the application instance at most once per process, either through
 * the static init or whenever an instance is constructed.
 */
package com.torvoto.amorenmexico.libs.ads;

import com.appbrain.AppBrain;
import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseActivity;

public class Ads {

	private BaseActivity activity;
	/**
	 * Static, so the flag is shared by every instance and by direct init calls; after the first
	 * call, init does nothing.
	 */
	private static boolean initialized = false;

	public Ads(BaseActivity activity) {
		this.activity = activity;
		init();
	}

	public static void init() {
		if(!initialized) {
			AppBrain.init(Application.Companion.getInstance());
			initialized = true;
		}
	}
}
