/*
 * Runs the app's home screen: one fragment container plus a bottom bar whose items either swap a
 * fragment in place or open another screen. Every tab change goes through
 * handleBottomItemSelected. It is reached from bar clicks, once at startup, and from the
 * notification router's forced presses, and it also resets the app bar, the FAB and the options
 * menu. Badges are refreshed together by checkBadges on create, on resume and on some bus events,
 * and one at a time from push payloads. For a logged-in user, the UserInfo load starts the
 * location upload and the complete-profile redirect. Back presses go through the spotlight, then
 * the discovery tab, then the exit ad dialog.
 */
package com.torvoto.amorenmexico.views.home.sections

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.RxBus
import com.torvoto.amorenmexico.base.cloud.ConversationController
import com.torvoto.amorenmexico.base.cloud.LocationController
import com.torvoto.amorenmexico.base.cloud.NotificationController
import com.torvoto.amorenmexico.libs.DialogHelper
import com.torvoto.amorenmexico.libs.DpPxUtils
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.libs.MultipleFragmentsManager
import com.torvoto.amorenmexico.libs.SpotlightHelper
import com.torvoto.amorenmexico.libs.ViewHelper
import com.torvoto.amorenmexico.libs.dialog.exit.ad.NativeAdExitV2Dialog
import com.torvoto.amorenmexico.libs.location.LocationProvider
import com.torvoto.amorenmexico.libs.permissions.LocationPermissionsRequest
import com.torvoto.amorenmexico.models.Notification
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.notification.NotificationManager
import com.torvoto.amorenmexico.views.conversation.list.ConversationsListActivity
import com.torvoto.amorenmexico.views.discovery.DiscoveryActivity
import com.torvoto.amorenmexico.views.forum.ForumsListActivity
import com.torvoto.amorenmexico.views.home.likeornot.ItsAMatchDialog
import com.torvoto.amorenmexico.views.home.sections.fragments.HomeTabFragment
import com.torvoto.amorenmexico.views.home.sections.fragments.LikeOrNotDiscoveryFragment
import com.torvoto.amorenmexico.views.intro.welcome.WelcomeIntroActivity
import com.torvoto.amorenmexico.views.login.LoginActivity
import com.torvoto.amorenmexico.views.newsfeed.feed.NewsFeedActivity
import com.torvoto.amorenmexico.views.notification.tabs.NotificationsTabsActivity
import com.torvoto.amorenmexico.views.user.completeprofile.CompleteProfileActivity
import com.torvoto.amorenmexico.views.user.info.UserInfoActivity
import com.torvoto.amorenmexico.views.user.preferences.PreferencesActivity
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.wooplr.spotlight.SpotlightView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_home_sections.*

import net.talderen.library.bottombar.BottomBar

import org.apache.commons.lang3.text.WordUtils
import org.json.JSONObject

class HomeSectionsActivity : BaseActivity() {

    /**
     * Holds the fragments shown in homeFrameLayout and switches between them by tag; onCreate
     * registers only the discovery fragment.
     */
    var multipleFragmentsManager: MultipleFragmentsManager? = null
    var bottomBar: BottomBar? = null
    /**
     * Set whenever the topics tab is chosen, so onBackPressed can dismiss the overlay before any
     * other back handling.
     */
    private var spotlightView : SpotlightView? = null
    /**
     * Replaced on every fetchLocationData call; onStop and onRequestPermissionsResult reach only
     * the latest instance.
     */
    private var locationProvider: LocationProvider? = null
    /**
     * Set before the permission dialog is shown and cleared by either button, so repeated
     * discovery selections cannot stack dialogs.
     */
    private var askingForLocation = false
    /**
     * Filled from the asynchronous user-info callback in onCreate; it stays null until that
     * returns without error.
     */
    private var userInfo : UserInfo? = null
    private var exitAdDialog : NativeAdExitV2Dialog? = null
    private var currentFabOption = FabOption.CREATE_TOPIC

    /**
     * Distinct ids given to the bar items and compared in handleBottomItemSelected; topicsTabId is
     * not among the items added to the bar in onCreate.
     */
    private val topicsTabId = 1001
    private val conversationsTabId = 1002
    private val notificationsTabId = 1003
    private val discoveryTabId = 1004
    private val profileTabId = 1005
    private val newsFeedTabId = 1006

