/*
 * Fills an already inflated interstitial view from a NewInterstitialBitmapAd. It sizes the preview
 * container to keep the preview's aspect ratio, sets the bitmaps, texts and call-to-action tint,
 * and wires the close, info and call-to-action click listeners. onClose and onClick are read only
 * when a click happens, so they can be assigned before or after show. Each call to show records
 * one display through TrackAdRequest.shown. A call-to-action click launches the installer with
 * referrerItems, records the click, then notifies onClick.
 */
package net.talderen.ads.sdk.android.ads.interstitial.dialog

import android.content.res.ColorStateList
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import net.talderen.ads.sdk.android.libs.AdsHelper
import net.talderen.ads.sdk.android.libs.AdsPoliciesDialog
import net.talderen.ads.sdk.android.library.R
import net.talderen.ads.sdk.android.track.TrackAdRequest

class InterstitialDialogBuilder(private val ad: NewInterstitialBitmapAd, private val referrerItems: HashMap<String, String>) {

    var onClose: (() -> Unit)? = null

    var onClick: (() -> Unit)? = null

    fun show(view: View) {

        view.findViewById<RelativeLayout>(R.id.interstitialAdCloseButton).setOnClickListener {
            onClose?.invoke()
        }

        // Correct height from preview image
        val factor = view.findViewById<ImageView>(R.id.interstitialAdPreviewImageView).width.toFloat() / ad.previewWith
        val height = ad.previewHeight * factor

        // Resize preview image
        val previewContainerLayoutParams = view.findViewById<RelativeLayout>(R.id.interstitialAdPreviewContainer).layoutParams
        previewContainerLayoutParams.height = height.toInt()
        // Reassigning the params, not only mutating them, makes the container pick up the new
        // height on its next layout.
        view.findViewById<RelativeLayout>(R.id.interstitialAdPreviewContainer).layoutParams = previewContainerLayoutParams

        // Insert images
        view.findViewById<ImageView>(R.id.interstitialAdLogoImageView).setImageBitmap(ad.logoBitmap)
        view.findViewById<ImageView>(R.id.interstitialAdPreviewImageView).setImageBitmap(ad.previewBitmap)
        view.findViewById<FloatingActionButton>(R.id.interstitialAdCallToActionFloatingActionButton).setImageBitmap(ad.ctaBitmap)

        // Set texts
        view.findViewById<LinearLayout>(R.id.interstitialAdContainer).visibility = View.VISIBLE
        val background = ColorStateList.valueOf(ContextCompat.getColor(view.context, R.color.adsColorInterstitialAdDarkGreen))
        view.findViewById<FloatingActionButton>(R.id.interstitialAdCallToActionFloatingActionButton).backgroundTintList = background
        view.findViewById<TextView>(R.id.interstitialAdTitleTextView).text = ad.title
        view.findViewById<TextView>(R.id.interstitialAdDescriptionTextView).text = ad.description
        // A null ctaTitle falls back to the localized install label.
        view.findViewById<TextView>(R.id.interstitialAdCallToActionTextView).text = ad.ctaTitle ?: view.context.getString(R.string.ads_install)
        // Raised above its siblings so the call-to-action row draws over the preview.
        view.findViewById<LinearLayout>(R.id.interstitialAdCallToActionContainer).bringToFront()

        view.findViewById<RelativeLayout>(R.id.interstitialAdInfo).setOnClickListener {
            // Show policies if user wants
            AdsPoliciesDialog(view.context).show()
        }

        TrackAdRequest.shown(ad.adId)

        // Set the call to action
        view.findViewById<FloatingActionButton>(R.id.interstitialAdCallToActionFloatingActionButton).setOnClickListener {
            // Redirect to market
            AdsHelper.launchInstaller(view.context, ad, referrerItems)
            // The installer is launched before the click is tracked, so the click is still
            // recorded even though the user leaves for the store.
            TrackAdRequest.clicked(ad)
            // Notify owner event
            onClick?.invoke()
        }


    }

}
