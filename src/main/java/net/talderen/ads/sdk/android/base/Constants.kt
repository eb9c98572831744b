/*
 * Builds each endpoint URL by appending a fixed path to serverUrl, so a trailing slash on
 * serverUrl produces a double slash.
 */
package net.talderen.ads.sdk.android.base

class Constants(serverUrl: String) {
    val bannerUrl: String = serverUrl + "/ads/banner"
    val nativeUrl: String = serverUrl + "/ads/native"
    val interstitialUrl: String = serverUrl + "/ads/interstitial"
    val policiesUrl: String = serverUrl + "/policies/en/privacy"
    val trackAdUrl: String = serverUrl + "/ads/track"
    val referrerRegisterUrl: String = serverUrl + "/referrer/register"
}
