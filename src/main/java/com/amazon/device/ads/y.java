/*
 * Instance wrapper whose methods pass through a private nested class to x's static methods. It
 * keeps no state and adds no logic, so every result equals the matching static call on x.
 */
package com.amazon.device.ads;

import android.content.Context;

class y {
	private final a a;

	y() {
		this.a = new a();
	}

	public boolean a(Context context) {
		return a.a(context);
	}

	public void a(av connectionInfo, bw metricsMap) {
		a.a(connectionInfo, metricsMap);
	}

	public double a(double scale) {
		return a.a(scale);
	}

	public double a(int adWidth, int adHeight, int viewWidth, int viewHeight) {
		return a.a(adWidth, adHeight, viewWidth, viewHeight);
	}

	public int a(int pixels) {
		return a.a(pixels);
	}

	public int b(int dps) {
		return a.b(dps);
	}

	public float a() {
		return a.a();
	}

	/**
	 * Holds no state; each y instance gets its own, but all share x's single helper.
	 */
	private static class a {

		boolean a(Context context) {
			return x.a(context);
		}

		void a(av connectionInfo, bw metricsMap) {
			x.a(connectionInfo, metricsMap);
		}

		double a(double scale) {
			return x.a(scale);
		}

		double a(int adWidth, int adHeight, int viewWidth, int viewHeight) {
			return x.a(adWidth, adHeight, viewWidth, viewHeight);
		}

		int a(int pixels) {
			return x.a(pixels);
		}

		int b(int dps) {
			return x.b(dps);
		}

		float a() {
			return x.a();
		}

	}
}
