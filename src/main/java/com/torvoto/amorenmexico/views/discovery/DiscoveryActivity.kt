/*
 * Shows a two-column grid of users to discover, loaded page by page, and reloads it on
 * pull-to-refresh, on settings changes, when the network returns, and after an OK result for
 * request 3001. For a logged-in user, onCreate loads the portal, then the user info, then the ad
 * decision, before the first page loads through dismissNotifications. loadDiscoveryUsers sends
 * each page either to DiscoveryController or to the portal, depending on login state. Page 0
 * replaces the adapter's items and scrolls to the top, while later pages are appended. An empty
 * page 0 shows a message whose text depends on userInfo.
 */
package com.torvoto.amorenmexico.views.discovery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.RxBus
import com.torvoto.amorenmexico.base.ads.AdsHelper
import com.torvoto.amorenmexico.base.ads.BannerAd
import com.torvoto.amorenmexico.base.cloud.DiscoveryController
import com.torvoto.amorenmexico.libs.GridLazyLoader
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.models.DiscoveryUser
import com.torvoto.amorenmexico.models.Portal
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.views.user.newprofile.NewProfileActivity
import com.torvoto.amorenmexico.views.user.preferences.PreferencesActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DiscoveryActivity : BaseActivity() {
  private var portal: Portal? = null
  private var userInfo: UserInfo? = null
  private var adapter: DiscoveryAdapter? = null
  private var bannerRelativeLayout: RelativeLayout? = null
  /**
   * Set when a reload event arrives while the screen is not visible, so onResume can run the
   * reload later and then clear the flag.
   */
  private var updateOnResume: Boolean = false
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_discovery)
    val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
    setSupportActionBar(toolbar)
    setBackArrow(toolbar)
    bannerRelativeLayout = findViewById(R.id.bannerRelativeLayout)
    val manager = GridLayoutManager(this, 2)
    findViewById<RecyclerView>(R.id.recyclerView).layoutManager = manager
    adapter = DiscoveryAdapter(this, findViewById(R.id.recyclerView), 20)
    findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    // The adapter owns the lazy loader, and its nextPage value drives onLoadMoreListener when the
    // grid is scrolled further.
    adapter?.lazyLoader?.setOnLoadMoreListener(onLoadMoreListener)

    if (User.isLogged()) {

      findViewById<android.support.v4.widget.SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true

      // The flatMap order matters: portal and userInfo are stored before dismissNotifications
      // starts loading, and loadPortalUsers reads both of them.
      addDisposable(Application.instance.getPortalAsync()
          .flatMap { portal -> this.portal = portal; User.getLoggedUser()?.getUserInfoAsync() }
          .flatMap { userInfo -> this.userInfo = userInfo; AdsHelper.shouldShowAdsAsync() }
          .subscribeOn(Schedulers.io())
          ?.observeOn(AndroidSchedulers.mainThread())
          ?.subscribe({ success: Boolean ->
            dismissNotifications()
            // success is a non-null Boolean, so this check is the same as success; the banner
            // loads only when ads should show and the activity is not closing.
            if (!isFinishing && success != false) {
              BannerAd(this).load(bannerRelativeLayout)
            }
          }, { dismissNotifications() }))
    }

    adapter!!.setOnItemClickListener { user -> NewProfileActivity.open(this, user) }

    findViewById<android.support.v4.widget.SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { loadDiscoveryUsers(0) }

    // The adapter decides how many of the two columns each position takes.
    manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
      override fun getSpanSize(position: Int): Int {
        return adapter!!.getSpanSize(position)
      }
    }

    addLocalEventListener { item ->
      when (item.type) {
        // A settings change reloads right away if the screen is visible, otherwise it waits for
        // onResume.
        RxBus.Type.TYPE_DISCOVERY_SETTINGS_UPDATED -> if (isItVisible()) {
          isUserLogged()
        } else {
          updateOnResume = true
        }
        // After a reconnect, a reload happens only when the grid is empty, so a list that already
        // has items is left as it is.
        RxBus.Type.TYPE_NETWORK_CONNECTED -> if (adapter != null && adapter!!.getItemCount() == 0) {
          if (isItVisible()) {
            isUserLogged()
          } else {
            updateOnResume = true
          }
        }
        else -> {}
      }
    }
  }

  override fun onResume() {
    super.onResume()
    if (updateOnResume) {
      isUserLogged()
      updateOnResume = false
    }
  }

  /**
   * Does nothing unless a user is logged in. Otherwise it shows the spinner, fetches fresh
   * userInfo and, only when there is no error, reloads page 0 with it.
   */
  private fun isUserLogged() {
    if (User.isLogged()) {
      findViewById<android.support.v4.widget.SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
      User.getLoggedUser()!!.getUserInfo { userInfo, e ->
        if (e == null) {
          this@DiscoveryActivity.userInfo = userInfo
          dismissNotifications()
        }
      }
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // An OK result for request 3001 triggers the same refresh as a settings change.
    if (requestCode == 3001 && resultCode == Activity.RESULT_OK) {
      isUserLogged()
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    // Inflate the menu; this adds items to the action bar if it is present.
    menuInflater.inflate(R.menu.menu_discovery, menu)
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    val id = item.itemId

    if (id == R.id.action_discovery_settings) {
      PreferencesActivity.open(this)
    }

    // Returns true for every item, so the menu is treated as handled even when the item is not the
    // settings action.
    return true
  }

  /**
   * Only restarts discovery from page 0.
   */
  private fun dismissNotifications() {
    loadDiscoveryUsers(0)
  }

  private fun loadDiscoveryUsers(page: Int) {
    if (User.isLogged()) {
      loadLoggedInUsers(page)
    } else {
      loadPortalUsers(page)
    }
  }

  /**
   * Hides the empty-list message before the request, so it only shows again if this result is
   * empty.
   */
  private fun loadLoggedInUsers(page: Int) {
    findViewById<TextView>(R.id.fragmentDiscoveryWelcomeTextView)?.visibility = View.GONE
    findViewById<android.support.v4.widget.SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true

    DiscoveryController.all(page)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ discoveryUsers ->
          if (page != 0) {
            val items = adapter?.getMakeFriendItemsFromDiscoveryUsers(page, discoveryUsers);
            adapter?.addItems(items);
          } else {
            // For page 0, the items are cleared and replaced instead of appended, so a refresh
            // never duplicates the earlier pages.
            adapter?.clear();
            val items = ArrayList<DiscoveryItem>();
            items.addAll(adapter!!.getMakeFriendItemsFromDiscoveryUsers(page, discoveryUsers))
            adapter?.updateDataSet(items)
            findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
          }

          findViewById<android.support.v4.widget.SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false;

          // The empty message is decided by page 0 alone; an empty later page just adds nothing.
          if (page == 0 && discoveryUsers.isEmpty()) {
            findProgressBar()
          }
        }, { e ->
          findViewById<android.support.v4.widget.SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        })
  }

  private fun loadPortalUsers(page: Int) {
    findViewById<TextView>(R.id.fragmentDiscoveryWelcomeTextView)?.visibility = View.GONE

    findViewById<android.support.v4.widget.SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true
    // If portal is still null, no request is made. Each plain user is wrapped in a DiscoveryUser
    // with -1 and two null values, so both load paths feed the adapter the same type.
    portal?.findAllUsers(page, userInfo) { users, e ->
      if (e == null && !isFinishing) {
        if (page != 0) {
          val items = adapter?.getMakeFriendItems(page, users.map { user -> DiscoveryUser(user, -1, null, null) })
          // Native ads are inserted into the page's items before they reach the adapter; the page
          // number is passed along with them.
          adapter?.addNativeAds(items, page)
          adapter?.addItems(items)
        } else {
          adapter?.clear()
          val items = ArrayList<DiscoveryItem>()
          items.addAll(adapter!!.getMakeFriendItems(page, users.map { user -> DiscoveryUser(user, -1, null, null) }))
          adapter?.addNativeAds(items, page)
          adapter?.updateDataSet(items)
          findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        }
      } else {
        Logger.error("Error on findDiscoveryUsers")
        Logger.error(e)
      }

      findViewById<android.support.v4.widget.SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false

      // Skipped on error, so a failed load does not look like an empty result.
      if (e == null && page == 0 && users.isEmpty()) {
        findProgressBar()
      }
    }
  }

  /**
   * Posts to the message view, then picks the text: the no-users-at-distance message when userInfo
   * has distance filtering on, otherwise the no-online-users message, which is also used when
   * userInfo is null.
   */
  private fun findProgressBar() {
    findViewById<TextView>(R.id.fragmentDiscoveryWelcomeTextView)?.post {
      if (userInfo != null && userInfo!!.isDiscoveryDistanceEnable) {
        runOnUiThread { findViewById<TextView>(R.id.fragmentDiscoveryWelcomeTextView)?.setText(R.string.there_are_no_users_yet_at_the_selected_distance) }
        runOnUiThread { findViewById<TextView>(R.id.fragmentDiscoveryWelcomeTextView)?.visibility = View.VISIBLE }
        runOnUiThread { findViewById<TextView>(R.id.fragmentDiscoveryWelcomeTextView)?.invalidate() }
      } else {
        runOnUiThread { findViewById<TextView>(R.id.fragmentDiscoveryWelcomeTextView)?.setText(R.string.there_are_no_online_users_now) }
        runOnUiThread { findViewById<TextView>(R.id.fragmentDiscoveryWelcomeTextView)?.visibility = View.VISIBLE }
        runOnUiThread { findViewById<TextView>(R.id.fragmentDiscoveryWelcomeTextView)?.invalidate() }
      }
    }
  }

  private val onLoadMoreListener = object : GridLazyLoader.OnLoadMoreListener {
    override fun onLoadMore() {
      val lazyLoader = adapter!!.lazyLoader
      // Sends nextPage through the same login routing, so a value above 0 appends to the grid
      // instead of replacing it.
      loadDiscoveryUsers(lazyLoader.nextPage)
    }
  }

  companion object {
    /**
     * Starts this screen with a plain explicit intent that carries no extras.
     */
    fun open(activity: BaseActivity) {
      activity.startActivity(Intent(activity, DiscoveryActivity::class.java))
    }
  }
}
