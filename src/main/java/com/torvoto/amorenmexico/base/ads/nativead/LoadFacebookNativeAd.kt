/*
 * Loads one Audience Network native ad and renders it into a caller's LinearLayout. It uses a
 * fixed color scheme and a template height mapped from NativeAd.Size. load starts the request
 * once, and its listener sets the loaded or failed flag that later load calls report. show builds
 * a fresh template view on every call from the stored ad and attributes, so loadAd must have run
 * first to set them. Any exception while rendering or adding is swallowed, which leaves the layout
 * cleared.
 */
package com.torvoto.amorenmexico.base.ads.nativead

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.NativeAdView
import com.facebook.ads.NativeAdViewAttributes

internal class LoadFacebookNativeAd(private val context: BaseActivity, private val size: NativeAd.Size) {

    private var nativeAd: com.facebook.ads.NativeAd? = null
    private var attributes: NativeAdViewAttributes? = null
    private var adView: View? = null

    private var loaded = false
    private var failed = false

    /**
     * While the request is pending, repeat calls start nothing and get no callback.
     */
    @Synchronized
    fun load(callback: (Boolean) -> Unit) {
        if (failed) {
            return callback(false)
        }
        if (loaded) {
            return callback(true)
        }
        if (nativeAd == null) {
            loadAd(callback)
        }
    }

    @Synchronized
    fun show(layout: LinearLayout?) {
        try {
            layout?.removeAllViews()
            // Each call renders a new adView, so the same ad can be shown in another layout
            // without detaching an old view.
            adView = NativeAdView.render(context, nativeAd, getAdType(), attributes)
            if (failed) {
                return
            }
            if (loaded) {
                layout?.visibility = View.VISIBLE
            } else {
                layout?.visibility = View.INVISIBLE
            }
            layout?.addView(adView)
        } catch (ignored: Exception) {
        }
    }

    val isLoaded: Boolean get() = loaded

    private fun loadAd(callback: (Boolean) -> Unit) {
        attributes = NativeAdViewAttributes()
        attributes?.backgroundColor = Color.parseColor("#FFFFFF")
        attributes?.titleTextColor = Color.parseColor("#212121")
        attributes?.buttonTextColor = Color.parseColor("#FFFFFF")
        attributes?.buttonColor = Color.parseColor("#2B65F8")
        nativeAd = com.facebook.ads.NativeAd(context, Application.instance.getString(R.string.facebook_native_ad))
        nativeAd?.setAdListener(object : com.google.android.gms.ads.AdListener(), AdListener {

            override fun onError(ad: Ad?, adError: AdError?) {
                failed = true
                callback(false)
            }

            override fun onAdLoaded(ad: Ad?) {
                loaded = true
                callback(true)
            }

            override fun onAdClicked(ad: Ad?) {
            }

            override fun onLoggingImpression(ad: Ad?) {
            }
        })
        nativeAd?.loadAd()
    }

    private fun getAdType(): com.facebook.ads.NativeAdView.Type = when (size) {
        NativeAd.Size.SIZE_100 -> com.facebook.ads.NativeAdView.Type.HEIGHT_100
        // The template heights differ from the Size names: SIZE_132 uses the 120 template and
        // SIZE_320 the 300 one.
        NativeAd.Size.SIZE_132 -> com.facebook.ads.NativeAdView.Type.HEIGHT_120
        NativeAd.Size.SIZE_320 -> com.facebook.ads.NativeAdView.Type.HEIGHT_300
        else -> com.facebook.ads.NativeAdView.Type.HEIGHT_400
    }
}
