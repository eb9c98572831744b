/*
 * Shows a swipeable card deck of discovery users, where a swipe or a button tap records a like or
 * a dislike through MatchController and new pages load as the deck runs low. When the view is
 * created it resolves the portal, and also the UserInfo for logged-in users, and then starts
 * loadUsers, the native ad and an interstitial ad. loadUsers is guarded by isLoading, isFinished
 * and a generation counter, so resetDeck can clear the deck and drop replies from requests that
 * started earlier. Logged-in users fetch through DiscoveryController.match, with the ids already
 * in the deck skipped, and guests page through portal.findAllUsers. Button taps first pass through
 * one-time tutorial dialogs, and some of them show an interstitial ad before the card leaves.
 */
package com.torvoto.amorenmexico.views.home.sections.fragments

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseFragment
import com.torvoto.amorenmexico.base.RxBus
import com.torvoto.amorenmexico.base.ads.AdsHelper
import com.torvoto.amorenmexico.base.ads.InterstitialAd
import com.torvoto.amorenmexico.base.ads.nativead.NativeAd
import com.torvoto.amorenmexico.base.cloud.DiscoveryController
import com.torvoto.amorenmexico.base.cloud.MatchController
import com.torvoto.amorenmexico.base.cloud.models.MatchModel
import com.torvoto.amorenmexico.libs.DpPxUtils
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.libs.SharedPreferencesHelper
import com.torvoto.amorenmexico.libs.dialog.tutorial.LikeOrNotTutorialDialog
import com.torvoto.amorenmexico.models.DiscoveryUser
import com.torvoto.amorenmexico.models.Portal
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.views.discovery.likeornot.LikeOrNotDiscoveryAdapter
import com.torvoto.amorenmexico.views.discovery.likeornot.LikeOrNotDiscoveryAdapter.LikeOrNotDiscoveryItem
import com.torvoto.amorenmexico.views.login.LoginActivity
import com.torvoto.amorenmexico.views.user.newprofile.NewProfileActivity
import com.lorentzos.flingswipe.SwipeFlingAdapterView
import com.parse.GetCallback
import com.parse.ParseException
import com.uber.autodispose.AutoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Date

class LikeOrNotDiscoveryFragment : BaseFragment() {
    internal var portal: Portal? = null
    private var userInfo: UserInfo? = null
    private var discoveryUsers = ArrayList<DiscoveryUser>()

    // controller
    internal var adapter: LikeOrNotDiscoveryAdapter? = null
    /**
     * Next page to request, set back to 0 by resetDeck. It advances only after a successful page
     * while attached, and fetchUsers ignores it for logged-in users.
     */
    private var pageIndex = 0
    /**
     * Set when a page comes back empty; loadUsers then does nothing until resetDeck clears it.
     */
    internal var isFinished = false
    private var nativeAd: NativeAd? = null
    /**
     * True while a fetch is running, so overlapping triggers (about-to-empty, network events,
     * resume) start only one request.
     */
    internal var isLoading = false
    /**
     * Bumped by resetDeck; each fetch captures the value and drops its reply if it has changed
     * since, so a stale page is never appended to a cleared deck.
     */
    private var loadGeneration = 0
    /**
     * Set when discovery settings change, so the next onResume rebuilds the deck with the new
     * settings.
     */
    internal var updateOnResume = false
    private var interstitialAd: InterstitialAd? = null
    /**
     * Counts only swipes started by the buttons through swipeTopCard, not cards dragged by hand.
     */
    private var swipeCount = 0
    private val adInterval = 20
    /**
     * Together with lastRefreshDate this limits native ad reloads on card removal to one per 60
     * seconds, unless no ad exists yet.
     */
    private val refreshIntervalSeconds = 60
    private var lastRefreshDate = Date()

