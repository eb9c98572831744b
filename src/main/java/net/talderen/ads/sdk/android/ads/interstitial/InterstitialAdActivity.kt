/*
 * Shows a full-screen interstitial ad. `launch` packs a `NewInterstitialAd` into the Intent as a
 * Parcelable extra, and `onCreate` reads it back and hosts a `SimpleInterstitialFragment` in the
 * layout's frame. The fragment's error and close events, and the close button, all finish the
 * activity. If there is no ad extra, the activity finishes at once.
 */
package net.talderen.ads.sdk.android.ads.interstitial

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.support.v7.app.AppCompatActivity
import net.talderen.ads.sdk.android.ads.interstitial.simple.SimpleInterstitialFragment
import net.talderen.ads.sdk.android.base.AdException
import net.talderen.ads.sdk.android.items.request.InterstitialAd
import net.talderen.ads.sdk.android.items.request.NewInterstitialAd
import net.talderen.ads.sdk.android.library.R

class InterstitialAdActivity : AppCompatActivity() {


    private var fragment: SimpleInterstitialFragment? = null

    companion object {

        private val adParam = "adParam"
        private val previewFile = "previewFile"
        private val previewLogo = "previewLogo"

        /**
         * Takes an Activity context, so the new activity starts in the caller's task without
         * needing FLAG_ACTIVITY_NEW_TASK.
         */
        fun launch(context: Activity, ad: NewInterstitialAd) {
            val intent = Intent(context, InterstitialAdActivity::class.java)
            intent.putExtra(adParam, ad)
            context.startActivity(intent)
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both window calls must run before `setContentView`, because requesting a window feature
        // after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.view_ad_interstitial)

        // On close, just close the activity
        findViewById<RelativeLayout>(R.id.closeButton).setOnClickListener { closeIt() }

        // Prepare the data
        val extras = intent?.extras

        // This is null when the activity was started without `launch` or the extra is missing.
        val ad = extras?.getParcelable<NewInterstitialAd>(adParam)

        // Only error and close end the activity; loading and clicking need no action here.
        val listener = object : InterstitialAdListener {
            override fun onError(e: AdException) { closeIt() }
            override fun onLoaded(ad: InterstitialAd) { }
            override fun onClosed() { closeIt() }
            override fun onClick() { }
        }


        if (ad == null) {
            closeIt()
        } else {
            val fragment = SimpleInterstitialFragment.newInstance(ad)
            supportFragmentManager.beginTransaction()
                .replace(R.id.interstitialAdFrameLayout, fragment).commitAllowingStateLoss()

            // `commitAllowingStateLoss` only schedules the transaction, so the listener is set
            // before the fragment runs its lifecycle.
            fragment.listener = listener
        }

    }

    /**
     * The `isFinishing` check limits `finish` to one call when the close button, `onClosed` and
     * `onError` fire one after another.
     */
    private fun closeIt() {
        val activity = this@InterstitialAdActivity
        if (!activity.isFinishing) activity.finish()
    }

    override fun onDestroy() {
        fragment = null
        super.onDestroy()
    }



}
