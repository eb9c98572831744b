/*
 * Shows a tabbed notifications screen: a view pager with profile visits, matches and, for premium
 * users only, a liked-me page, where each tab shows a badge view. onCreate attaches an empty
 * adapter to the pager and tab layout. It then loads the logged user's info asynchronously, and
 * only when that arrives does setupTabs fill the pager and attach the badges. Local bus events
 * either switch to the matches tab or refresh the badge counts, which are fetched on the IO
 * scheduler and applied on the main thread. Subscriptions are tied to the activity's lifetime
 * through AutoDispose or addDisposable, and a banner ad loads only when ads are enabled.
 */
package com.torvoto.amorenmexico.views.notification.tabs

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.RxBus
import com.torvoto.amorenmexico.base.ads.AdsHelper
import com.torvoto.amorenmexico.base.ads.BannerAd
import com.torvoto.amorenmexico.base.cloud.MatchController
import com.torvoto.amorenmexico.base.cloud.NotificationController
import com.torvoto.amorenmexico.libs.tabs.TabBadgeView
import com.torvoto.amorenmexico.libs.tabs.TabsViewPagerAdapter
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.views.home.sections.fragments.notifications.ProfileVisitedListFragment
import com.torvoto.amorenmexico.views.home.sections.fragments.notifications.liked.MatchesLikedMeFragment
import com.torvoto.amorenmexico.views.home.sections.fragments.notifications.matches.MatchesListFragment
import com.h6ah4i.android.tablayouthelper.TabLayoutHelper
import com.uber.autodispose.AutoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_notifications_tabs.*

class NotificationsTabsActivity : BaseActivity() {

    private var tabLayoutHelper: TabLayoutHelper? = null

    private var generalBadge: TabBadgeView? = null
    private var profileVisitedBadge: TabBadgeView? = null
    private var matchesBadge: TabBadgeView? = null
    private var likedMeBadge: TabBadgeView? = null

    // These indices must match the order in which setupTabs adds items; index 2 exists only when
    // the user is premium.
    private val profileTabIndex: Int = 0
    private val matchesTabIndex: Int = 1
    private val likedMeTabIndex: Int = 2

    lateinit var viewPagerAdapter: TabsViewPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications_tabs)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        viewPagerAdapter = TabsViewPagerAdapter(supportFragmentManager)
        viewPager.adapter = viewPagerAdapter
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.tabMode = TabLayout.MODE_FIXED

        // With no logged user the safe-call chain stops, setupTabs never runs and the pager stays
        // empty.
        val user = User.getLoggedUser()
        user?.getUserInfoAsync()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.`as`(AutoDispose.autoDisposable(scopeProvider))
            ?.subscribe({
                setupTabs(it.isPremium)
            }, UserInfoErrorIgnorer)

        addLocalEventListener {
            when (it.type) {
                RxBus.Type.TYPE_NEW_MATCH -> {
                    // Tabs are added asynchronously, so before setupTabs runs the count is 0 and a
                    // new-match event must not select a page that does not exist yet.
                    if (viewPagerAdapter.count > matchesTabIndex) {
                        viewPager.currentItem = matchesTabIndex
                    }
                }

                RxBus.Type.TYPE_MATCHES_SEEN,
                RxBus.Type.TYPE_NOTIFICATION_SEEN,
                RxBus.Type.TYPE_NETWORK_CONNECTED -> updateBadges()
                else -> {}
            }
        }


        addDisposable(
            AdsHelper.shouldShowAdsAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The ads check finishes later, possibly after the activity has started
                    // closing, so the banner is loaded only while it is still active.
                    if (!this.isFinishing && it) {
                        val ad = BannerAd(this)
                        ad.load(bannerView)
                    }
                }, AdsErrorIgnorer)
        )

        // This can run before setupTabs has created the badges; the ?. calls then skip setBadge
        // until a later bus event refreshes the counts.
        this.updateBadges()
    }

    private fun setupTabs(isPremium: Boolean) {
        val items = mutableListOf<TabsViewPagerAdapter.Item>()

        items.add(
            TabsViewPagerAdapter.Item(
                ProfileVisitedListFragment.newInstance(),
                getString(R.string.visits_to_my_profile)
            )
        )

        items.add(
            TabsViewPagerAdapter.Item(
                MatchesListFragment.newInstance(),
                getString(R.string.matches)
            )
        )

        // Non-premium users get only two pages, so the liked-me tab and its badge are skipped
        // below as well.
        if (isPremium) {
            items.add(
                TabsViewPagerAdapter.Item(
                    MatchesLikedMeFragment.newInstance(),
                    getString(R.string.liked_me)
                )
            )
        }

        // A limit of 3 keeps every page alive, since there are at most three, so switching tabs
        // does not recreate the fragments.
        viewPager.offscreenPageLimit = 3
        viewPagerAdapter.updateDataSet(items)

        // The helper and tab lookups must come after updateDataSet, because getTabAt returns null
        // for a tab that does not exist and the !! would throw.
        tabLayoutHelper = TabLayoutHelper(tabLayout, viewPager)
        tabLayoutHelper?.isAutoAdjustTabModeEnabled = true

        // The custom view replaces the tab's default title, so the title is set on the badge view
        // itself.
        profileVisitedBadge = TabBadgeView(this)
        tabLayoutHelper?.tabLayout?.getTabAt(profileTabIndex)!!
            .setTag(ProfileVisitedListFragment.TAG)
            .setCustomView(profileVisitedBadge!!.view)
        profileVisitedBadge?.setTabTitle(R.string.visits_to_my_profile)

        matchesBadge = TabBadgeView(this)
        tabLayoutHelper?.tabLayout?.getTabAt(matchesTabIndex)!!
            .setTag(MatchesListFragment.TAG)
            .setCustomView(matchesBadge!!.view)
        matchesBadge?.setTabTitle(R.string.matches)

        // This uses the same condition as the item list above, which guarantees a tab exists at
        // likedMeTabIndex.
        if (isPremium) {
            likedMeBadge = TabBadgeView(this)
            tabLayoutHelper?.tabLayout?.getTabAt(likedMeTabIndex)!!
                .setTag(MatchesLikedMeFragment.TAG)
                .setCustomView(likedMeBadge!!.view)
            likedMeBadge?.setTabTitle(getString(R.string.liked_me))
        }
    }

    private fun updateBadges() {
        updateGeneralBadge()
        updateMatchesBadge()
    }

    private fun updateGeneralBadge() {
        NotificationController.unseenCount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ profileVisitedBadge?.setBadge(it) }, UnseenCountErrorIgnorer)
    }

    // Fetch errors are discarded by the empty Consumer, so the badge keeps its previous value.
    private fun updateMatchesBadge() {
        execute {
            MatchController.unseenCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ matchesBadge?.setBadge(it) }, Consumer { })
        }
    }

    // Errors are silently ignored
    private object UserInfoErrorIgnorer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }

    private object AdsErrorIgnorer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }

    private object UnseenCountErrorIgnorer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }

    companion object {
        /**
         * Starts the screen from any BaseActivity with a plain explicit intent that carries no
         * extras.
         */
        fun open(context: BaseActivity) {
            context.startActivity(Intent(context, NotificationsTabsActivity::class.java))
        }
    }
}
