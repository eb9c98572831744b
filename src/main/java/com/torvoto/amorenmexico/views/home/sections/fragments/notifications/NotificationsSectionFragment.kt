/*
 * Shows a two-tab pager, general notifications first and matches second, and keeps a count of
 * unseen items as a badge on each tab. onViewCreated builds the adapter, links the tab layout to
 * the pager, and puts a TabBadgeView in each tab as its custom view. It then listens for local bus
 * events and loads both badges once. Each badge load reads an unseen count on the io scheduler,
 * applies it on the main thread, and is disposed through scopeProvider. Events for seen matches,
 * seen notifications or a regained network connection reload both badges, and a new-match event
 * moves the pager to the matches tab.
 */
package com.torvoto.amorenmexico.views.home.sections.fragments.notifications

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseFragment
import com.torvoto.amorenmexico.base.RxBus
import com.torvoto.amorenmexico.base.cloud.MatchController
import com.torvoto.amorenmexico.base.cloud.NotificationController
import com.torvoto.amorenmexico.libs.tabs.TabBadgeView
import com.torvoto.amorenmexico.libs.tabs.TabsViewPagerAdapter
import com.torvoto.amorenmexico.views.home.sections.HomeSectionsActivity
import com.torvoto.amorenmexico.views.home.sections.fragments.notifications.matches.MatchesListFragment
import com.h6ah4i.android.tablayouthelper.TabLayoutHelper
import com.uber.autodispose.AutoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_tab_layout.*

class NotificationsSectionFragment : BaseFragment() {

    // Set in onViewCreated, so reading it before the view exists throws
    // UninitializedPropertyAccessException.
    lateinit var parentActivity: HomeSectionsActivity
    lateinit var viewPagerAdapter: TabsViewPagerAdapter

    private var tabLayoutHelper: TabLayoutHelper? = null
    private var tabBadgeViewGeneral: TabBadgeView? = null
    private var matchesBadgeView: TabBadgeView? = null

    // Both indices must match the order of the tabs list built in onViewCreated: general at 0,
    // matches at 1.
    private var generalTabIndex = 0
    private val matchesTabIndex = 1

    companion object {
        val TAG = "NotificationsSectionFragment"

        fun newInstance(): BaseFragment {
            return NotificationsSectionFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tab_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws ClassCastException if this fragment is hosted by any other activity.
        parentActivity = baseActivity as HomeSectionsActivity

        viewPagerAdapter = TabsViewPagerAdapter(childFragmentManager)

        viewPager.adapter = viewPagerAdapter
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.tabMode = TabLayout.MODE_FIXED

        val tabs: MutableList<TabsViewPagerAdapter.Item> = arrayListOf(
            TabsViewPagerAdapter.Item(
                NotificationsListFragment.newInstance(),
                getString(R.string.general)
            ),
            TabsViewPagerAdapter.Item(
                MatchesListFragment.newInstance(),
                getString(R.string.matches)
            ),
        )


        // A limit of 3 is more than the two pages, so both tab fragments stay alive while the user
        // switches tabs.
        viewPager.offscreenPageLimit = 3
        viewPagerAdapter.updateDataSet(tabs)

        tabLayoutHelper = TabLayoutHelper(tabLayout, viewPager)
        tabLayoutHelper?.setAutoAdjustTabModeEnabled(true)

        tabBadgeViewGeneral = TabBadgeView(baseActivity)
        // The tab at this index must already exist once the data set is applied, or the !! throws
        // NullPointerException. Its tag is set to the list fragment's TAG.
        tabLayoutHelper?.tabLayout?.getTabAt(generalTabIndex)!!.setTag(NotificationsListFragment.TAG).customView = tabBadgeViewGeneral!!.view
        tabBadgeViewGeneral?.setTabTitle(R.string.general)

        matchesBadgeView = TabBadgeView(baseActivity)
        tabLayoutHelper?.tabLayout?.getTabAt(matchesTabIndex)!!.setTag(MatchesListFragment.TAG).customView =
            matchesBadgeView!!.view
        matchesBadgeView?.setTabTitle(R.string.matches)

        // Seen and connectivity events can change the unseen totals, so both badges are queried
        // again.
        addLocalEventListener {
            when (it.type) {
                RxBus.Type.TYPE_MATCHES_SEEN,
                RxBus.Type.TYPE_NOTIFICATION_SEEN,
                RxBus.Type.TYPE_NETWORK_CONNECTED -> loadProgressBar()
                RxBus.Type.TYPE_NEW_MATCH -> {
                    // This guard stops the pager from being moved to a page that the adapter does
                    // not have.
                    if (viewPagerAdapter.count > matchesTabIndex) {
                        viewPager.currentItem = matchesTabIndex
                    }
                }
                else -> {}
            }
        }

        // Loads the initial badge counts so the tabs show values before any bus event arrives.
        loadProgressBar()
    }

    private fun loadProgressBar() {
        updateGeneralBadge()
        updateMatchesBadge()
    }

    private fun updateGeneralBadge() {
        // The empty error handler drops failures, so the badge keeps its last count.
        NotificationController.unseenCount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ count ->
                tabBadgeViewGeneral?.setBadge(count)
            }, { })
    }

    private fun updateMatchesBadge() {
        // Unlike the general badge, this query runs inside execute.
        execute {
            MatchController.unseenCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ count ->
                    matchesBadgeView?.setBadge(count)
                }, { })
        }
    }

    // Only delegates to the base class. The badge views and the helper stay referenced after the
    // view is destroyed.
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
