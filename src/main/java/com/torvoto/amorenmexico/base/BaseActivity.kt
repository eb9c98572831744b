/*
 * Base activity that gives every screen the same lifecycle plumbing. Between onStart and onStop it
 * is registered with PayloadBroadcastReceiver. onResume notifies the resume listener, clears the
 * screen's notifications, tracks the screen view for logged-in users, marks the activity visible
 * and publishes it as Application.instance.currentActivity; onPause undoes the visibility and
 * current-activity steps. Rx subscriptions started through execute, addDisposable,
 * addLocalEventListener or showBanner all go into one CompositeDisposable, which onDestroy
 * disposes. The progress bar and welcome text view are looked up after the layout is set and then
 * cached.
 */
package com.torvoto.amorenmexico.base

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.ads.AdsHelper
import com.torvoto.amorenmexico.base.ads.BannerAd
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.libs.ads.Ads
import com.torvoto.amorenmexico.libs.views.BaseActivityViewHelper
import com.torvoto.amorenmexico.models.Notification
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.notification.NotificationManager
import com.torvoto.amorenmexico.notification.external.PayloadBroadcastReceiver
import com.torvoto.amorenmexico.views.MainActivity
import com.torvoto.amorenmexico.views.conversation.conversation.ConversationActivity
import com.torvoto.amorenmexico.views.conversation.conversation.tabs.ConversationTabsActivity
import com.torvoto.amorenmexico.views.conversation.list.ConversationsListActivity
import com.torvoto.amorenmexico.views.home.sections.HomeSectionsActivity
import com.torvoto.amorenmexico.views.notification.list.NotificationsListActivity
import com.torvoto.amorenmexico.views.topic.topic.TopicActivity
import com.crashlytics.android.Crashlytics
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.fabric.sdk.android.Fabric
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

