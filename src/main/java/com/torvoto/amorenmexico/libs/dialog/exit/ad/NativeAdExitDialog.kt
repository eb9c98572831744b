/*
 * Builds an exit confirmation for a BaseActivity that shows a preloaded native ad when one is
 * ready. load starts an ad request whose listener stores the result in loadedAd. show then builds
 * the ad dialog if loadedAd is set, or a plain two-option confirm dialog otherwise. Both paths
 * finish the activity when the exit option is chosen. Clicking the ad tracks the click, opens the
 * installer for that ad and calls load again, so a fresh ad can be ready for the next show.
 */
package com.torvoto.amorenmexico.libs.dialog.exit.ad

import android.support.v7.app.AlertDialog
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.DialogHelper

import net.talderen.ads.sdk.android.ads.natives.NativeAdListener
import net.talderen.ads.sdk.android.ads.natives.NativeAdRequest
import net.talderen.ads.sdk.android.base.AdException
import net.talderen.ads.sdk.android.items.request.NativeAd
import net.talderen.ads.sdk.android.libs.AdsHelper
import net.talderen.ads.sdk.android.track.TrackAdRequest

/**
 * Custom exit dialog
 */

class NativeAdExitDialog(val context: BaseActivity) {

    /**
     * Written only by the request listener and cleared at the start of each load, so a show during
     * a pending request falls back to the plain dialog.
     */
    private var loadedAd : NativeAd? = null
    /**
     * Holds the latest request; each call to load replaces it with a new one.
     */
    private var adRequest : NativeAdRequest? = null


    /**
     * Load ad
     */
    fun load() {
        loadedAd = null
        adRequest = NativeAdRequest(context, NativeAdRequest.Size.SIZE_320)
        adRequest?.setListener(object : NativeAdListener {
            override fun onLoaded(ad: NativeAd) {
                loadedAd = ad
            }

            // Failures are ignored: loadedAd stays null and show uses the plain dialog.
            override fun onError(e: AdException) {}

            override fun onClick() {}

            override fun onShow() {}

        })
        adRequest?.request()
    }

    private fun showNativeAdDialog() {
        // Declared before the click lambdas so they can dismiss the dialog that is assigned only
        // at the end of this method.
        var dialog : AlertDialog? = null
        val builder = AlertDialog.Builder(context)

        builder.setTitle(context.getString(R.string.exit))
        builder.setCancelable(true)


        // Exit finishes the activity first, then closes the dialog if it is still showing.
        builder.setPositiveButton(context.getString(R.string.exit)) { _, _ ->
            context.finish()

            dialog?.let {
                if (it.isShowing) it.dismiss()
            }
        }

        builder.setNegativeButton(context.getString(android.R.string.cancel)) { _, _ ->
            dialog?.let {
                if (it.isShowing) it.dismiss()
            }
        }

        val view = context.layoutInflater.inflate(R.layout.dialog_exit_native_ad, null)
        val logoImageView = view.findViewById<ImageView>(R.id.logoImageView)
        val previewImageView = view.findViewById<ImageView>(R.id.previewImageView)
        val ctaTextView = view.findViewById<TextView>(R.id.ctaTextView)
        val titleTextView = view.findViewById<TextView>(R.id.titleTextView)
        val adLayout = view.findViewById<LinearLayout>(R.id.adLayout)

        // The non-null assertions rely on show calling this method only after checking that
        // loadedAd is set.
        logoImageView.setImageBitmap(loadedAd!!.logoBitmap)
        previewImageView.setImageBitmap(loadedAd!!.previewBitmap)
        ctaTextView.text = loadedAd!!.ctaTitle
        titleTextView.text = loadedAd!!.title

        // Reports the impression as soon as the views are filled, before the dialog is shown.
        TrackAdRequest.shown(loadedAd?.adId)

        adLayout.setOnClickListener {
            dialog?.let {
                if (it.isShowing) it.dismiss()
            }

            // Tracks the click and hands the ad to the installer launcher with the ad's default
            // UTM parameters.
            loadedAd!!.let {
                TrackAdRequest.clicked(it)
                AdsHelper.launchInstaller(context, it, AdsHelper.getDefaultUTM(it))
            }

            // Starts a new request, which clears loadedAd until it loads, so the next show gets
            // either a fresh ad or the plain dialog.
            load()
        }

        builder.setView(view)

        dialog = builder.create()
        dialog?.show()
    }


    /**
     * Show dialog
     */
    fun show() {
        if (loadedAd != null) {
            showNativeAdDialog()
        } else {
            // Fallback when no ad is stored: option one (exit) finishes the activity and option
            // two (cancel) does nothing.
            DialogHelper.showTwoOptionsDialog(context, false,
                context.getString(R.string.exit),
                context.getString(R.string.are_you_sure_you_want_to_exit),
                context.getString(R.string.exit),
                context.getString(android.R.string.cancel),
                object : DialogHelper.OnSimpleTwoOptionsClickListener {
                    override fun onOption1Click() {
                        context.finish() }
                    override fun onOption2Click() {}
                })
        }
    }

}
