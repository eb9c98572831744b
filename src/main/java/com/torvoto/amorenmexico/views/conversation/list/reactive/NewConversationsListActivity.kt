/*
 * Shows the logged-in user's private conversations in a list whose rows come only from the local
 * Room conversation table. A rate-us prompt or an app-of-the-day card may be added as the top row.
 * onCreate sets up the injected adapter and loads the portal and user info. Once the ads check
 * succeeds, it starts a live database observation that redraws the list on every change. Network
 * calls on resume, on reconnect and on load-more never touch the adapter; they only hide the
 * progress bar or drop their result. Because portal and userInfo arrive asynchronously, the header
 * row and the welcome text depend on which callbacks have already finished.
 */
package com.torvoto.amorenmexico.views.conversation.list.reactive

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.RxBus
import com.torvoto.amorenmexico.base.ads.AdsHelper
import com.torvoto.amorenmexico.base.ads.BannerAd
import com.torvoto.amorenmexico.libs.fivestars.FiveStars
import com.torvoto.amorenmexico.libs.views.SupportLinearLayoutManager
import com.torvoto.amorenmexico.models.Portal
import com.torvoto.amorenmexico.models.Report
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.views.conversation.conversation.ConversationActivity
import com.torvoto.amorenmexico.views.conversation.find.FindConversationActivity
import com.torvoto.amorenmexico.views.conversation.list.normal.ConversationsNormalListAdapter
import com.torvoto.amorenmexico.views.conversation.list.normal.ConversationsNormalListItem
import com.torvoto.amorenmexico.views.feedback.send.SendFeedbackActivity
import com.torvoto.amorenmexico.views.topic.list.TopicsListAdapter
import com.parse.GetCallback
import com.parse.ParseException
import com.uber.autodispose.AutoDispose

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_conversations_list.*

