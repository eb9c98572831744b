/*
 * Shows a NewInterstitialAd, passed in through fragment arguments, as an interstitial screen.
 * newInstance stores the ad as a Parcelable, and the lazy ad property reads it back. onCreateView
 * inflates the layout, and onViewCreated posts load so that it runs after layout, when the preview
 * image already has a width. load fills in the images (preview and logo through Glide, the
 * call-to-action bitmap decoded on a background thread), the texts and click handlers, and records
 * the display. The listener gets onError when load or the click handler fails, onClick after a
 * successful click, and onClosed when the fragment is destroyed.
 */
package net.talderen.ads.sdk.android.ads.interstitial.simple

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide

import org.jetbrains.anko.doAsync

import net.talderen.ads.sdk.android.ads.interstitial.InterstitialAdListener
import net.talderen.ads.sdk.android.base.AdException
import net.talderen.ads.sdk.android.items.request.NewInterstitialAd
import net.talderen.ads.sdk.android.libs.AdsHelper
import net.talderen.ads.sdk.android.libs.AdsPoliciesDialog
import net.talderen.ads.sdk.android.library.R
import net.talderen.ads.sdk.android.track.TrackAdRequest

class SimpleInterstitialFragment : Fragment() {

    companion object {
        /**
         * Bundle key shared by newInstance, which writes the ad, and the ad property, which reads
         * it.
         */
        private const val adParam = "ad"

        fun newInstance(ad: NewInterstitialAd): SimpleInterstitialFragment {
            val args = Bundle()
            args.putParcelable(adParam, ad)
            val fragment = SimpleInterstitialFragment()
            fragment.arguments = args
            return fragment
        }
    }

    var listener: InterstitialAdListener? = null

    /**
     * Read on first access, after newInstance has set the arguments. The value is null when the
     * fragment was built without them, and the ad!! in load then throws; onViewCreated catches
     * that and reports it as onError.
     */
    private val ad: NewInterstitialAd? by lazy {
        arguments?.getParcelable<NewInterstitialAd>(adParam)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return populate(inflater, container)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        populate(LayoutInflater.from(activity), view as ViewGroup)
    }

    /**
     * Inflates without attaching (attachToRoot false), because the fragment manager adds the
     * returned view to the container itself.
     */
    private fun populate(inflater: LayoutInflater, viewGroup: ViewGroup?): View {
        return inflater.inflate(R.layout.view_ad_interstitial_fragment_simple, viewGroup, false)
    }

    override fun onDestroy() {
        // Closing is reported from onDestroy, so onClosed fires on every destruction of the
        // fragment, whatever its cause.
        listener?.onClosed()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting delays load until after the first layout so the preview width used for scaling
        // is not 0. Any exception from load, including a missing ad, goes to onError instead of
        // crashing.
        view.post {
            try {
                load()
            } catch (e: Exception) {
                listener?.onError(AdException(e))
            }
        }
    }

    private fun load() {

        // Correct height from preview image
        val factor = view.findViewById<ImageView>(R.id.interstitialAdPreviewImageView).width.toFloat() / ad!!.previewWith

        // Load ad images
        Glide.with(this).load(ad?.previewFile).into(view.findViewById<ImageView>(R.id.interstitialAdPreviewImageView))

        // Resize preview image
        val previewContainerLayoutParams = view.findViewById<RelativeLayout>(R.id.interstitialAdPreviewContainer).layoutParams
        // Scales previewHeight by the same ratio as the width. Example: a width of 1080 with
        // previewWith 1024 gives 1.0546875, and previewHeight 500 then gives 527.34, stored as
        // 527.
        previewContainerLayoutParams.height = (ad!!.previewHeight * factor).toInt()
        view.findViewById<RelativeLayout>(R.id.interstitialAdPreviewContainer).layoutParams = previewContainerLayoutParams

        // Load images
        Glide.with(this).load(ad?.logoFile).into(view.findViewById<ImageView>(R.id.interstitialAdLogoImageView))

        // The call-to-action file is decoded off the main thread and the bitmap is posted back to
        // the view. If ad, ctaFile or its path is null, nothing happens. The ?. calls on view skip
        // the update when the fragment no longer has a view by then. An exception during decoding
        // is caught and ignored, leaving the button without an image.
        doAsync {
            ad?.ctaFile?.absolutePath?.let {
                // Insert images
                try {
                    val bitmap = BitmapFactory.decodeFile(it)
                    view?.post {
                        view?.findViewById<FloatingActionButton>(R.id.interstitialAdCallToActionFloatingActionButton)?.setImageBitmap(bitmap)
                    }
                } catch (e: Exception) {
                }
            }
        }

        // Set texts
        val background = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.adsColorInterstitialAdDarkGreen))
        view.findViewById<FloatingActionButton>(R.id.interstitialAdCallToActionFloatingActionButton).backgroundTintList = background
        view.findViewById<TextView>(R.id.interstitialAdTitleTextView).text = ad?.title
        view.findViewById<TextView>(R.id.interstitialAdDescriptionTextView).text = ad?.description
        // A null ctaTitle falls back to the localized install label.
        view.findViewById<TextView>(R.id.interstitialAdCallToActionTextView).text = ad?.ctaTitle ?: getString(R.string.ads_install)
        view.findViewById<LinearLayout>(R.id.interstitialAdCallToActionContainer).bringToFront()

        view.findViewById<RelativeLayout>(R.id.interstitialAdInfo).setOnClickListener {
            // Show policies if user wants
            if (isAdded) {
                // Guarded by isAdded, so no dialog is built once the fragment has left its
                // activity and context may be null.
                AdsPoliciesDialog(context).show()
            }
        }

        // Records one display per load, after the views are filled.
        TrackAdRequest.shown(ad?.adId)

        // Set the call to action
        view.findViewById<FloatingActionButton>(R.id.interstitialAdCallToActionFloatingActionButton).setOnClickListener {
            // Default referrer data is built from the ad, the installer is launched, and then the
            // click is tracked. If any step throws, the error is logged and sent to onError, and
            // onClick is not called.
            try {
                val referrerMap = AdsHelper.getDefaultUTM(ad!!)
                // Redirect to market
                AdsHelper.launchInstaller(context, ad!!, referrerMap)
                TrackAdRequest.clicked(ad!!)
                // Notify owner event
                listener?.onClick()
            } catch (e: Exception) {
                Log.e("ERr", e.message.toString())
                listener?.onError(AdException(e))
            }
        }
    }

    private fun pxToDp(px: Int): Int {
        return (px / Resources.getSystem().displayMetrics.density).toInt()
    }

}
