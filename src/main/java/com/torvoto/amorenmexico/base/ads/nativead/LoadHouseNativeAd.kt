/*
 * Requests one native ad through the SDK's NativeAdRequest and shows it in a caller's
 * LinearLayout. load creates the request once. Its listener either stores the delivered ad and
 * sets loaded, or sets failed on error. show clears the layout and passes the layout and the
 * stored ad back to the request, so until onLoaded has run the ad passed is null.
 */
package com.torvoto.amorenmexico.base.ads.nativead

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import com.torvoto.amorenmexico.base.BaseActivity
import net.talderen.ads.sdk.android.ads.natives.NativeAdListener
import net.talderen.ads.sdk.android.ads.natives.NativeAdRequest
import net.talderen.ads.sdk.android.base.AdException

internal class LoadHouseNativeAd(private val context: BaseActivity, private val size: NativeAd.Size) {

    private var request: NativeAdRequest? = null
    private var nativeAd: net.talderen.ads.sdk.android.items.request.NativeAd? = null

    private var loaded = false
    private var failed = false

    /**
     * While the request is pending, a repeat call starts nothing and gets no callback.
     */
    @Synchronized
    fun load(callback: (Boolean) -> Unit) {
        if (failed) {
            return callback(false)
        }
        if (loaded) {
            return callback(true)
        }
        if (request == null) {
            loadAd(callback)
        }
    }

    @Synchronized
    fun show(layout: LinearLayout?) {
        layout?.removeAllViews()
        if (failed) {
            return
        }
        if (loaded) {
            layout?.visibility = View.VISIBLE
        } else {
            layout?.visibility = View.INVISIBLE
        }
        request?.show(layout, nativeAd)
    }

    val isLoaded: Boolean get() = loaded

    private fun loadAd(callback: (Boolean) -> Unit) {
        // This cast throws ClassCastException if the BaseActivity passed in is not an Activity.
        request = NativeAdRequest(context as Activity, getAdSize())
        request?.setListener(object : NativeAdListener {

            override fun onShow() {
            }

            override fun onClick() {
            }

            override fun onError(error: AdException) {
                failed = true
                callback(false)
            }

            override fun onLoaded(ad: net.talderen.ads.sdk.android.items.request.NativeAd) {
                nativeAd = ad
                loaded = true
                callback(true)
            }
        })
        request?.request()
    }

    /**
     * Any Size outside the three listed falls back to SIZE_320.
     */
    private fun getAdSize(): NativeAdRequest.Size = when (size) {
        NativeAd.Size.SIZE_100 -> NativeAdRequest.Size.SIZE_100
        NativeAd.Size.SIZE_132 -> NativeAdRequest.Size.SIZE_132
        NativeAd.Size.SIZE_320 -> NativeAdRequest.Size.SIZE_320
        else -> NativeAdRequest.Size.SIZE_320
    }
}
