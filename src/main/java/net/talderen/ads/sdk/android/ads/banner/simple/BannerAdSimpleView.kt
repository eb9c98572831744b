/*
 * Inflates a default banner layout into a host ViewGroup, loads the ad's logo image, then fills
 * the text views, sets logo padding and starts rotating between three text blocks. Construction
 * order matters: the first init adds the inflated layout before the property initializers look up
 * child views by id, and the second init wires click handlers and calls load only once those views
 * exist. A successful load sets referrer data, sizes the host, notifies the listener, shows
 * content and reports an impression. A tap on the container launches the installer, reports the
 * click, collapses the host, pauses rotation and asks the request for another banner.
 */
package net.talderen.ads.sdk.android.ads.banner.simple

import android.app.Activity
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import java.util.HashMap

import net.talderen.ads.sdk.android.ads.banner.BannerAdListener
import net.talderen.ads.sdk.android.ads.banner.BannerAdRequest
import net.talderen.ads.sdk.android.base.AdException
import net.talderen.ads.sdk.android.items.request.BannerAd
import net.talderen.ads.sdk.android.items.request.BasicAd
import net.talderen.ads.sdk.android.library.R
import net.talderen.ads.sdk.android.libs.AdsHelper
import net.talderen.ads.sdk.android.libs.AdsPoliciesDialog
import net.talderen.ads.sdk.android.libs.MultiImageLoader
import net.talderen.ads.sdk.android.track.TrackAdRequest

/**
 * @Class BannerAdSimpleView
 *
 * This class is in charge to manage the default banner view. Is in charge to show the information
 * of a banner ad and to notify of the different callbacks of the component.
 */
