/*
 * Shows the logged-in user's private conversations in a RecyclerView that is filled from the local
 * Room database, with an optional rate-us or app-of-the-day row placed at the top. onCreate sets
 * up the adapter and lazy loading, loads the portal and user info, decides whether to show a
 * banner ad, and only then starts observing the database. Resuming the screen or getting a network
 * connection asks the user info for new conversations, and scrolling near the end asks it for
 * older ones. The portal and userInfo fields are filled by async callbacks, so code that runs
 * before those callbacks return sees null and treats the user as having no header row.
 */
package com.torvoto.amorenmexico.views.conversation.list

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
import com.torvoto.amorenmexico.libs.LinearLazyLoader
import com.torvoto.amorenmexico.libs.fivestars.FiveStars
import com.torvoto.amorenmexico.libs.views.SupportLinearLayoutManager
import com.torvoto.amorenmexico.models.Portal
import com.torvoto.amorenmexico.models.Report
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.models.room.RoomConversation
import com.torvoto.amorenmexico.views.conversation.conversation.ConversationActivity
import com.torvoto.amorenmexico.views.conversation.find.FindConversationActivity
import com.torvoto.amorenmexico.views.conversation.list.normal.ConversationsNormalListAdapter
import com.torvoto.amorenmexico.views.conversation.list.normal.ConversationsNormalListItem
import com.torvoto.amorenmexico.views.conversation.list.reactive.NewConversationsListActivity
import com.torvoto.amorenmexico.views.feedback.send.SendFeedbackActivity
import com.torvoto.amorenmexico.views.topic.list.TopicsListAdapter
import com.parse.GetCallback
import com.uber.autodispose.AutoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_conversations_list.*
import org.json.JSONObject

class ConversationsListActivity : BaseActivity() {

    private var adapter: ConversationsNormalListAdapter? = null
    private var portal: Portal? = null
    private var userInfo: UserInfo? = null
    private var layoutManager: SupportLinearLayoutManager? = null

