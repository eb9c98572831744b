/*
 * Shows discovery users in a two-column grid and keeps that list current. Logged-in users are
 * loaded through DiscoveryController's reactive stream, and guests through Portal.findAllUsers.
 * onViewCreated first fetches the portal, and also the user info when logged in, then marks the
 * fragment loaded and requests page 0. Later reloads come from swipe-to-refresh, the lazy loader,
 * RxBus events, visibility changes and onResume. Page 0 replaces the adapter contents and scrolls
 * to the top, other pages append, and an empty first page shows a message in the welcome text
 * view.
 */
package com.torvoto.amorenmexico.views.home.sections.fragments

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseFragment
import com.torvoto.amorenmexico.base.RxBus
import com.torvoto.amorenmexico.base.cloud.DiscoveryController
import com.torvoto.amorenmexico.libs.GridLazyLoader
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.models.DiscoveryUser
import com.torvoto.amorenmexico.models.Portal
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.views.discovery.DiscoveryAdapter
import com.torvoto.amorenmexico.views.discovery.DiscoveryItem
import com.torvoto.amorenmexico.views.login.LoginActivity
import com.torvoto.amorenmexico.views.user.profile.viewpager.ProfileViewPagerActivity
import com.parse.FindCallback
import com.parse.GetCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_discovery.*
import java.util.Date

class DiscoveryFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated; the span lookup and loadMoreListener read it, so they must not
     * run before the view is created.
     */
    lateinit var adapter: DiscoveryAdapter
    private var portal: Portal? = null
    /**
     * Stays null for guests or when the fetch fails; it is passed to findAllUsers and checked in
     * loadProgressBar.
     */
    var userInfo: UserInfo? = null
    /**
     * Set only once the portal (and, for logged users, the user info) has arrived, so
     * refreshIfStale does nothing before startup finishes.
     */
    private var loaded: Boolean = false
    /**
     * Set by settings or location events so that the next onResume reloads page 0 once and then
     * clears it.
     */
    private var updateOnResume = false
    /**
     * Reset on foreground events and on every hidden change, not when a load finishes;
     * refreshIfStale measures staleness from it.
     */
    private var lastLoadAt = Date()

    companion object {

        val TAG = "DiscoveryFragment"
        // Both intervals are in seconds; refreshIfStale converts them to milliseconds.
        private val REFRESH_INTERVAL_SECONDS = 60
        private val FORCED_REFRESH_INTERVAL_SECONDS = 300

        // Column count of the grid; the adapter's span sizes are measured against it.
        const val ITEMS_PER_ROW = 2

        fun newInstance() : BaseFragment {
            return DiscoveryFragment()
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discovery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val gridLayoutManager = GridLayoutManager(baseActivity, ITEMS_PER_ROW)
        recyclerView.layoutManager = gridLayoutManager

        adapter = DiscoveryAdapter(baseActivity, recyclerView)
        recyclerView.adapter = adapter
        // The lazy loader calls loadMoreListener when the list needs the next page.
        adapter.lazyLoader.setOnLoadMoreListener(loadMoreListener)
        adapter.setOnItemClickListener(object : DiscoveryAdapter.OnItemClickListener {
            override fun onClick(user: DiscoveryUser) {
                if (User.isLogged()) {
                    ProfileViewPagerActivity.openByUserInfoId(baseActivity, user.userInfoId)
                } else {
                    // A guest must log in before the tapped profile opens.
                    LoginActivity.loginFirst(baseActivity) {
                        LoginActivity.openFromUserProfile(baseActivity, user.userInfoId)
                    }
                }
            }
        })

        // The spinner stays on until the portal and user info chain below loads a page or fails.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener { loadPage(0) }

        // Span size comes from the adapter per position, so an item can fill one column or both.
        gridLayoutManager.spanSizeLookup = object: GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return adapter.getSpanSize(position)
            }
        }

        // Startup chain: portal, then user info if logged in, then page 0; a failure at any step
        // only logs and stops the spinner.
        Application.instance.getPortal(GetCallback<Portal> { portal, e ->
            if (e == null) {
                this.portal = portal
                if (User.isLogged()) {
                    val loggedUser = User.getLoggedUser()
                    loggedUser?.getUserInfo(GetCallback { userInfo, e ->
                        if (e == null) {
                            loaded = true
                            this.userInfo = userInfo
                            loadPage(0)
                        } else {
                            Logger.error("Error on getUserInfo")
                            Logger.error(e)
                            // The callback may arrive after the view is gone, hence the null-safe
                            // lookup.
                            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
                        }
                    })
                } else {
                    loaded = true
                    loadPage(0)
                }
            } else {
                Logger.error("Error on getPortal")
                Logger.error(e)
                view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            }
        })

        addLocalEventListener { item ->
            when(item.type) {
                RxBus.Type.TYPE_GO_TO_FOREGROUND -> {
                    // Foreground events use the longer 300-second window, and the timestamp is
                    // then reset so the next check counts from now.
                    refreshIfStale(true)
                    lastLoadAt = Date()
                }
                RxBus.Type.TYPE_DISCOVERY_SETTINGS_UPDATED, RxBus.Type.TYPE_LOCATION_PERMISSION_ACCEPTED -> {
                    // Reloads page 0 once the refetch finishes, whether or not it failed; with a
                    // null userInfo only the onResume reload happens.
                    userInfo?.fetchInBackground(GetCallback<UserInfo> { obj, e ->
                        loadPage(0)
                    })
                    updateOnResume = true
                }
                else -> {}
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Becoming visible again uses the 60-second window.
            refreshIfStale(false)
        }
        lastLoadAt = Date()
    }

    // Reloads the first page when the last load is older than the allowed interval
    private fun refreshIfStale(reloadSettings: Boolean) {
        if (!loaded) return
        // Example: a last load at 10:00:00 checked at 10:04:00 is 240000 ms old; with
        // reloadSettings the limit is 300000 ms, so nothing reloads, while without it the limit is
        // 60000 ms and page 0 reloads.
        val timeDiffAllowed = if (reloadSettings) FORCED_REFRESH_INTERVAL_SECONDS else REFRESH_INTERVAL_SECONDS
        if (lastLoadAt.time + (timeDiffAllowed * 1000) < Date().time) {
            swipeRefreshLayout.isRefreshing = true
            loadPage(0)
        }
    }

    private val loadMoreListener = object : GridLazyLoader.OnLoadMoreListener {
        override fun onLoadMore() {
            // Requests whichever page number the lazy loader reports as next.
            loadPage(adapter.lazyLoader.nextPage)
        }
    }

    private fun loadPage(page: Int) {
        // The login state is checked at call time, so the same page number can go to either
        // source.
        if (User.isLogged()) {
            loadUsersForLogged(page)
        } else {
            loadUsersForGuest(page)
        }
    }

    override fun onResume() {
        super.onResume()
        if (updateOnResume) {
            updateOnResume = false
            loadPage(0)
        }
    }

    /**
     * Hides any earlier empty-list message and shows the spinner before the request starts.
     */
    private fun loadUsersForLogged(page: Int) {
        view?.findViewById<TextView>(R.id.fragmentDiscoveryWelcomeTextView)?.visibility = View.GONE
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true
        execute {
            // Fetches on the IO scheduler and delivers the list on the main thread, where the
            // adapter and views can be changed.
            DiscoveryController.all(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { list ->
                    if (page == 0 && list.isEmpty()) {
                        loadProgressBar()
                    }
                    if (page != 0) {
                        // Later pages are converted, mixed with native ads for that page, then
                        // appended.
                        val makeFriendItems = adapter.getMakeFriendItemsFromDiscoveryUsers(page, list)
                        adapter.addNativeAds(makeFriendItems, page)
                        adapter.addItems(makeFriendItems)
                    } else {
                        // Page 0 clears the adapter, builds the full list, replaces the data set
                        // and scrolls back to the top.
                        adapter.clear()
                        val items = ArrayList<DiscoveryItem>()
                        items.addAll(adapter.getMakeFriendItemsFromDiscoveryUsers(page, list))
                        adapter.addNativeAds(items, page)
                        adapter.updateDataSet(items)
                        recyclerView.scrollToPosition(0)
                    }
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
                }, Consumer {
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
                })
        }
    }

    private fun loadUsersForGuest(page: Int) {
        view?.findViewById<TextView>(R.id.fragmentDiscoveryWelcomeTextView)?.visibility = View.GONE
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true

        portal?.findAllUsers(page, userInfo, FindCallback<UserInfo> { users, e ->
            if (e == null && isAdded) {
                // Guest results carry no extra discovery data, so each UserInfo is wrapped with -1
                // and two nulls.
                val discoveryUsers = users.map { DiscoveryUser(it, -1, null, null) }
                if (page != 0) {
                    val makeFriendItems = adapter.getMakeFriendItems(page, discoveryUsers)
                    adapter.addNativeAds(makeFriendItems, page)
                    adapter.addItems(makeFriendItems)
                } else {
                    adapter.clear()
                    val items = ArrayList<DiscoveryItem>()
                    items.addAll(adapter.getMakeFriendItems(page, discoveryUsers))
                    adapter.addNativeAds(items, page)
                    adapter.updateDataSet(items)
                    recyclerView.scrollToPosition(0)
                }
            } else {
                Logger.error("Error on findDiscoveryUsers")
                Logger.error(e)
            }
            // The spinner stops on both success and failure.
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            // The message check repeats e == null because the callback can run with an error.
            if (e == null && page == 0 && users.isEmpty()) {
                loadProgressBar()
            }
        })
    }

    // Shows the empty-list message in the welcome text view
    private fun loadProgressBar() {
        view?.findViewById<TextView>(R.id.fragmentDiscoveryWelcomeTextView)?.post {
            if (userInfo != null && userInfo!!.isDiscoveryDistanceEnable) {
                baseActivity.runOnUiThread { view?.findViewById<TextView>(R.id.fragmentDiscoveryWelcomeTextView)?.setText(R.string.there_are_no_users_yet_at_the_selected_distance) }
            } else {
                baseActivity.runOnUiThread { view?.findViewById<TextView>(R.id.fragmentDiscoveryWelcomeTextView)?.setText(R.string.there_are_no_online_users_now) }
            }
            baseActivity.runOnUiThread { view?.findViewById<TextView>(R.id.fragmentDiscoveryWelcomeTextView)?.visibility = View.VISIBLE }
            baseActivity.runOnUiThread { view?.findViewById<TextView>(R.id.fragmentDiscoveryWelcomeTextView)?.invalidate() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
