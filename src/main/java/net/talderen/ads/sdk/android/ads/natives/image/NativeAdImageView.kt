/*
 * Renders one native image ad into a caller-supplied container. The constructor inflates the
 * layout for the requested size, binds its child views and wires the click handlers, then calls
 * show(). show() fills in the ad's text and images and reports the show to the listener and the
 * tracker. Clicks on the ad container go through onClick, which notifies the listener, starts the
 * install flow with the referrer parameters computed in show(), and records the click. Only the
 * 320 size has a preview image.
 */
package net.talderen.ads.sdk.android.ads.natives.image

import android.app.Activity
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import java.util.HashMap

import net.talderen.ads.sdk.android.ads.natives.NativeAdListener
import net.talderen.ads.sdk.android.ads.natives.NativeAdRequest
import net.talderen.ads.sdk.android.items.request.NativeAd
import net.talderen.ads.sdk.android.library.R
import net.talderen.ads.sdk.android.libs.AdPreviewImageFitResizer
import net.talderen.ads.sdk.android.libs.AdsHelper
import net.talderen.ads.sdk.android.libs.AdsPoliciesDialog
import net.talderen.ads.sdk.android.track.TrackAdRequest

@Suppress("DEPRECATION")
class NativeAdImageView(
    private val context: Activity,
    private val ad: NativeAd,
    private val size: NativeAdRequest.Size,
    private val layout: ViewGroup,
    private var listener: NativeAdListener?
): View.OnClickListener{
    /**
     * Referrer parameters for the install flow. show() fills this from the ad during init, and
     * onClick reads it, so it is set before any click can be handled.
     */
    private var referrerItems: HashMap<String, String>? = null

    /**
     * Looked up only for SIZE_320. For other sizes it stays null, which makes show() skip the
     * preview image.
     */
    private var previewImageView: ImageView? = null
    private val bodyContainerLinearLayout: LinearLayout
    private val logoImageView: ImageView
    private val titleTextView: TextView
    private val descriptionTextView: TextView
    private var containerRelativeLayout: RelativeLayout
    private val ctaTextView: TextView
    private val nativeAdDescriptionContainerRelativeLayout: RelativeLayout
    private val adsInfoRelativeLayout: RelativeLayout

    init {
        val inflater = LayoutInflater.from(this.layout.context)

        // Each layout is inflated without a parent and then added to layout, so the lookups below
        // search inside the views just added. SIZE_132 and SIZE_320 have their own layouts; every
        // other size falls back to the 100h layout.
        when(size) {
            NativeAdRequest.Size.SIZE_132 -> this.layout.addView(inflater.inflate(R.layout.view_ad_native_image_132h, null))
            NativeAdRequest.Size.SIZE_320 -> {
                this.layout.addView(inflater.inflate(R.layout.view_ad_native_image_320h, null))
                previewImageView = this.layout.findViewById(R.id.nativeAdPreviewImageView) as ImageView?
            }
            else -> this.layout.addView(inflater.inflate(R.layout.view_ad_native_image_100h, null))
        }

        // Each non-null cast throws if the inflated layout lacks that id, so every layout variant
        // must contain all of these views.
        bodyContainerLinearLayout = this.layout.findViewById(R.id.nativeAdBodyBodyContainerLinearLayout) as LinearLayout
        logoImageView = this.layout.findViewById(R.id.nativeAdLogoImageView) as ImageView
        titleTextView = this.layout.findViewById(R.id.nativeAdTitleTextView) as TextView
        descriptionTextView = this.layout.findViewById(R.id.nativeAdDescriptionTextView) as TextView
        containerRelativeLayout = this.layout.findViewById(R.id.nativeAdContainerRelativeLayout) as RelativeLayout
        ctaTextView = this.layout.findViewById(R.id.nativeAdCtaTextView) as TextView

        // Registers this object as the listener; onClick filters on the container's id.
        containerRelativeLayout.setOnClickListener(this.getInstance())
        nativeAdDescriptionContainerRelativeLayout = this.layout.findViewById(R.id.nativeAdDescriptionContainerRelativeLayout) as RelativeLayout
        adsInfoRelativeLayout = this.layout.findViewById(R.id.adsInfoRelativeLayout) as RelativeLayout
        // The ads-info area opens the policies dialog instead of going through onClick.
        adsInfoRelativeLayout.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                AdsPoliciesDialog(context).show()
            }
        })

        // Must come last, because show() reads the view fields assigned above.
        show()
    }

    /**
     * Uses the same size choice as the inflation in init. It writes to the existing layout params,
     * so layout must already have some.
     */
    private fun setLayoutSize() {
        when(size) {
            NativeAdRequest.Size.SIZE_132 -> this.layout.layoutParams.height = this.context.resources.getDimension(R.dimen.nativeAd132hHeight).toInt()
            NativeAdRequest.Size.SIZE_320 -> this.layout.layoutParams.height = this.context.resources.getDimension(R.dimen.nativeAd320hHeight).toInt()
            else -> this.layout.layoutParams.height = this.context.resources.getDimension(R.dimen.nativeAd100hHeight).toInt()
        }
    }

    /**
     * Divides by the system display density, not by the activity's resources, and truncates the
     * fraction. For example, 250 px at density 2.0 gives 125.
     */
    private fun pxToDp(px: Int): Int {
        return (px / Resources.getSystem().displayMetrics.density).toInt()
    }

    /**
     * Runs once, from init, so the ad is counted as shown as soon as this object is built.
     */
    private fun show() {
        setLayoutSize()
        referrerItems = AdsHelper.getDefaultUTM(ad)
        val ctaTitle = ad.ctaTitle
        // If the value is null, empty or the literal text "null", the layout's own CTA text stays
        // in place. The description below follows the same rule.
        if (ctaTitle != null && ctaTitle != "" && ctaTitle != "null")
            ctaTextView.text = ctaTitle
        val description = ad.description
        if (description != null && description != "" && description != "null")
            descriptionTextView.text = description
        titleTextView.text = ad.title
        logoImageView.setImageBitmap(ad.logoBitmap)

        if (ad.previewBitmap != null && previewImageView != null) {
            // Posting defers the resize to the view's message queue, after the current setup work.
            // The bitmap is set only after the resizer has run.
            previewImageView?.post(object : Runnable {
                override fun run() {
                    AdPreviewImageFitResizer(previewImageView!!,
                            pxToDp(context.resources.getDimensionPixelSize(R.dimen.nativeAd320PreviewMaxHeight)),
                            ad.previewWith,
                            ad.previewHeight)
                            .resize()
                    previewImageView?.setImageBitmap(ad.previewBitmap)
                }
            })
        }

        if (listener != null)
            listener!!.onShow()

        // The show is reported with the ad id only, while the click report receives the whole ad.
        TrackAdRequest.shown(ad.adId)
    }

    override fun onClick(v: View) {
        // Only clicks on the container launch the installer.
        if (v.id == R.id.nativeAdContainerRelativeLayout) {
            if (listener != null)
                listener!!.onClick()
            // Order of steps: the listener is notified first, then the install flow starts with
            // the referrer map built in show(), then the click is reported.
            AdsHelper.launchInstaller(context, ad, referrerItems)
            TrackAdRequest.clicked(ad)
        }
    }

    /**
     * Returns this, so init can register the instance as the container's click listener.
     */
    private fun getInstance(): NativeAdImageView {
        return this
    }

}