@Suppress("LeakingThis")
open class BaseActivity
    : AppCompatActivity(), PayloadBroadcastReceiver.PayloadReceiverCallback {
    // Built on first access, so the helper and Ads receive the activity after construction rather
    // than during it.
    val activityViewHelper by lazy { BaseActivityViewHelper(this) }
    val ads by lazy { Ads(this) }

    // Stays null until a lookup finds R.id.progress_bar, so on a layout without that view every
    // access repeats findViewById.
    private var indeterminateProgressBarField: ProgressBar? = null

    val indeterminateProgressBar: ProgressBar?
        get() {
            if (indeterminateProgressBarField == null) findProgressBar()
            return indeterminateProgressBarField
        }

    val isHome: Boolean
        @JvmName("isHomeValue") get() = (this is HomeSectionsActivity)

    fun isHome() = isHome

    // Bitwise test on the launching intent: true when it carries the flag the system sets for
    // launches from the recent-tasks list.
    protected val isLaunchedFromHistory: Boolean
        get() {
            val intent = this.intent
            return intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0
        }

    // These flags come from boolean resources, so the values follow whichever
    // configuration-qualified resource set the device selects.
    val isTablet: Boolean
        get() = resources.getBoolean(R.bool.is_tablet)

    val isSmallScreen: Boolean
        get() = resources.getBoolean(R.bool.is_small_screen)

    val isHd: Boolean
        get() = resources.getBoolean(R.bool.is_hd)

    private var welcomeTextView: TextView? = null

    // Deferred so AndroidLifecycleScopeProvider.from(this) binds to the lifecycle only when a
    // subclass first asks for a scope.
    private val scopeProviderLazy = lazy { AndroidLifecycleScopeProvider.from(this) }
    val scopeProvider: AndroidLifecycleScopeProvider
        get() = scopeProviderLazy.value

    private var onResumeEventListener: OnResumeEventListener? = null
    private var onPauseEventListener: OnPauseEventListener? = null

    // True only between onResume and onPause; read through isItVisible.
    private var visible: Boolean = false

    // Holds every subscription added below; disposing it in onDestroy ends them all, and RxJava
    // disposes anything added after that at once.
    private val disposables = CompositeDisposable()

    protected val activity: BaseActivity
        @JvmName("activityValue") get() = this

    protected fun getActivity(): BaseActivity = activity

    fun open(c: Class<*>) {
       startActivity(Intent(this, c))
    }

    // Runs the job immediately on the caller's thread; a null result is ignored, and unlike
    // addDisposable there is no isFinishing check.
    fun execute(job: () -> Disposable?) {
        job()?.let {
            disposables.add(it)
        }
    }

    fun isItVisible() : Boolean {
        return visible
    }

    fun setOnResumeEventListener(listener: OnResumeEventListener) {
        onResumeEventListener = listener
    }

    fun setOnPauseEventListener(listener: OnPauseEventListener) {
        onPauseEventListener = listener
    }

    // Null disposables and any added once the activity is finishing are not kept in the composite.
    fun addDisposable(disposable: Disposable?) {
        if (!isFinishing && disposable != null) {
            disposables.add(disposable)
        }
    }

    private val isUserLogged: Boolean
        get() = User.isLogged

    // Crashlytics is started only for a logged-in user, before the layout is inflated, and again
    // on every setContentView(Int) call.
    override fun setContentView(layoutResID: Int) {
        if (isUserLogged)
            Fabric.with(this, Crashlytics())
        super.setContentView(layoutResID)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with removal in onStop, so onPayloadReceived fires only while the
        // activity is started.
        PayloadBroadcastReceiver.getInstance().add(this)
    }

    override fun onStop() {
        PayloadBroadcastReceiver.getInstance().remove(this)
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        onResumeEventListener?.onResume()
        // Notification failures are swallowed silently, while analytics failures below are logged;
        // neither stops the rest of onResume.
        try {
            dismissNotifications()
        } catch (ex: Exception) {
        }
        try {
            if (isUserLogged) {
                Analytics.getInstance().trackActivityScreenView(javaClass.simpleName)
            }
        } catch (ex: Exception) {
            Logger.error(ex.message)
        }

        visible = true

        Application.instance.currentActivity = this
    }

    override fun onPause() {
        super.onPause()
        onPauseEventListener?.onPause()

        visible = false

        Application.instance.currentActivity = null
    }

    override fun onDestroy() {
        // Subscriptions are disposed before the framework tears the activity down, so no callback
        // reaches a destroyed screen.
        disposables.dispose()
        super.onDestroy()
    }

    // Default does nothing; subclasses override it to react to payloads delivered while started.
    override fun onPayloadReceived(jsonObject: JSONObject) {
    }

    // Subscribes on an IO thread and delivers each RxBus item to the callback on the main thread;
    // errors are ignored, and under Rx an error ends the subscription.
    fun addLocalEventListener(callback: (item: RxBus.Item) -> Unit) {
        addDisposable(RxBus.instance
                .bus
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ item -> callback(item!!) }) { Logger.error(it.message) }
        )
    }

    // Enables the up arrow on the action bar and routes the toolbar's navigation click to
    // onBackPressed, logging anything it throws.
    protected fun setBackArrow(toolbar: Toolbar?) {
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        if (toolbar != null)
            toolbar.setNavigationOnClickListener {
                try {
                    onBackPressed()
                } catch (ex: Exception) {
                    Logger.error(ex)
                }
            }
    }

    // Zero clears the badge, above 10 shows "10+", anything else shows the number: 0 gives no
    // badge, 7 gives "7", 10 gives "10", 11 gives "10+".
    protected fun updateBadgeCount(item: MenuItem?, count: Int) {
        if (item != null) {
            when {
                count == 0 -> ActionItemBadge.update(item, null)
                count > 10 -> ActionItemBadge.update(item, "10+")
                else -> ActionItemBadge.update(item, count.toString())
            }
        }
    }

    // Clears the pending notifications that belong to the current screen
    private fun dismissNotifications() {
        // The first matching branch wins; screens matching none of them dismiss nothing.
        if (this is ConversationActivity || this is ConversationsListActivity || this is ConversationTabsActivity) {
            NotificationManager.dismiss(Notification.NOTIFICATION_REQUEST_CODE_NEW_MESSAGE)
            NotificationManager.dismiss(Notification.NOTIFICATION_REQUEST_CODE_NEW_CONVERSATION_GROUP_MESSAGE)
        } else if (this.isHome) {
            NotificationManager.dismiss(Notification.NOTIFICATION_REQUEST_CODE_NEW_PORTAL_TOPIC)
            NotificationManager.dismiss(Notification.NOTIFICATION_REQUEST_CODE_NEW_PROFILE_VISITED)
            NotificationManager.dismiss(Notification.NOTIFICATION_REQUEST_CODE_NEW_MATCH)
            NotificationManager.dismiss(Notification.NOTIFICATION_REQUEST_CODE_NEW_MATCH_REMINDER)
        } else if (this is NotificationsListActivity || this is TopicActivity) {
            NotificationManager.dismiss(Notification.NOTIFICATION_REQUEST_CODE_NEW_TOPIC_REPLY)
            NotificationManager.dismiss(Notification.NOTIFICATION_REQUEST_CODE_NEW_TOPIC_REPLY_VOTE)
        }
    }

    private fun findProgressBar() {
        // findViewById returns null when the layout lacks the view, hence the nullable cast.
        indeterminateProgressBarField = findViewById(R.id.progress_bar) as ProgressBar?
    }

    fun showIndeterminateProgressBar() {
        // Skipped once finishing; otherwise the bar is looked up if not yet cached, and a missing
        // bar makes this a no-op.
        if (isFinishing) return

        if (indeterminateProgressBarField == null) findProgressBar()

        indeterminateProgressBarField?.visibility = View.VISIBLE
    }

    fun hideIndeterminateProgressBar() {
        if (isFinishing) return

        if (indeterminateProgressBarField == null) findProgressBar()
        indeterminateProgressBarField?.visibility = View.GONE
    }

    @JvmOverloads
    fun clearAllAnGoToMain(extraBundle: Bundle? = null, cameFromLogin: Boolean = true) {
        val intent = Intent(activity, MainActivity::class.java)
        // NEW_TASK together with CLEAR_TASK empties the current task, so MainActivity becomes its
        // only activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        // A caller's bundle is reused, so the cameFromLogin flag is written into that same object.
        val extras = extraBundle ?: Bundle()

        // The key is added only when true; with no arguments the default is true.
        if (cameFromLogin) extras.putBoolean("cameFromLogin", true)
        intent.putExtras(extras)
        startActivity(intent)
    }

    // Lets Kotlin callers pass only the flag, e.g. clearAllAnGoToMain(false) sends no extras and
    // no cameFromLogin key.
    fun clearAllAnGoToMain(cameFromLogin: Boolean) {
        clearAllAnGoToMain(null, cameFromLogin)
    }

    // Asks AdsHelper off the main thread; back on the main thread it loads a BannerAd into
    // R.id.ad_view only if ads are allowed, the activity is not finishing and the layout has that
    // view; errors are ignored.
    protected fun showBanner() {
        val self = this
        addDisposable(AdsHelper
                .shouldShowAdsAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({ shouldShowAds ->
                    if (!self.isFinishing && shouldShowAds) {
                        val adView = self.findViewById<View>(R.id.ad_view) as RelativeLayout?
                        if (adView != null) {
                            val bannerAd = BannerAd(self)
                            bannerAd.load(adView!!)
                        }
                    }
                }, {
                }))
    }

    fun dismissProgressDialog(progressDialog: ProgressDialog?) {
        // The checks run on the calling thread; runOnUiThread then dismisses immediately if
        // already on the UI thread, or posts the dismissal otherwise.
        if (!isFinishing && progressDialog != null && progressDialog.isShowing) {
            try {
                runOnUiThread { progressDialog.dismiss() }
            } catch (ex: Exception) {
            }
        }
    }

    fun showStatusBar(visible: Boolean) {
        // Passing false sets FLAG_FULLSCREEN, which hides the status bar; true clears it again.
        if (!visible) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    private fun findWelcomeTextView() {
        if (welcomeTextView == null) {
            // Looked up once; later calls keep the cached view, or retry while it is still null.
            welcomeTextView = findViewById(R.id.welcome_text_view) as TextView?
        }
    }

    fun showWelcomeTextView(body: String?) {
        findWelcomeTextView()

        // A null body leaves the view as it was and does not hide it.
        if (welcomeTextView != null && body != null) {
            welcomeTextView!!.text = body
            welcomeTextView!!.visibility = View.VISIBLE
        }
    }

    fun hideWelcomeTextView() {
        findWelcomeTextView()

        welcomeTextView?.visibility = View.GONE
    }

    // Each listener slot holds one listener, and a later setter call replaces the earlier one.
    interface OnResumeEventListener {
        fun onResume()
    }

    interface OnPauseEventListener {
        fun onPause()
    }
}