import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class NewConversationsListActivity : BaseActivity() {



    companion object {
        fun open(context: BaseActivity) {
            val intent = Intent(context, NewConversationsListActivity::class.java)
            context.startActivity(intent)
        }
        /**
         * Puts the id in the "conversationId" extra; onCreate then opens that conversation
         * straight away, above this list.
         */
        fun open(context: BaseActivity, conversationId: String) {
            val intent = Intent(context, NewConversationsListActivity::class.java)
            intent.putExtra("conversationId", conversationId)
            context.startActivity(intent)
        }
    }

    private var portal: Portal? = null
    private var userInfo: UserInfo? = null
    /**
     * Koin resolves the adapter lazily on first access and passes this activity and true as its
     * parameters.
     */
    private val adapter: NewConversationsListAdapter by inject { parametersOf(this, true) }
    private var layoutManager: SupportLinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversations_list)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        val conversationId = intent?.extras?.getString("conversationId")
        if (savedInstanceState == null) {
            conversationId?.let { conversationId ->
                ConversationActivity.open(this, conversationId)
            }
        }

        layoutManager = SupportLinearLayoutManager(activity)
        recyclerView!!.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // Scrolling to the end asks the server for older conversations; this screen ignores the
        // result.
        adapter.onLoadMoreListener = { loadMoreConversations() }

        // With change animations off, submitList can update rows in place without a cross-fade
        // flicker.
        if (recyclerView.itemAnimator is DefaultItemAnimator) {
            (recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        }

        // This is the default text; updateWelcomeText may replace it once the portal is known.
        welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet)

        // If loading the portal fails, nothing runs here and portal stays null, so feedback
        // reports are not saved and onPayloadReceived returns early.
        Application.getInstance().getPortal(object : GetCallback<Portal> {
            override fun done(portal: Portal?, e: ParseException?) {
                if (e == null) {

                    this@NewConversationsListActivity.portal = portal

                    // Logged-out users only see the welcome text; with no logged user, the chain
                    // below is never subscribed and the list is never observed.
                    if (!User.isLogged()) {
                        updateWelcomeText()
                        welcomeTextView!!.visibility = View.VISIBLE
                    }
                    else {
                        // This spinner is hidden later by showConversations or by a successful
                        // loadNewConversations.
                        showIndeterminateProgressBar()
                        User.getLoggedUser()?.getUserInfo(object : GetCallback<UserInfo> {
                            override fun done(userInfo: UserInfo?, e: ParseException?) {
                                if (e == null) {
                                    this@NewConversationsListActivity.userInfo = userInfo
                                }
                            }
                        })
                    }

                }
            }
        })

        addLocalEventListener { event ->
            if (event.type == RxBus.Type.TYPE_NETWORK_CONNECTED) {
                loadNewConversations()
            }
        }

        // Tapping the card re-reads the database once, which rebuilds the header row.
        adapter.setOnAppOfTheDayClickListener { loadConversationsFromDatabase() }

        adapter.setOnRateUsClickListener(object : TopicsListAdapter.OnRateUsClickListener {
            override fun onRateClicked(rating: Boolean) {

                // A true rating opens the five-star dialog; false opens the feedback screen.
                if (rating) {
                    val fiveStars = FiveStars(activity, 0)
                            .setDisableNoButton(true)
                            .setCancelable(false)
                            .setDisableLaterButton(true)
                            .setFiveStarsListener(object : FiveStars.FiveStarsListener {
                                override fun onReview(stars: Int) {

                                }

                                override fun onPositiveButtonClick() {

                                }

                                override fun onDismiss() {

                                }

                                override fun onFeedback(feedback: String) {

                                    // Feedback is saved only when the portal has loaded, but the
                                    // thank-you toast always shows.
                                    portal?.also { portal ->
                                        val report = Report()
                                        report.initFeedback(portal, feedback)
                                        report.saveInBackground()
                                    }

                                    Toast.makeText(activity, R.string.thanks_for_your_feedback, Toast.LENGTH_SHORT).show()

                                }
                            })
                    fiveStars.show()
                }
                else {
                    SendFeedbackActivity.open(activity)
                }

                // Once this is marked shown, shouldShowRateUs returns false, so the reload below
                // replaces the rate-us row.
                FiveStars.setAsShown()

                loadConversationsFromDatabase()

            }
        })

        // Caches userInfo before deciding on ads. Observation of the list starts when this chain
        // finishes, whether it succeeds or fails.
        addDisposable(User.getLoggedUser()?.userInfoAsync?.flatMap { userInfo ->
            this.userInfo = userInfo
            AdsHelper.shouldShowAdsAsync()
        }?.subscribeOn(Schedulers.io())
        ?.observeOn(AndroidSchedulers.mainThread())
        ?.subscribe(Consumer { shouldShowAds ->

            if (!isFinishing) {
                // The banner loads only while the activity is not finishing, but
                // observeConversations runs either way.
                if (shouldShowAds) {
                    BannerAd(this).load(bannerView)
                }
            }

            observeConversations()

        }, Consumer<Throwable> {
            it.printStackTrace()
            observeConversations()
        }))

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_conversations_list, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // True is returned for every item, so unhandled items are still reported as consumed.
        if (item.itemId == R.id.action_search) {
            FindConversationActivity.open(this)
        }

        return true
    }

    /**
     * Needs userInfo to be loaded: for example, matchesCount 3 with the prompt not yet shown gives
     * true, and a null userInfo gives false.
     */
    private fun shouldShowRateUs(): Boolean {
        return userInfo?.let { userInfo ->
            userInfo.matchesCount > 0 && !FiveStars.isAlreadyShown()
        } ?: false
    }

    /**
     * Each setText overrides the previous one, so the last true condition wins. For example, if
     * the portal forces adult and the user is not an adult, the text stays at the default or the
     * reply-to-a-topic text.
     */
    private fun updateWelcomeText() {
        welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet)
        if (!this.portal!!.disableReplyRequireForDiscovery()) {
            welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet_reply_to_at_least_one_topic_to_access_this_feature)
        }
        if (User.isLogged()) {
            if (portal!!.forceAdult() && User.getLoggedUser()!!.isAdult || !portal!!.forceAdult()) {
                welcomeTextView.setText(R.string.use_the_button_below_to_make_new_friends)
            }
        }
    }

    /**
     * A one-shot read passed with isNewConversations false, so the progress bar is always hidden
     * afterwards.
     */
    private fun loadConversationsFromDatabase() {
        Application.database.roomConversationDao().findSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { roomConversations ->

                    if (!isFinishing) {
                        showConversations(ConversationsNormalListAdapter.getConversationListItemsByRoom(roomConversations), false)
                    }

                }, Consumer<Throwable> { it.printStackTrace() })
    }

    private fun observeConversations() {
        // Bound to this activity's lifecycle; every change to the conversation table re-renders
        // the whole list.
        Application.database.roomConversationDao().findLive().observe(this, Observer { roomConversations ->
            showConversations(ConversationsNormalListAdapter.getConversationListItemsByRoom(roomConversations), isNewConversations = true)
        })
    }

    private fun showConversations(items: ArrayList<ConversationsNormalListItem>, isNewConversations: Boolean) {

        // Taken before any header is inserted, so it counts only conversation rows.
        val previousListSize = items.size

        // Rate-us takes priority over app-of-the-day. No header is added when userInfo is null or
        // the user is premium, because null == false is false.
        if (shouldShowRateUs()) {
            items.add(0, ConversationsNormalListItem(ConversationsNormalListItem.Type.RATE_US))
        }
        else if (userInfo?.isPremium == false) {
            items.add(0, ConversationsNormalListItem(ConversationsNormalListItem.Type.APP_OF_THE_DAY))
        }

        fun goToTopIfNeeded() {
            layoutManager?.let {
                // Values below 4 include -1, which means no row is fully visible. For example,
                // position 2 jumps to the top, while position 10 keeps the user's place.
                if (it.findFirstCompletelyVisibleItemPosition() < 4) {
                    it.scrollToPosition(0)
                }
            }
        }

        adapter.submitList(items)

        goToTopIfNeeded()

        // A live emission with no conversations keeps the spinner, leaving loadNewConversations to
        // hide it once the server replies.
        if (!isNewConversations || isNewConversations && previousListSize > 0) {
            hideIndeterminateProgressBar()
        }

    }

    override fun onResume() {
        super.onResume()
        // Each return to the screen checks the server for new conversations.
        loadNewConversations()
    }

    private fun loadNewConversations() {
        // Stores the refreshed userInfo so later header decisions use current values. subscribeOn
        // still applies even though it comes after observeOn.
        User.getLoggedUser()?.userInfoAsync?.let { userInfoSingle ->
            userInfoSingle.flatMap { userInfo ->
                this.userInfo = userInfo
                userInfo.findNewConversationsAsync()
            }.observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .`as`(AutoDispose.autoDisposable(scopeProvider))
                    .subscribe(Consumer {

                        // Any success hides the spinner, even when no conversations exist.
                        hideIndeterminateProgressBar()

                    }, Consumer<Throwable> { it.printStackTrace() })
        }
    }

    private fun loadMoreConversations() {
        // Fetches older conversations; the empty consumer means nothing here uses the result.
        User.getLoggedUser()?.userInfoAsync?.let { userInfoSingle ->
            userInfoSingle.flatMap { userInfo -> userInfo.findOlderConversationsAsync() }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable(scopeProvider))
                    .subscribe(Consumer { }, Consumer<Throwable> { it.printStackTrace() })
        }
    }

    override fun onPayloadReceived(payload: JSONObject) {
        super.onPayloadReceived(payload)
        // Ignores payloads until a user is logged in and the portal has loaded.
        if (User.isLogged() && portal != null) {
            try {
                // A payload without a "type" key throws, and the catch below swallows it.
                val type = payload.getString("type")
                if (type == "newMatch" && userInfo != null) {
                    userInfo?.let { userInfo ->
                        if (userInfo.matchesCount < 1) {
                            userInfo.fetchInBackground(GetCallback<UserInfo> { _, _ -> })
                        }
                    }
                }
            } catch (e: Exception) { }
        }
    }

}