    /**
     * The tutorial flags turn true when a tutorial's OK starts a swipe and false once a card exits
     * that way.
     */
    internal var showingTapLeftTutorial = false
    internal var showingTapRightTutorial = false
    /**
     * Lets onResume skip its empty-deck check on the first resume, which comes right after the
     * load started in onViewCreated.
     */
    private var resumeCount = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_like_or_not_discovery, container, false)
    }

    // The support library's Fragment has no requireView(); same contract as the later one.
    private fun requireView(): View = view
            ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The refresh layout serves only as a spinner: pull-to-refresh is disabled and it shows as
        // refreshing until the first load reply or startup error turns it off.
        super.onViewCreated(view, savedInstanceState)
        (requireView().findViewById<View>(R.id.swipeRefreshLayout) as SwipeRefreshLayout).isEnabled = false
        (requireView().findViewById<View>(R.id.swipeRefreshLayout) as SwipeRefreshLayout).isRefreshing = true
        adapter = LikeOrNotDiscoveryAdapter(baseActivity)
        (requireView().findViewById<View>(R.id.swipeFlingAdapterView) as SwipeFlingAdapterView).setFlingListener(object : SwipeFlingAdapterView.onFlingListener {
            // Called by the fling view once the top card is gone. Example: lastRefreshDate at 0 ms
            // and a removal at 61000 ms gives 61000 > 60000, so the ad reloads and the timer
            // restarts.
            override fun removeFirstObjectInAdapter() {
                adapter?.removeAt(0)
                val timeExpired = Date().time > lastRefreshDate.time + (refreshIntervalSeconds * 1000)
                if (nativeAd == null || timeExpired) {
                    loadProgressBar()
                    lastRefreshDate = Date()
                }
            }

            // Guests are sent to login and no match is recorded, even though the card has already
            // left the deck.
            override fun onLeftCardExit(dataObject: Any) {
                if (!User.isLogged()) {
                    LoginActivity.loginFirst(baseActivity) { LoginActivity.open(baseActivity) }
                } else {
                    updateEmptyMessage()
                    showingTapLeftTutorial = false
                    sendMatch(dataObject, false)
                }
            }

            // Right exit mirrors the left one but records a like.
            override fun onRightCardExit(dataObject: Any) {
                if (!User.isLogged()) {
                    LoginActivity.loginFirst(baseActivity) { LoginActivity.open(baseActivity) }
                } else {
                    updateEmptyMessage()
                    showingTapRightTutorial = false
                    sendMatch(dataObject, true)
                }
            }

            // Safe to call repeatedly: loadUsers returns at once while a load runs or after the
            // deck is finished.
            override fun onAdapterAboutToEmpty(itemsInAdapter: Int) {
                loadUsers()
            }

            override fun onScroll(scrollProgressPercent: Float) {}
        })
        (requireView().findViewById<View>(R.id.swipeFlingAdapterView) as SwipeFlingAdapterView).setOnItemClickListener(SwipeFlingAdapterView.OnItemClickListener { itemPosition: Int, dataObject: Any? ->
            if (!User.isLogged()) {
                LoginActivity.loginFirst(baseActivity) { LoginActivity.open(baseActivity) }
            } else {
                // adapter is assigned before this listener is set. Only user items open a profile,
                // and items of other types ignore the tap.
                val item = adapter!!.getItem(itemPosition)
                if (item.type === LikeOrNotDiscoveryItem.Type.DISCOVERY_USER) {
                    val discoveryUser = item.discoveryUser!!
                    NewProfileActivity.open(baseActivity, discoveryUser)
                }
            }
        })
        (requireView().findViewById<View>(R.id.swipeFlingAdapterView) as SwipeFlingAdapterView).adapter = adapter

        /*
        tutorial
         */

        val yesButtonTutorial: (() -> Unit) -> Unit = { callback ->
            if (!SharedPreferencesHelper.getInstance().introLikeOrNotTapRightShown) {
                // Until the stored flag is set, the swipe waits for the dialog's OK. Dismissing
                // without OK leaves the flag unset and the card in place, so the dialog comes back
                // on the next tap. The body names the current top item.
                val title = getString(R.string.like_question)
                val body = getString(R.string.tapping_the_heart_indicates_you_liked_who_you_see, LikeOrNotDiscoveryAdapter.anyItemToDisplayName(adapter?.getItemAt(0)))
                val okMessage = getString(R.string.like)
                LikeOrNotTutorialDialog(baseActivity)
                        .setTitle(title)
                        .setBody(body)
                        .setOkMessage(okMessage)
                        .setListenerCallback { okClicked: Boolean ->
                            if (okClicked) {
                                SharedPreferencesHelper.getInstance().setIntroLikeOrNotTapRightShown(true)
                                showingTapRightTutorial = true
                                callback()
                            }
                        }
                        .show()
            } else {
                callback()
            }
        }

        // Same flow as the like tutorial, with its own stored flag and the left-swipe flag.
        val noButtonTutorial: (() -> Unit) -> Unit = { callback ->
            if (!SharedPreferencesHelper.getInstance().introLikeOrNotTapLeftShown) {
                val title = getString(R.string.not_interested_question)
                val body = getString(R.string.tapping_the_x_indicates_you_are_not_interested_in_who_you_see, LikeOrNotDiscoveryAdapter.anyItemToDisplayName(adapter?.getItemAt(0)))
                val okMessage = getString(R.string.not_interested)
                LikeOrNotTutorialDialog(baseActivity)
                        .setTitle(title)
                        .setBody(body)
                        .setOkMessage(okMessage)
                        .setListenerCallback { okClicked: Boolean ->
                            if (okClicked) {
                                SharedPreferencesHelper.getInstance().setIntroLikeOrNotTapLeftShown(true)
                                showingTapLeftTutorial = true
                                callback()
                            }
                        }
                        .show()
            } else {
                callback()
            }
        }

        /*
        BUTTONS
         */
        requireView().findViewById<View>(R.id.yesButton).setOnClickListener { v: View? -> yesButtonTutorial { swipeTopCard(true) } }

        // The small-screen pair below repeats these bindings; adjustCardContainer decides which
        // pair is visible.
        requireView().findViewById<View>(R.id.noButton).setOnClickListener { v: View? -> noButtonTutorial { swipeTopCard(false) } }

        requireView().findViewById<View>(R.id.yesButtonSmall).setOnClickListener { v: View? -> yesButtonTutorial { swipeTopCard(true) } }

        requireView().findViewById<View>(R.id.noButtonSmall).setOnClickListener { v: View? -> noButtonTutorial { swipeTopCard(false) } }

        // A reconnect retries loading. A settings change refetches UserInfo and then rebuilds the
        // deck whatever the fetch result, and also flags a rebuild on the next resume.
        addLocalEventListener { item ->
            when (item.type) {
                RxBus.Type.TYPE_NETWORK_CONNECTED -> loadUsers()
                RxBus.Type.TYPE_DISCOVERY_SETTINGS_UPDATED -> {
                    userInfo?.fetchInBackground(object : GetCallback<UserInfo> {
                        override fun done(t: UserInfo?, e: ParseException?) {
                            resetDeck()
                        }
                    })
                    updateOnResume = true
                }
                else -> {}
            }
        }
        // Runs after the listeners are bound, because it only posts work that needs the view to be
        // laid out.
        adjustCardContainer()

        /*
        EXECUTE ONCE TO LOAD BASIC MODELS
         */
        val loadInterstitial = {
            interstitialAd = InterstitialAd(baseActivity, true)
            interstitialAd?.loadSafe()
            Unit
        }
        // Logged-in users need both portal and userInfo before loadUsers passes its guard, so they
        // are chained here before the first load. A failure hides the spinner and shows the empty
        // message.
        if (User.isLogged()) {
            addDisposable(Application.getInstance().portalAsync
                    .flatMap { applicationPortal: Portal ->
                        portal = applicationPortal
                        // The non-null assertion relies on the isLogged check above.
                        val loggedUser = User.getLoggedUser()!!
                        loggedUser.getUserInfoAsync()
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ userInfo: UserInfo? ->
                        this.userInfo = userInfo
                        loadUsers()
                        loadProgressBar()
                        loadInterstitial()
                    }, {
                        (view?.findViewById<View>(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)?.isRefreshing = false
                        updateEmptyMessage()
                    }))
        } else {
            // Guests only need the portal, because loadUsers checks only that for them.
            addDisposable(Application.getInstance().portalAsync
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ applicationPortal: Portal? ->
                        portal = applicationPortal
                        loadUsers()
                        loadProgressBar()
                        loadInterstitial()
                    }, {
                        (view?.findViewById<View>(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)?.isRefreshing = false
                        updateEmptyMessage()
                    }))
        }
    }

    /**
     * Asks AdsHelper whether ads should show. If so and the fragment is still attached when the
     * reply arrives, it reveals the container and replaces nativeAd with a newly loaded one.
     * Errors are swallowed.
     */
    private fun loadProgressBar() {
        addDisposable(AdsHelper.shouldShowAdsAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ show: Boolean ->
                    if (show && isAdded) {
                        val layout = requireView().findViewById<RelativeLayout>(R.id.nativeAdParentContainer)
                        layout.visibility = View.VISIBLE
                        nativeAd = NativeAd(baseActivity, NativeAd.Size.SIZE_100)
                        nativeAd?.load(null)
                        nativeAd?.show(requireView().findViewById<LinearLayout>(R.id.nativeAdContainer))
                    }
                }, { }))
    }

    /**
     * Posted so the fling view's height is measured after layout. The first measured height is
     * stored once, where -1 means not stored yet. Example: if pxToDp gives 280, then 280 < 300
     * picks the small-screen bottom bar and a 56 dp margin. Any exception is only logged.
     */
    private fun adjustCardContainer() {
        val swipeFlingAdapterView = requireView().findViewById<SwipeFlingAdapterView>(R.id.swipeFlingAdapterView)
        swipeFlingAdapterView?.post {
            try {
                val swipeFlingAdapterView1 = requireView().findViewById<SwipeFlingAdapterView>(R.id.swipeFlingAdapterView)
                val heightDp = DpPxUtils.pxToDp(swipeFlingAdapterView1.height)
                if (SharedPreferencesHelper.getInstance().likeOrNotSwipeFlingAdapterViewContainerHeight == -1) {
                    SharedPreferencesHelper.getInstance().setLikeOrNotSwipeFlingAdapterViewContainerHeight(heightDp)
                }
                val layout = requireView().findViewById<RelativeLayout>(R.id.swipeFlingAdapterViewContainer)
                val params = layout.layoutParams as RelativeLayout.LayoutParams
                if (heightDp < 300) {
                    requireView().findViewById<View>(R.id.bottomContainerForSmallScreen)?.visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.bottomContainer)?.visibility = View.GONE
                    params.bottomMargin = DpPxUtils.dpToPx(56)
                } else {
                    requireView().findViewById<View>(R.id.bottomContainerForSmallScreen)?.visibility = View.GONE
                    requireView().findViewById<View>(R.id.bottomContainer)?.visibility = View.VISIBLE
                    params.bottomMargin = DpPxUtils.pxToDp(0)
                }
                layout.layoutParams = params
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    /**
     * A pending settings change always rebuilds the deck. Otherwise, on later resumes, an empty
     * deck that is not finished is rebuilt so the user is not left with no cards.
     */
    override fun onResume() {
        super.onResume()

        if (updateOnResume) {
            updateOnResume = false
            resetDeck()
        } else if (resumeCount > 0 && !isFinished && adapter != null && adapter!!.getCount() == 0) {
            resetDeck()
        }
        resumeCount++
        interstitialAd?.onResume()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    /**
     * Chooses the text from the distance setting, with no UserInfo counting as distance off, and
     * keeps it hidden unless the deck is finished and the adapter has no items.
     */
    private fun updateEmptyMessage() {
        if (!isAdded) {
            return
        }
        val welcomeTextView = requireView().findViewById<TextView>(R.id.welcomeTextView)
        if (userInfo != null) {
            if (userInfo!!.isDiscoveryDistanceEnable) {
                welcomeTextView.text = getString(R.string.there_are_no_users_yet_at_the_selected_distance)
            } else {
                welcomeTextView.text = getString(R.string.there_are_no_online_users_now)
            }
        } else {
            welcomeTextView.text = getString(R.string.there_are_no_online_users_now)
        }
        welcomeTextView.visibility = View.GONE
        if (isFinished) {
            if (adapter != null && adapter!!.getCount() == 0) {
                requireView().findViewById<View>(R.id.welcomeTextView).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only user items produce a match. The reply is ignored and errors are just printed, and
     * AutoDispose stops the call when the scope provider ends.
     */
    private fun sendMatch(dataObject: Any?, like: Boolean) {
        val discoveryItem = dataObject as LikeOrNotDiscoveryItem
        if (discoveryItem.type === LikeOrNotDiscoveryItem.Type.DISCOVERY_USER) {
            val discoveryUser = discoveryItem.discoveryUser
            MatchController.create(discoveryUser!!.userInfoId, like)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable(scopeProvider))
                    .subscribe({ matchModel: MatchModel? -> }, { obj: Throwable -> obj.printStackTrace() })
        }
    }

    /**
     * Drives the top card's own fling, so the fling listener's exit and removal callbacks still
     * record the match and refill the deck.
     */
    private fun swipeTopCard(right: Boolean) {
        val goToSwipe = {
            if (isAdded) {
                try {
                    val swipeFlingAdapterView = requireView().findViewById<SwipeFlingAdapterView>(R.id.swipeFlingAdapterView)
                    if (right) {
                        swipeFlingAdapterView.topCardListener.selectRight()
                    } else {
                        swipeFlingAdapterView.topCardListener.selectLeft()
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }

        }
        // With adInterval 20, the first tap (count 0) swipes at once, while the 21st tap (count
        // 20) and the 41st tap show the ad. The swipe then waits for the ad to close, and a new ad
        // loads afterwards.
        if (swipeCount != 0 && swipeCount % adInterval == 0) {
            interstitialAd?.setOnAdClosedCallback {
                goToSwipe()
                interstitialAd?.loadSafe()
            }
            interstitialAd?.show((baseActivity as AppCompatActivity?)!!)
        } else {
            goToSwipe()
        }
        // Incremented even when the swipe is deferred behind the ad.
        swipeCount++
    }

    /**
     * Clearing isLoading lets the new load start at once, and the generation bump makes the reply
     * of any request still running be ignored.
     */
    private fun resetDeck() {
        if (adapter != null) {
            adapter!!.clear()
        }
        pageIndex = 0
        isFinished = false
        isLoading = false
        loadGeneration++
        loadUsers()
    }

    /**
     * Synchronized on the fragment instance, so the check and set of isLoading cannot interleave.
     */
    @Synchronized
    private fun loadUsers() {
        if (isFinished || isLoading) {
            return
        }
        // Preconditions: logged-in users need userInfo and guests need portal. Until then the call
        // is a no-op, and the startup chain calls again once they are set.
        if (User.isLogged()) {
            if (userInfo == null) {
                return
            }
        } else if (portal == null) {
            return
        }
        isLoading = true
        (view?.findViewById<View>(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)?.isRefreshing = true
        // Captured so that the reply below can tell whether resetDeck has run since.
        val generation = loadGeneration
        fetchUsers(pageIndex) { users: List<DiscoveryUser>?, e: ParseException? ->
            if (generation != loadGeneration) {
                return@fetchUsers
            }
            (view?.findViewById<View>(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)?.isRefreshing = false
            // On error only the message updates, and isLoading is cleared below so a later trigger
            // can retry the same page.
            if (e != null) {
                updateEmptyMessage()
            }
            if (e == null && isAdded) {
                // Success assumes a non-null list. An empty page ends paging, and any other page
                // is appended with its index. If the fragment is detached, the page is dropped and
                // pageIndex stays the same.
                if (users!!.isEmpty()) {
                    isFinished = true
                }
                updateEmptyMessage()
                adapter?.updateDataSet(users, pageIndex)
                ++pageIndex
            }
            isLoading = false
        }
    }

    /**
     * Logged-in users always ask for page 0, because the skip list sent by fetchMatchedUsers keeps
     * results from repeating cards. Guests page by index.
     */
    private fun fetchUsers(pageIndex: Int, function: (List<DiscoveryUser>?, ParseException?) -> Unit) {
        if (User.isLogged()) {
            fetchMatchedUsers(0, function)
        } else {
            fetchAllUsers(pageIndex, function)
        }
    }

    /**
     * Collects the userInfoId of every user item still in the deck, and leaves out items of other
     * types and null ids.
     */
    private fun fetchMatchedUsers(pageIndex: Int, function: (List<DiscoveryUser>?, ParseException?) -> Unit) {
        // users already in the deck are sent so they are not returned again
        val skippedInfoIds = ArrayList<String>()
        if (adapter != null) {
            val items = adapter!!.items
            if (items != null) {
                for (item in items) {
                    if (item.type === LikeOrNotDiscoveryItem.Type.DISCOVERY_USER) {
                        val userInfoId = item.discoveryUser?.userInfoId
                        if (userInfoId != null) {
                            skippedInfoIds.add(userInfoId)
                        }
                    }
                }
            }
        }
        // The two consumers adapt the Rx success and error signals to the shared callback, which
        // loadUsers handles.
        DiscoveryController.match(pageIndex, skippedInfoIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(DiscoveryUsersConsumer(function), ParseErrorConsumer(function))
    }

    /**
     * With no portal the request is never sent and the callback never runs.
     */
    private fun fetchAllUsers(pageIndex: Int, function: (List<DiscoveryUser>?, ParseException?) -> Unit) {
        if (portal != null) {
            portal!!.findAllUsers(pageIndex, userInfo, UsersFindCallback(function))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * TAG is the fragment's name string, and newInstance only calls the no-argument constructor.
     */
    companion object {
        val TAG = "LikeOrNotDiscoveryFragment"

        fun newInstance(): LikeOrNotDiscoveryFragment {
            return LikeOrNotDiscoveryFragment()
        }
    }
}