    /**
     * Set to true by the topics tab and false by the discovery tab; the other tabs leave it
     * unchanged.
     */
    private var isNewsTabSelected = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_sections)
        setSupportActionBar(toolbar)


        // The manager and its discovery fragment must exist before the
        // handleBottomItemSelected(discoveryTabId) call below, which selects that fragment by tag.
        multipleFragmentsManager = MultipleFragmentsManager(this, R.id.homeFrameLayout)
        multipleFragmentsManager?.addItem(LikeOrNotDiscoveryFragment.newInstance(),
              LikeOrNotDiscoveryFragment.TAG)

        hideFab()

        // CREATE_TOPIC is the only option. A logged-in user goes to the forum list, and anyone
        // else goes to login through the topic-creator entry point.
        fab.setOnClickListener { view -> run {

            when (currentFabOption) {
                FabOption.CREATE_TOPIC -> {
                    if (User.isLogged())
                        ForumsListActivity.open(activity, true, true)
                    else
                        LoginActivity.openFromTopicCreatorButton(activity)
                }
            }
        } }
        // bottomBar is still null here, so any badge call that runs at once has no effect;
        // onResume calls checkBadges again once the bar exists.
        checkBadges()

        // Items appear in the order added: discovery, messages, following feed, notifications,
        // profile.
        bottomBar = BottomBar(this, bottomBarView)
                .setSelectedColor(R.color.colorPrimary)
                .setUnselectedColor(R.color.colorSecondaryText)
                .setBadgeColor(R.color.colorPrimary)
                .setDividerColor(R.color.colorDividerLight)
                .addItem(BottomBar.Item(discoveryTabId,
                        getString(R.string.discovery),
                        R.drawable.ic_two_hearts_24dp))
                .addItem(BottomBar.Item(conversationsTabId,
                        getString(R.string.messages),
                        R.drawable.ic_chat_bubble_white_24dp))
                .addItem(BottomBar.Item(newsFeedTabId,
                        getString(R.string.following),
                        R.drawable.baseline_rss_feed_white_24))
                .addItem(BottomBar.Item(notificationsTabId,
                        getString(R.string.notifications),
                        R.drawable.ic_notifications_white_24dp))
                .addItem(BottomBar.Item(profileTabId,
                        WordUtils.capitalizeFully(getString(R.string.my_profile)),
                        R.drawable.ic_person_white_24dp))
                .build()

        // The handler returns true for tabs whose fragment is swapped in place and false for tabs
        // that open another screen or a login prompt.
        bottomBar?.setOnItemClickListener { itemId -> handleBottomItemSelected(itemId) }
        // Selects the discovery fragment directly at startup without pressing the bar, so the
        // first screen is shown even when no route fires.
        handleBottomItemSelected(discoveryTabId)

        // Each route callback presses the matching bar item, which runs the same path as a user
        // click; onNone falls back to discovery.
        NewHomeNotificationSectionsRouter(this, object : NewHomeNotificationSectionsRouter.RouteListener {
            override fun onUserInfoChange() {
                bottomBar?.forcePressed(profileTabId)
            }

            override fun onNewsFeedEvent() {
                bottomBar?.forcePressed(newsFeedTabId)
            }

            override fun onNone() {
                bottomBar?.forcePressed(discoveryTabId)
            }

            override fun onNewNotification() {
                bottomBar?.forcePressed(notificationsTabId)
            }

            override fun onDiscoveryEvent() {
                bottomBar?.forcePressed(discoveryTabId)
            }

            override fun onConversationEvent() {
                bottomBar?.forcePressed(conversationsTabId)
            }

            override fun onForumsEvent() {
                bottomBar?.forcePressed(topicsTabId)
            }

            override fun onTopicEvent() {
                bottomBar?.forcePressed(topicsTabId)
            }

            override fun onConversationGroupEvent() {
                bottomBar?.forcePressed(conversationsTabId)
            }
        })

        addLocalEventListener { item ->
            when(item.type) {
                // Connectivity returning and seen notifications or matches can change any count,
                // so all badges are refreshed; a new message touches only the conversations count.
                RxBus.Type.TYPE_NETWORK_CONNECTED,
                RxBus.Type.TYPE_NOTIFICATION_SEEN,
                RxBus.Type.TYPE_MATCHES_SEEN ->
                    checkBadges()
                RxBus.Type.TYPE_CONVERSATION_NEW_MESSAGE ->
                    updateConversationsBadge()
                else -> {}
            }
        }

        if (User.isLogged()) {
            User.getLoggedUser()?.getUserInfo(object : GetCallback<UserInfo> {
                override fun done(obj: UserInfo?, e: ParseException?) {
                    // The cast happens before the error check, so a failed fetch still yields a
                    // null value here that is then ignored.
                    val userInfo = obj as UserInfo?
                    if (e == null) {
                        this@HomeSectionsActivity.userInfo = userInfo

                        // Location is uploaded silently only when permission is already held;
                        // otherwise the prompt waits until the discovery tab calls askForLocation.
                        if (LocationPermissionsRequest.hasPermissions())
                            this@HomeSectionsActivity.fetchLocationData(null)

                        if (!userInfo!!.isProfileComplete)
                            open(CompleteProfileActivity::class.java)
                    }
                }
            })
        }

        // Built and loaded at start so the ad is ready by the time a back press on the root
        // discovery tab calls show.
        exitAdDialog = NativeAdExitV2Dialog(this)
        exitAdDialog?.load()
    }

    override fun onStop() {
        // Stops the current provider before the activity stops; nothing happens if location was
        // never requested.
        locationProvider?.onStop()
        super.onStop()
    }

    /**
     * The callback receives true when permission is already held or the user accepts the dialog,
     * and false on cancel. It is never invoked when the user is logged out or a dialog is already
     * open.
     */
    private fun askForLocation(callback: ((Boolean) -> Unit)?) {
        // check if requesting permissions is needed
        if (User.isLogged() && !askingForLocation) {

            if (!LocationPermissionsRequest.hasPermissions()) {

                askingForLocation = true

                DialogHelper.showTwoOptionsDialog(this,
                        true,
                        getString(R.string.location),
                        getString(R.string.to_show_you_results_based_on_your_location_you_need_to_accept_location_permissions),
                        getString(R.string.accept_permissions),
                        getString(android.R.string.cancel),
                        object : DialogHelper.OnSimpleTwoOptionsClickListener {
                            override fun onOption1Click() {
                                callback?.invoke(true)
                                askingForLocation = false
                                // The flag passed back is Android's show-rationale answer. False
                                // after a denial means the system will not prompt again, so the
                                // user is sent to this app's details page in system settings.
                                fetchLocationData({
                                    if (!it) {
                                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                        val uri = Uri.fromParts("package",
                                                packageName, null)
                                        intent.data = uri
                                        // Request code 0 has no branch in onActivityResult, so the
                                        // return from settings triggers nothing here.
                                        this@HomeSectionsActivity.startActivityForResult(intent, 0)
                                    }
                                })
                            }

                            override fun onOption2Click() {
                                callback?.invoke(false)
                                askingForLocation = false
                            }
                        })
            } else {
                callback?.invoke(true)
                fetchLocationData(null)
            }
        }
    }

    /**
     * Creates a fresh provider, registers the result handler, then requests. A location result is
     * uploaded on an io thread with errors only printed. Error code 5360 on API 23 and above
     * reports the rationale flag to the callback. Any other error is dropped.
     */
    private fun fetchLocationData(callback: ((Boolean) -> Unit)?){
        locationProvider = LocationProvider(this)
        locationProvider?.successCallback = { latLng, e ->
            Logger.error(e)
            if (e == null) {
                LocationController.updateMyLocation(latLng!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer { }, Consumer { it.printStackTrace() })
            } else if (e.code == 5360 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // shouldShowRequestPermissionRationale exists only from API 23, hence the version
                // check on the branch above.
                val displayRationale = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                callback?.invoke(displayRationale)
            }
        }
        locationProvider?.request()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the permission result so the provider started by fetchLocationData can continue
        // or fail its request.
        locationProvider?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        when (requestCode) {
            WelcomeIntroActivity.WELCOME_INTRO_REQUEST_CODE -> {
                when {
                    resultCode == WelcomeIntroActivity.RESULT_CLOSED -> {
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // onCreateOptionsMenu runs again after each invalidateOptionsMenu in
        // handleBottomItemSelected. Returning false shows no menu, so the discovery actions appear
        // only on that tab.
        if (bottomBar?.selectedId != discoveryTabId) {
            return false
        }

        menuInflater.inflate(R.menu.menu_discovery_home, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when {
            // Both discovery actions require login; logged-out users go to the login screen, from
            // the settings-specific entry point in the first case.
            item?.itemId == R.id.action_discovery_settings -> {
                if (User.isLogged())
                    PreferencesActivity.open(this)
                else
                    LoginActivity.openFromDiscoverySettingsButton(this)
                return true
            }
            item?.itemId == R.id.action_discovery_people -> {
                if (User.isLogged())
                    DiscoveryActivity.open(this)
                else
                    LoginActivity.open(this)
                return true
            }

            else -> return false
        }
    }

    override fun onResume() {
        super.onResume()
        // Badges are refreshed every time the screen returns, for example after the conversations
        // or notifications screens have marked items seen.
        checkBadges()
    }

    override fun onBackPressed() {

        // A failure while dismissing the spotlight is swallowed, and the press falls through to
        // the normal back handling below.
        try {
            if (spotlightView != null && spotlightView!!.isShown) {
                // A synthetic touch event dismisses the overlay, and this back press does nothing
                // else.
                spotlightView!!.dispatchTouchEvent(ViewHelper.getOnTouchMotionEvent())
                return
            }
        } catch (e: Exception) {}

        // Only when this is the last activity in the task: a first press returns to discovery from
        // any other tab, and a press on discovery shows the exit ad dialog. Otherwise the default
        // back behaviour applies.
        if (isTaskRoot) {

            if (bottomBar != null && bottomBar!!.selectedId != discoveryTabId) {
                bottomBar!!.onBackPressed(discoveryTabId)
            }
            else {
                if (exitAdDialog != null) {
                    exitAdDialog!!.show()
                }
            }
        }
        else
            super.onBackPressed()
    }

    /**
     * The FAB methods and setCurrentFabOption are public so code outside this class can drive the
     * shared FAB.
     */
    fun setFabSrc(resId: Int) {
        fab.setImageResource(resId)
    }

    fun hideFab() {
        fab.hide()
    }

    fun showFab() {
    }

    fun setCurrentFabOption(option: FabOption) {
        this.currentFabOption = option
    }

    /**
     * Dispatches on the payload's type field. Topics and news-feed events only set badges, a match
     * may open a dialog, and any unrecognised type refreshes the notifications count.
     */
    override fun onPayloadReceived(payload: JSONObject) {
        super.onPayloadReceived(payload)

        val type = payload.getString("type") ?: return
        when (type) {
            "newPortalTopic" -> {
                   if (multipleFragmentsManager != null && multipleFragmentsManager!!.currentFragment != null) {
                       // No topics badge is set while the topics fragment is already on screen.
                       if (multipleFragmentsManager!!.currentFragment !is HomeTabFragment) {
                           bottomBar?.setBadgeIndicator(topicsTabId)
                       }
                   }
            }
            "newMatch" -> {
                val userInfoId = payload.getString("userInfoId")
                // The match dialog opens only while the activity is visible, and runOnUiThread
                // keeps its creation on the main thread whatever thread delivered the payload. The
                // notifications count is refreshed either way.
                if (userInfoId != null && isItVisible()) {
                    runOnUiThread {
                        ItsAMatchDialog.open(this@HomeSectionsActivity, userInfoId)
                    }
                }
                updateNotificationsBadge()
            }

            "newFollowingFeedPost" ->
                updateNewsFeedBadge()


            else -> updateNotificationsBadge()
        }
    }

    private fun handleBottomItemSelected(itemId: Int) : Boolean {

        // Shared resets run before the branch: the app bar is expanded, the FAB hidden and the
        // menu rebuilt, so each tab starts from the same state.
        appBarLayout.setExpanded(true, true)
        hideFab()
        invalidateOptionsMenu()

        when {
            itemId == topicsTabId -> {
                multipleFragmentsManager?.select(HomeTabFragment.TAG)
                title = getString(R.string.news)
                setAppBarElevated(false)
                isNewsTabSelected = true
                showFab()
                bottomBar?.removeBadgeIndicator(topicsTabId)

                // Shows the create-topic spotlight on the FAB and keeps it so the back key can
                // dismiss it.
                spotlightView = SpotlightHelper.showCreateTopicSpotlight(this,
                        fab)
                return true
            }
            itemId == conversationsTabId -> {
                if (User.isLogged()) {
                    updateConversationsBadge()
                    // Two posted system notifications are dismissed by id before the conversation
                    // list opens.
                    NotificationManager.dismiss(Notification.NOTIFICATION_REQUEST_CODE_NEW_MESSAGE)
                    NotificationManager.dismiss(Notification.NOTIFICATION_REQUEST_CODE_NEW_CONVERSATION_GROUP_MESSAGE)

                    ConversationsListActivity.open(this)

                } else
                    showLoginFirstDialog { LoginActivity.open(this) }
                return false
            }
            itemId == discoveryTabId -> {
                multipleFragmentsManager?.select(LikeOrNotDiscoveryFragment.TAG)
                title = getString(R.string.discovery)
                isNewsTabSelected = false
                setAppBarElevated(true)

                updateDiscoveryBadge()

                // Runs on every discovery selection, including startup. It only prompts for a
                // logged-in user without permission and no dialog already open.
                askForLocation(null)
                return true
            }
            itemId == notificationsTabId -> {
                if (User.isLogged()) {
                    NotificationsTabsActivity.open(this)

                    // Update lastSeenAt
                    addDisposable(NotificationController.updateLastSeenAt()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer {
                                updateNotificationsBadge()
                            }, Consumer { it.printStackTrace() }))

                    NotificationManager.dismiss(Notification.NOTIFICATION_REQUEST_CODE_NEW_TOPIC_REPLY)
                    NotificationManager.dismiss(Notification.NOTIFICATION_REQUEST_CODE_NEW_TOPIC_REPLY_VOTE)
                } else
                    showLoginFirstDialog { LoginActivity.openFromHomeToolbarNotificationsIcon(activity) }
                return false
            }
            itemId == profileTabId -> {
                if (User.isLogged()) {
                    UserInfoActivity.open(this)
                }
                else
                    showLoginFirstDialog { LoginActivity.openFromMyProfile(this) }

                return false
            }
            itemId == newsFeedTabId -> {
                if (User.isLogged()) {
                    // The badge is cleared before the feed opens, so returning shows no stale
                    // indicator.
                    runOnUiThread {
                        bottomBar?.removeBadgeIndicator(newsFeedTabId)
                    }
                    NewsFeedActivity.open(this)
                }
                else
                    showLoginFirstDialog{ LoginActivity.openFromHomeToolbarNotificationsIcon(activity) }

                return false
            }

            else -> return false
        }
    }

    /**
     * Shows a login prompt that runs the given action on confirm and does nothing on cancel.
     */
    private fun showLoginFirstDialog(function: () -> Unit) {
        DialogHelper.showTwoOptionsDialog(this,
                true,
                getString(R.string.login),
                getString(R.string.to_access_this_section_you_have_to_login_in_first),
                getString(R.string.login_2),
                getString(android.R.string.cancel),
                object : DialogHelper.OnSimpleTwoOptionsClickListener {
                    override fun onOption1Click() {
                        function()
                    }

                    override fun onOption2Click() {
                    }
                })
    }

    private fun setAppBarElevated(elevated : Boolean) {
        // A one-element array holds 8 dp, which is then replaced by its pixel value; at a density
        // of 2.0 this gives 16 px. Below Lollipop the elevation is left unchanged.
        val zElevation = arrayOf(8)
        zElevation[0] = DpPxUtils.dpToPx(zElevation[0])
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            if (elevated) {
                appBarLayout.elevation = zElevation[0].toFloat()
            } else {
                appBarLayout.elevation = 0f
            }
        }
    }

    /**
     * Refreshes all four badges; the notifications and conversations counts are fetched on an io
     * thread and applied on the main thread.
     */
    fun checkBadges() {
        updateNotificationsBadge()
        updateConversationsBadge()
        updateTopicsBadge()
        updateDiscoveryBadge()
    }

    private fun updateNewsFeedBadge() {
        // Posted to the UI thread because it is called from onPayloadReceived.
        runOnUiThread {
            bottomBar?.setBadgeIndicator(newsFeedTabId)
        }
    }

    private fun updateDiscoveryBadge() {

    }

    private fun updateTopicsBadge() {
        // A logged-out user always sees the topics indicator, and it is cleared once logged in.
        if (!User.isLogged()) {
            bottomBar?.setBadgeIndicator(topicsTabId)
        } else {
            bottomBar?.removeBadgeIndicator(topicsTabId)
        }
    }

    private fun updateNotificationsBadge() {
        // The unseen total is fetched on an io thread and written to the notifications item on the
        // main thread; errors are only printed.
        execute {
            NotificationController.totalUnseenCount()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        bottomBar?.setBadgeCount(notificationsTabId, it)
                    }, Consumer { it.printStackTrace() })
        }
    }

    private fun updateConversationsBadge() {
        execute {
            ConversationController.countUnread()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        // Skips the bar update if the count arrives while the activity is
                        // finishing.
                        if (!isFinishing)
                            bottomBar?.setBadgeCount(conversationsTabId, it)
                    }, Consumer { it.printStackTrace() })
        }
    }

    /**
     * Decides what the FAB click does; CREATE_TOPIC is the only value and the default for
     * currentFabOption.
     */
    enum class FabOption {
        CREATE_TOPIC
    }
}
