/*
 * A full-screen dialog fragment that loads a bitmap interstitial and shows it on request. load()
 * must succeed first: it stores the ad and derives referrerItems, and isReady() lets showAd() add
 * the fragment only when both are set. Once the view exists, InterstitialDialogBuilder renders the
 * ad and wires click and close back to the listener. Dismissal reports onClosed. While the
 * fragment is resumed, the host activity is held in portrait, and its earlier orientation is
 * restored on pause.
 */
package net.talderen.ads.sdk.android.ads.interstitial.dialog

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.content.DialogInterface

import net.talderen.ads.sdk.android.ads.interstitial.NewInterstitialAdBitmapRequest
import net.talderen.ads.sdk.android.base.AdException
import net.talderen.ads.sdk.android.library.R
import net.talderen.ads.sdk.android.libs.AdsHelper

class InterstitialDialogAd : DialogFragment() {

    internal var ad : NewInterstitialBitmapAd? = null
    var listener: InterstitialAdListener? = null
        /**
         * Renames the generated JVM setter so that it does not clash with the explicit setListener
         * method below.
         */
        @JvmName("assignListener") set

    fun setListener(listener: InterstitialAdListener?) {
        this.listener = listener
    }

    // Execution variables
    internal var referrerItems: HashMap<String,String>? = null

    companion object {
        private const val TAG = "InterstitialDialogAd"
        fun create() : InterstitialDialogAd = InterstitialDialogAd()
    }

    fun showAd(context: AppCompatActivity) {
        // Does nothing before load() has succeeded or while the fragment is already added, so
        // repeated calls cannot show it twice.
        if (!isReady() || this.isAdded) {
            return
        }
        val transaction = context.supportFragmentManager.beginTransaction();
        show(transaction, TAG)
    }

    fun isReady(): Boolean = this.ad != null && this.referrerItems != null

    fun load() {
        val adBitmapRequest = NewInterstitialAdBitmapRequest()
        // Runs when the bitmap request finishes. onLoaded fires only if the UTM map is also built,
        // so isReady() is true by then.
        adBitmapRequest.listener = { adData, error ->
            if (error == null) {
                ad = adData
                try {
                    // If this throws, the ad is already assigned but referrerItems is not updated,
                    // and only onError is reported.
                    referrerItems = AdsHelper.getDefaultUTM(ad!!)
                    this.listener?.onLoaded();
                } catch (ex: Exception) {
                    this.listener?.onError(AdException(ex))
                }
            } else {
                this.listener?.onError(AdException(error))
            }
        }
        adBitmapRequest.request()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is created, so the full-screen style takes effect.
        val style = DialogFragment.STYLE_NORMAL
        val theme = R.style.AdsFullScreenDialogStyle
        setStyle(style, theme)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater?.inflate(R.layout.view_ad_interstitial_dialog_simple, container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Padding is cleared only when the fragment is shown as a dialog.
        if (dialog != null)
        {
            view.setPadding(0, 0, 0, 0)
            view.requestLayout()
        }
        // Posting defers rendering until after this callback returns. A missing ad, or any
        // exception while building, dismisses the dialog.
        view.post(object: Runnable {
            override fun run() {
                try {
                    if (ad != null) {
                        val builder = InterstitialDialogBuilder(ad!!,referrerItems!!)
                        builder.onClick = {
                            this@InterstitialDialogAd.listener?.onClick()
                        }
                        builder.onClose = { hide() }
                        builder.show(view)
                    } else {
                        hide()
                    }
                } catch (ex: Exception) {
                    hide()
                }

            }
        })
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = this.dialog
        if (dialog != null) {
            // Stretches the window to fill the screen each time the fragment starts.
            dialog.window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            }
        }
    }

    internal fun hide() {
        // The isShowing check means calling hide() again, or before the dialog shows, does not
        // dismiss it a second time.
        if (dialog != null && dialog.isShowing) {
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // The listener gets onClosed before the base class finishes dismissal, both for hide() and
        // for dismissal by the user.
        this.listener?.onClosed()
        super.onDismiss(dialog)
    }

    /**
     * Holds the host activity's own orientation request so that onPause can put it back.
     */
    private var hostOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    override fun onResume() {
        super.onResume()
        // Saved before portrait is forced. The !! means these lifecycle methods assume the
        // fragment is attached to an activity.
        hostOrientation = this.activity!!.requestedOrientation
        this.activity!!.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    override fun onPause() {
        super.onPause()
        this.activity!!.setRequestedOrientation(hostOrientation);
    }

    interface InterstitialAdListener {
        fun onLoaded()
        fun onError(error: AdException)
        fun onClick()
        fun onClosed()
    }

}