    companion object {
        /**
         * Starts NewConversationsListActivity, not this class.
         */
        fun open(context: BaseActivity) {
            context.startActivity(Intent(context, NewConversationsListActivity::class.java))
        }

        /**
         * Passes the same "conversationId" extra key that onCreate below reads.
         */
        fun open(context: BaseActivity, conversationId: String) {
            val newConversationsListActivity = Intent(context, NewConversationsListActivity::class.java)
            newConversationsListActivity.putExtra("conversationId", conversationId)
            context.startActivity(newConversationsListActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversations_list)

        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        // When a conversation id was passed in, that conversation opens on top while this list is
        // still being built underneath it.
        if (savedInstanceState == null) intent?.extras?.getString("conversationId")?.let {
            ConversationActivity.open(this, it)
        }
        layoutManager = SupportLinearLayoutManager(this.activity)
        recyclerView.layoutManager = layoutManager
        adapter = ConversationsNormalListAdapter(this, recyclerView)
        recyclerView.adapter = adapter
        adapter?.lazyLoader?.setOnLoadMoreListener(LinearLazyLoader.OnLoadMoreListener { loadOlderConversations() })

        // Turning off change animations stops rows from cross-fading each time a diff update
        // rebinds an existing conversation.
        if (recyclerView.itemAnimator is DefaultItemAnimator) {
            (recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        }
        welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet)

        // If the portal fails to load, portal stays null and the welcome text keeps its default
        // string. updateWelcomeText is only reached after portal has been set just below.
        Application.instance.getPortal(GetCallback { portal, portalException ->
            if (portalException != null) {
                return@GetCallback
            }
            this@ConversationsListActivity.portal = portal

            if (!User.isLogged()) {
                updateWelcomeText()
                welcomeTextView.visibility = View.VISIBLE
            } else {
                // The progress bar is hidden later by showConversations or by a successful
                // refreshNewConversations.
                showIndeterminateProgressBar()
                // The result only fills userInfo here. The header row decision depends on it, but
                // nothing is redrawn from this callback.
                User.getLoggedUser()?.getUserInfo(GetCallback { userInfo, userInfoException ->
                    if (userInfoException != null) {
                        return@GetCallback
                    }
                    this@ConversationsListActivity.userInfo = userInfo

                })
            }
        })

        addLocalEventListener { event ->
            when (event.type) {
                RxBus.Type.TYPE_NETWORK_CONNECTED -> {
                    refreshNewConversations()
                }

                else -> {
                }
            }
        }

        // Tapping the app-of-the-day row does a one-shot reload from Room, which rebuilds the
        // header row.
        adapter?.setOnAppOfTheDayClickListener {
            loadStoredConversations()
        }

        // A like opens a rating dialog that hides the "no" and "later" buttons; a dislike opens
        // the feedback screen. Either way the dialog is marked as shown, so the reload that
        // follows drops the rate-us row.
        adapter?.setOnRateUsClickListener(TopicsListAdapter.OnRateUsClickListener { liked ->
            if (liked) {
                FiveStars(activity, 0)
                        .setDisableNoButton(true)
                        .setCancelable(false)
                        .setDisableLaterButton(true)
                        .setFiveStarsListener(object : FiveStars.FiveStarsListener {
                            override fun onPositiveButtonClick() {

                            }

                            override fun onReview(stars: Int) {

                            }

                            // Feedback is saved as a Report only when the portal has loaded, but
                            // the thanks toast always appears.
                            override fun onFeedback(feedback: String) {
                                portal?.let {
                                    val report = Report()
                                    report.initFeedback(it, feedback)
                                    report.saveInBackground()
                                }
                                Toast.makeText(activity, R.string.thanks_for_your_feedback, Toast.LENGTH_SHORT).show()
                            }

                            override fun onDismiss() {

                            }
                        })
                        .show()
            } else {
                SendFeedbackActivity.open(activity)
            }
            FiveStars.setAsShown()
            loadStoredConversations()
        })

        // userInfo is stored before ads are checked, and observeConversations runs only after
        // that. This means the first live render already knows about matches and premium status.
        // With no logged user the chain is null and the list is never observed; with an error the
        // list is still observed, without a banner ad.
        val disposable = User.getLoggedUser()?.userInfoAsync?.flatMap {
            this.userInfo = it
            AdsHelper.shouldShowAdsAsync()
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ shouldShowAds ->
            if (!this.isFinishing) {
                if (shouldShowAds) {
                    val bannerAd = BannerAd(this)
                    bannerAd.load(bannerView)
                }
            }
            observeConversations()
        }, { observeConversations() })
        addDisposable(disposable)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_conversations_list, menu)
        return true
    }

    /**
     * Returns true for every item, so every menu selection counts as handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_search) {
            FindConversationActivity.open(this)
        }
        return true
    }

    /**
     * The rate-us row needs at least one match and a dialog that has not been shown yet.
     */
    private fun shouldShowRateUs() = userInfo != null
            && userInfo!!.matchesCount > 0
            && !FiveStars.isAlreadyShown()

    /**
     * Later setText calls override earlier ones. For example, when a logged-in user is not an
     * adult on a forceAdult portal, the default or reply-required text stays in place.
     */
    private fun updateWelcomeText() {
        welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet)

        if (!portal!!.disableReplyRequireForDiscovery()) {
            welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet_reply_to_at_least_one_topic_to_access_this_feature)
        }

        if (User.isLogged()) {
            if (portal!!.forceAdult()) {
                if (User.getLoggedUser()!!.isAdult) {
                    welcomeTextView.setText(R.string.use_the_button_below_to_make_new_friends)
                }
            } else {
                welcomeTextView.setText(R.string.use_the_button_below_to_make_new_friends)
            }
        }
    }

    /**
     * This is a single read rather than a live one, so isLive is false and the progress bar is
     * always hidden once the diff is applied.
     */
    private fun loadStoredConversations() {
        Application.database.roomConversationDao().findSingle().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ storedConversations ->
            if (!this.isFinishing) {
                showConversations(ConversationsNormalListAdapter.getConversationListItemsByRoom(storedConversations), false)
            }
        }, { })
    }

    private fun observeConversations() {
        // This is tied to the activity lifecycle. Every change to the stored conversations
        // re-renders the whole list.
        Application.database.roomConversationDao().findLive().observe(this, Observer<List<RoomConversation>> { storedConversations ->
            showConversations(ConversationsNormalListAdapter.getConversationListItemsByRoom(storedConversations), true)
        })
    }

    private fun showConversations(conversations: ArrayList<ConversationsNormalListItem>, isLive: Boolean) {
        // The count is taken before a header row is added, so it counts only real conversations.
        val previousCount = conversations.size
        if (shouldShowRateUs()) {
            conversations.add(0, ConversationsNormalListItem(ConversationsNormalListItem.Type.RATE_US))
        } else if (userInfo != null && !userInfo!!.isPremium) {
            conversations.add(0, ConversationsNormalListItem(ConversationsNormalListItem.Type.APP_OF_THE_DAY))
        }

        // Jumps to the top only when the first fully visible position is below 4, so a user
        // scrolled further down keeps their place. The value -1, meaning no row is fully visible,
        // also triggers the jump.
        fun goToTopIfNeeded() {
            layoutManager?.let {
                val firstItemVisible = it.findFirstCompletelyVisibleItemPosition()
                if (firstItemVisible < 4) {
                    it.scrollToPosition(0)
                }
            }
        }

        // The diff is computed on the computation scheduler and applied on the main thread. The
        // subscription is disposed through the activity's scope provider.
        adapter?.calculateDiff(conversations)?.subscribeOn(Schedulers.computation())?.observeOn(AndroidSchedulers.mainThread())?.`as`(AutoDispose.autoDisposable(scopeProvider))?.subscribe({ diffResult ->
            adapter?.updateDataSet(diffResult, conversations)
            goToTopIfNeeded()

            // A live emission with zero conversations keeps the spinner. For example, a rate-us
            // row alone gives 1 list item but previousCount 0, so the progress bar stays until
            // another path hides it.
            if (!isLive || (isLive && previousCount > 0)) {
                hideIndeterminateProgressBar()
            }
        }, { })
    }

    override fun onResume() {
        super.onResume()
        refreshNewConversations()
    }

    /**
     * Reloads userInfo before asking for new conversations, and hides the progress bar on success.
     * Errors are dropped.
     */
    private fun refreshNewConversations() {
        User.getLoggedUser()?.userInfoAsync?.flatMap {
            userInfo = it
            it.findNewConversationsAsync()
        }?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.io())?.`as`(AutoDispose.autoDisposable(scopeProvider))?.subscribe({
            hideIndeterminateProgressBar()
        }, { })

    }

    private fun loadOlderConversations() {
        // The result is discarded; this screen only redraws from Room emissions and the one-shot
        // reloads.
        User.getLoggedUser()?.userInfoAsync?.flatMap { it.findOlderConversationsAsync() }
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.`as`(AutoDispose.autoDisposable(scopeProvider))?.subscribe({ }, { })
    }

    override fun onPayloadReceived(payload: JSONObject) {
        super.onPayloadReceived(payload)

        // Needs both a logged user and a loaded portal.
        if (!User.isLogged() || portal == null) {
            return
        }
        try {
            val type = payload.getString("type")

            // The first match for a user with zero matches triggers a refetch of the user info.
            // This can make matchesCount positive so that the rate-us row appears on a later
            // render. A payload without "type" throws, and the exception is ignored.
            if ("newMatch" == type && userInfo != null && userInfo!!.matchesCount < 1) {
                userInfo?.fetchInBackground(GetCallback<UserInfo> { _, _ -> })
            }
        } catch (e: Exception) {
        }
    }

}