class BannerAdSimpleView(private val context: Activity, private val bannerRequest: BannerAdRequest,
                         private val ad: BannerAd, private val layout: ViewGroup, private var listener: BannerAdListener?): View.OnClickListener {

    /**
     * Stays null until the logo load succeeds, so a click before then passes null to
     * launchInstaller.
     */
    private var referrerItems: HashMap<String, String>? = null

    init {
        val inflater = LayoutInflater.from(layout.context)
        // Inflating with a null parent drops the root's own layout_* attributes, so addView gives
        // it the container's default params; this must run before the property lookups below,
        // which search layout for these ids.
        layout.addView(inflater.inflate(R.layout.view_ad_banner_default, null))
    }

    /**
     * Each cast throws if the inflated layout lacks the id or the view has another type.
     */
    private val logoImageView = layout.findViewById<View>(R.id.bannerAdSimpleLogoImageView) as ImageView
    private val titleTextView = layout.findViewById<View>(R.id.bannerAdSimpleBlock1TitleTextView) as TextView
    private val descriptionTextView = layout.findViewById<View>(R.id.bannerAdSimpleBlock1DescriptionTextView) as TextView
    private val containerRelativeLayout = layout.findViewById<View>(R.id.bannerAdSimpleContainerRelativeLayout) as RelativeLayout
    private val ctaTextView = layout.findViewById<View>(R.id.bannerAdSimpleCTATextView) as TextView

    // Dynamic container
    private val textBlockContainerRelativeLayout = layout.findViewById<View>(R.id.bannerAdSimpleTextBlockContainerRelativeLayout) as RelativeLayout
    private val textBlock1LinearLayout = layout.findViewById<View>(R.id.bannerAdSimpleTextBlock1LinearLayout) as LinearLayout
    private val textBlock2LinearLayout = layout.findViewById<View>(R.id.bannerAdSimpleTextBlock2LinearLayout) as LinearLayout
    private val textBlock3LinearLayout = layout.findViewById<View>(R.id.bannerAdSimpleTextBlock3LinearLayout) as LinearLayout
    private val titleTextBlock2TextView = layout.findViewById<View>(R.id.bannerAdSimpleBlock2TitleTextView) as TextView
    private val line1TextBlock3TextView = layout.findViewById<View>(R.id.bannerAdSimpleBlock3Line1TextView) as TextView
    private val line2TextBlock3TextView = layout.findViewById<View>(R.id.bannerAdSimpleBlock3Line2TextView) as TextView

    // Ads Info
    private val adsInfoRelativeLayout = layout.findViewById<View>(R.id.ads_info_relative_layout) as RelativeLayout

    /**
     * Rotation Class
     */
    private val bannerAdSimpleRotation = BannerAdSimpleRotation(textBlock1LinearLayout, textBlock2LinearLayout, textBlock3LinearLayout)

    init {
        // getInstance returns this, so taps reach onClick, which acts only on the container's id.
        containerRelativeLayout.setOnClickListener(getInstance())
        adsInfoRelativeLayout.setOnClickListener {
            AdsPoliciesDialog(context).show()
        }
        // Runs last in construction, after every view field is set, because the load callback
        // writes to them.
        load()
    }

    /**
     * Load the information in the layout object, to do an impression
     */
    private fun load() {
        val multiLoaderItems = HashMap<String,String>()
        // Throws if the ad has no image URL, before any loading starts; the "logo" key is the one
        // read back from the result in done.
        multiLoaderItems["logo"] = ad.imageUrl!!
        MultiImageLoader(multiLoaderItems, object: MultiImageLoader.MultiImageLoaderListener {
            override fun done(result: MultiImageLoader.MultiImageLoaderResult?, e: AdException?) {
                // On failure only onError is called; height, texts and rotation are left as they
                // were.
                if ( e!=null ) {
                    listener?.onError( e )
                } else {
                    referrerItems = AdsHelper.getDefaultUTM(ad as BasicAd)
                    // The host is made as tall as the logo size dimension.
                    val height = context.resources.getDimension(R.dimen.bannerAdSimpleLogoSize).toInt()
                    layout.layoutParams.height = height
                    listener?.onLoaded()
                    // Throws if the result or its logo bitmap is null, even when no exception was
                    // reported.
                    this@BannerAdSimpleView.show(result?.get("logo")!!)
                    bannerAdSimpleRotation.startBannerRotation(ad.isApp)
                }
            }
        })
    }

    /**
     * This method shows the Ad in the view
     */
    private fun show(logoBitmap: Bitmap) {
        // Each optional field is written only when it is not null, empty or the literal text
        // "null"; otherwise the view keeps its layout text.
        if ( ad.ctaTitle!=null && ad.ctaTitle!="" && ad.ctaTitle!="null" ) {
            ctaTextView.text = ad.ctaTitle
        }
        if ( ad.description!=null && ad.description!="" && ad.description!="null" ) {
            descriptionTextView.text = ad.description
        }
        if ( ad.bannerDetailLine1!=null && ad.bannerDetailLine1!="" && ad.bannerDetailLine1!="null" ) {
            line1TextBlock3TextView.text = ad.bannerDetailLine1
        }
        if ( ad.bannerDetailLine2!=null && ad.bannerDetailLine2!="" && ad.bannerDetailLine2!="null" ) {
            line2TextBlock3TextView.text = ad.bannerDetailLine2
        }
        val padLeft = context.resources.getDimension(R.dimen.bannerAdSimpleLogoPadding).toInt()
        val padTop = context.resources.getDimension(R.dimen.bannerAdSimpleLogoPadding).toInt()
        val padRight = context.resources.getDimension(R.dimen.bannerAdSimpleLogoPadding).toInt()
        val padBottom = context.resources.getDimension(R.dimen.bannerAdSimpleLogoPadding).toInt()
        val textPadding = context.resources.getDimension(R.dimen.bannerAdSimpleTextContainerHorizontalPadding).toInt()

        // Example with logo padding 8 and text padding 12: without alpha the logo has no padding
        // and the text block starts 20 in; with alpha the logo gets 8 on every side and the text
        // starts 12 in.
        if ( !ad.logoHasAlpha ) {
            logoImageView.setPadding(0, 0, 0, 0)
            textBlockContainerRelativeLayout.setPadding(padLeft + textPadding, 0, 0, 0)
        } else {
            logoImageView.setPadding( padLeft, padTop, padRight, padBottom)
            textBlockContainerRelativeLayout.setPadding(textPadding, 0, 0, 0)
        }

        titleTextView.text = ad.title
        // The title goes into both block 1 and block 2, since rotation can show either.
        titleTextBlock2TextView.text = ad.title
        logoImageView.setImageBitmap(logoBitmap)
        // The impression is reported only after every view has been filled.
        TrackAdRequest.shown(ad.adId)
    }

    override fun onClick(v: View) {
        if ( v.id == R.id.bannerAdSimpleContainerRelativeLayout ) {
            listener?.onClick()
            AdsHelper.launchInstaller(context, ad, referrerItems)
            TrackAdRequest.clicked(ad)
            // Collapses the host and stops rotation before bannerRequest fetches a replacement ad.
            layout.layoutParams.height = 0
            bannerAdSimpleRotation.pauseBannerRotation()
            bannerRequest.request()
        }
    }

    /**
     * Returns this view so it can act as the container's click listener.
     */
    private fun getInstance() : BannerAdSimpleView {
        return this
    }
}
