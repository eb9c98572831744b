/*
 * Gives ad code one shared helper, created once when the class loads, and every static method here
 * passes straight to it. The helper checks that the app's package declares each required activity
 * and caches a positive answer. It adds connection and carrier entries to a metrics map, and
 * converts between pixels and dps using the density from bx.a().c().q(). It also picks the scale
 * that fits an ad into a view.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.Set;

class x {
	private static a a;

	static {
		a = new a();
	}

	static boolean a(Context context) {
		return a.a(context);
	}

	static void a(av connectionInfo, bw metricsMap) {
		a.a(connectionInfo, metricsMap);
	}

	public static double a(double scale) {
		return a.a(scale);
	}

	public static double a(int adWidth, int adHeight, int viewWidth, int viewHeight) {
		return a.a(adWidth, adHeight, viewWidth, viewHeight);
	}

	public static int a(int pixels) {
		return a.a(pixels);
	}

	public static int b(int dps) {
		return a.b(dps);
	}

	public static float a() {
		return a.a();
	}

	static class a {
		/**
		 * Activity class names that must all be declared in the app's package.
		 */
		private final HashSet<String> a;
		/**
		 * Set to true once the check has passed or thrown, so later calls skip the package scan.
		 */
		private boolean b;

		a() {
			this.a = new HashSet<String>();
			this.b = false;
			this.a.add("com.amazon.device.ads.AdActivity");
		}

		boolean a(Context context) {
			if (this.b) {
				return true;
			}

			Set<String> foundActivities = new HashSet<String>();
			try {
				String apkPath = context.getPackageCodePath();

				PackageManager packageManager = context.getPackageManager();
				PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
				ActivityInfo[] activities = packageInfo.activities;
				for (ActivityInfo activity : activities) {
					foundActivities.add(activity.name);
				}
				// Only a full match caches true; while it is false, every call scans the package
				// again.
				this.b = foundActivities.containsAll(this.a);
				return this.b;
			} catch (final Exception e) {
				b = true;
				return true;
			}
		}

		void a(av connectionInfo, bw metricsMap) {
			if (connectionInfo != null) {
				// A Wi-Fi connection records only WIFI_PRESENT; any other connection records its
				// type from b().
				if (connectionInfo.c()) {
					metricsMap.a(Metrics.MetricType.WIFI_PRESENT);
				} else {
					metricsMap.a(Metrics.MetricType.CONNECTION_TYPE, connectionInfo.b());
				}
			}

			final ba deviceInfo = bx.a().c();
			if (deviceInfo.m() != null) {
				metricsMap.a(Metrics.MetricType.CARRIER_NAME, deviceInfo.m());
			}
		}

		double a(double scale) {
			// When AndroidTargetUtils.a(19) holds, the given scale is ignored and 1.0 is used.
			if (AndroidTargetUtils.a(19)) {
				return 1.0;
			} else {
				return scale;
			}
		}

		int a(int pixels) {
			// Divides by density, truncating: 30 px at density 1.5 gives 20.
			return (int) (pixels / this.a());
		}

		int b(int dps) {
			// -1 passes through unchanged; 10 dps at density 2.0 gives 20.
			return (int) (dps == -1 ? dps : dps * a());
		}

		float a() {
			return bx.a().c().q();
		}

		// Uses the smaller non-zero axis scale, falling back to 1.0 when both are zero.
		double a(int adWidth, int adHeight, int viewWidth, int viewHeight) {
			double widthScale = viewWidth / (double) adWidth;
			double heightScale = viewHeight / (double) adHeight;
			double scale = widthScale;

			// Example: ad 320x50 in view 640x200 gives width 2.0 and height 4.0, so 2.0 is used.
			if ((heightScale < widthScale) || (widthScale == 0)) {
				if (heightScale != 0) {
					scale = heightScale;
				}
			}

			if (scale == 0) {
				scale = 1.0;
			}

			return scale;
		}
	}
}
