/*
 * Requests a single 320-size native ad and shows it as an "app of the day" screen. The progress
 * bar is visible while the request is pending. On success, the showAppOfTheDay lambda hides the
 * progress bar and welcome text, reports the impression, fills the views and reveals adContainer.
 * Its button reports a click and then launches the installer. On error, only the welcome text
 * comes back. The companion open updates the seen time in SharedPreferencesHelper and may post a
 * bus event before starting the activity.
 */
package com.torvoto.amorenmexico.views.ads

import android.os.Bundle
import android.view.View
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.RxBus
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.libs.SharedPreferencesHelper
import kotlinx.android.synthetic.main.activity_app_of_the_day.*
import net.talderen.ads.sdk.android.ads.natives.NativeAdListener
import net.talderen.ads.sdk.android.ads.natives.NativeAdRequest
import net.talderen.ads.sdk.android.base.AdException
import net.talderen.ads.sdk.android.items.request.NativeAd
import net.talderen.ads.sdk.android.libs.AdsHelper
import net.talderen.ads.sdk.android.track.TrackAdRequest

class AppOfTheDayActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_of_the_day)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        // The lambda is declared before the listener because onLoaded delegates to it.
        val showAppOfTheDay: (NativeAd) -> Unit = { nativeAd ->
            welcomeTextView.visibility = View.GONE
            progressBar.visibility = View.GONE

            TrackAdRequest.shown(nativeAd.adId)

            actionButton.setOnClickListener {
                // The click is tracked before the installer is launched, so it is recorded even if
                // the launch leaves the app.
                TrackAdRequest.clicked(nativeAd)

                AdsHelper.launchInstaller(this@AppOfTheDayActivity,
                    nativeAd, AdsHelper.getDefaultUTM(nativeAd))
            }

            logoImageView.setImageBitmap(nativeAd.logoBitmap)
            previewImageView.setImageBitmap(nativeAd.previewBitmap)
            ctaTextView.text = nativeAd.ctaTitle
            titleTextView.text = nativeAd.title
            bodyTextView.text = nativeAd.description
            adContainer.visibility = View.VISIBLE
        }

        val request = NativeAdRequest(this, NativeAdRequest.Size.SIZE_320)
        request.listener = object : NativeAdListener {
            override fun onLoaded(ad: NativeAd) = showAppOfTheDay.invoke(ad)

            // Failure hides the spinner and restores the welcome text; adContainer is not touched
            // here.
            override fun onError(adException: AdException) {
                Logger.error(adException)
                progressBar.visibility = View.GONE
                welcomeTextView.visibility = View.VISIBLE
            }

            override fun onShow() {}
            override fun onClick() {}
        }
        request.request()
    }

    companion object {
        fun open(context: BaseActivity) {
            // The flag is read before the seen time is updated, so it reflects the state prior to
            // this visit.
            val shouldShowNotification = SharedPreferencesHelper.getInstance().mustShowConversationsListAppOfTheDay()
            SharedPreferencesHelper.getInstance().updateConversationsListAppOfTheDaySeenAt()
            // The TYPE_CONVERSATION_LIST_UPDATED event is sent only when the flag was set, letting
            // bus subscribers refresh the conversation list.
            if (shouldShowNotification) RxBus.instance.send(RxBus.Item(RxBus.Type.TYPE_CONVERSATION_LIST_UPDATED))
            context.open(AppOfTheDayActivity::class.java)
        }
    }
}
