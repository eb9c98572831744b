/*
 * Loads one Google Mobile Ads banner and places it in a caller's LinearLayout. The banner is as
 * wide as the screen minus a margin, and its height comes from NativeAd.Size. load starts the
 * request once, and the listener sets the loaded or failed flag that later load and show calls
 * read. show may run before loading ends, and it then attaches the pending view invisibly.
 */
package com.torvoto.amorenmexico.base.ads.nativead

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

internal class LoadAdmobNativeAd(private val context: BaseActivity, private val size: NativeAd.Size) {

    private var adView: AdView? = null

    private var loaded = false
    private var failed = false

    /**
     * A finished result is reported at once. While a request is pending, a repeat call starts
     * nothing and its callback is never invoked.
     */
    @Synchronized
    fun load(callback: (Boolean) -> Unit) {
        if (failed) {
            return callback(false)
        }
        if (loaded) {
            return callback(true)
        }
        if (adView == null) {
            loadAd(callback)
        }
    }

    @Synchronized
    fun show(layout: LinearLayout?) {
        // A view can have only one parent, so the ad is detached from any earlier layout before
        // addView.
        if ((adView != null) && (adView!!.parent != null)) {
            (adView!!.parent as ViewGroup).removeView(adView)
        }
        layout?.removeAllViews()
        if (failed) {
            return
        }
        if (loaded) {
            layout?.visibility = View.VISIBLE
        } else {
            layout?.visibility = View.INVISIBLE
        }
        layout?.addView(adView)
    }

    val isLoaded: Boolean get() = loaded

    private fun loadAd(callback: (Boolean) -> Unit) {
        adView = AdView(context)
        adView?.adSize = AdSize(getAdWidth(), getAdHeight())
        adView?.adUnitId = Application.instance.getString(R.string.admob_big_banner_ad)
        adView?.adListener = object : AdListener() {
            override fun onAdFailedToLoad(i: Int) {
                super.onAdFailedToLoad(i)
                failed = true
                callback(false)
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                loaded = true
                callback(true)
            }
        }
        val adRequest: AdRequest = AdRequest.Builder().build()
        adView?.loadAd(adRequest)
    }

    private fun getAdWidth(): Int {
        // Both values are converted from pixels to dp. For example, 1080 px at density 3 is 360
        // dp, and a 48 px margin is 16 dp, so the width is 344.
        val dpWidth: Float = Application.instance.resources.displayMetrics.widthPixels / Application.instance.resources.displayMetrics.density
        val margin: Float = Application.instance.resources.getDimension(R.dimen.default_horizontal_view_margin) / Application.instance.resources.displayMetrics.density
        return Math.round(dpWidth - margin)
    }

    private fun getAdHeight(): Int {
        return when (size) {
            NativeAd.Size.SIZE_100 -> 100
            NativeAd.Size.SIZE_132 -> 132
            NativeAd.Size.SIZE_320 -> 320
            else -> 400
        }
    }
}
