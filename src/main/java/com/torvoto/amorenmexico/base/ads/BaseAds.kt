/*
 * Holds one shared pair of interstitial ads, one for new topics and one for new notifications,
 * each created and loaded by preload. The show methods run the caller's callback at once when
 * preload has not run yet. Otherwise they register a close callback that runs the caller's
 * callback and then reloads the same ad, so each show leaves the next ad loading.
 */
package com.torvoto.amorenmexico.base.ads

import android.support.v7.app.AppCompatActivity

import com.torvoto.amorenmexico.base.Application

class BaseAds {
    var newTopicInterstitial: InterstitialAd? = null
    var newNotificationInterstitial: InterstitialAd? = null

    companion object {
        /**
         * Single shared instance; the ad fields stay null until preload or the matching load
         * method runs.
         */
        val instance = BaseAds()
    }

    fun preload() {
        loadNewTopicInterstitial()
        loadNewNotificationInterstitial()
    }

    fun loadNewTopicInterstitial() {
        newTopicInterstitial = InterstitialAd(Application.instance)
        newTopicInterstitial?.load()
    }

    fun showNewTopicInterstitial(context: AppCompatActivity, callback: (() -> Unit)) {
        if (newTopicInterstitial == null) {
            callback()
            return
        }
        // InterstitialAd.show runs this same callback when no network can display, so the caller's
        // callback still runs even with nothing shown.
        newTopicInterstitial?.setOnAdClosedCallback {
            callback()
            newTopicInterstitial?.load()
        }
        newTopicInterstitial?.show(context)
    }

    fun loadNewNotificationInterstitial() {
        newNotificationInterstitial = InterstitialAd(Application.instance)
        newNotificationInterstitial?.load()
    }

    fun showNewNotificationInterstitial(context: AppCompatActivity, callback: (() -> Unit)) {
        if (newNotificationInterstitial == null) {
            callback()
            return
        }
        newNotificationInterstitial?.setOnAdClosedCallback {
            callback()
            newNotificationInterstitial?.load()
        }
        newNotificationInterstitial?.show(context)
    }

}
