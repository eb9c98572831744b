/*
 * Shows the signed-in user's conversation list, read from the local conversation DAO, in a
 * RecyclerView. Each list starts with an ad row and may include a rate-us row. onViewCreated sets
 * up the adapter and fetches the portal and then the user info, both through asynchronous Parse
 * callbacks. It also starts the first load, and bus events trigger later loads. portal, userInfo,
 * nativeAd and lastAdLoadTime are shared between these callbacks and the load path. Because
 * userInfo arrives asynchronously, only loads that finish after it is set can show the rate-us
 * row.
 */
package com.torvoto.amorenmexico.views.conversation.conversation.tabs.fragments

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseFragment
import com.torvoto.amorenmexico.base.RxBus
import com.torvoto.amorenmexico.base.ads.nativead.NativeAd
import com.torvoto.amorenmexico.libs.LinearLazyLoader
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.libs.fivestars.FiveStars
import com.torvoto.amorenmexico.models.Portal
import com.torvoto.amorenmexico.models.Report
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.views.conversation.list.normal.ConversationsNormalListAdapter
import com.torvoto.amorenmexico.views.conversation.list.normal.ConversationsNormalListItem
import com.torvoto.amorenmexico.views.feedback.send.SendFeedbackActivity
import com.torvoto.amorenmexico.views.topic.list.TopicsListAdapter
import com.parse.GetCallback
import com.parse.ParseException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Date
import kotlinx.android.synthetic.main.fragment_conversation_tabs.*
import org.json.JSONObject

class ConversationsNormalListTabFragment : BaseFragment() {
    /**
     * Null until the getPortal callback succeeds; updateWelcomeText force-unwraps it, so it is
     * only called from inside that callback.
     */
    private var portal: Portal? = null
    /**
     * Reused across loads so the first row keeps the same ad until it is older than
     * AD_REFRESH_SECONDS.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Set only when the user-info fetch succeeds; a failed fetch leaves it null, which keeps the
     * rate-us row hidden.
     */
    private var userInfo: UserInfo? = null
    private var conversationsAdapter: ConversationsNormalListAdapter? = null
    /**
     * Set at construction, so the first load creates an ad only because nativeAd is still null.
     */
    private var lastAdLoadTime = Date()

    private val loadMoreListener = object : LinearLazyLoader.OnLoadMoreListener {
        override fun onLoadMore() {
            val lazyLoader = conversationsAdapter!!.getLazyLoader()
            refreshConversations(lazyLoader!!.nextPage)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_conversation_tabs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView.layoutManager = LinearLayoutManager(activity as Context)

        conversationsAdapter = ConversationsNormalListAdapter(baseActivity, recyclerView)
        recyclerView.adapter = conversationsAdapter
        // Turning off change animations means items updated by updateDataSet are redrawn in place
        // without the default cross-fade.
        if (recyclerView.itemAnimator is DefaultItemAnimator) {
            (recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        }

        welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet)

        val app = Application.getInstance()
        // On a portal error nothing is shown and portal stays null, so onPayloadReceived keeps
        // returning early.
        app.getPortal(object : GetCallback<Portal> {

            override fun done(p: Portal?, e: ParseException?) {
                if (e == null) {
                    portal = p
                    if (User.isLogged() == false) {
                        updateWelcomeText()
                        welcomeTextView!!.visibility = View.VISIBLE
                    } else {
                        // Hidden again by the success or error branch of loadConversations.
                        showIndeterminateProgressBar()
                        User.getLoggedUser()?.getUserInfo(object : GetCallback<UserInfo> {

                            override fun done(userInfo: UserInfo?, e: ParseException?) {
                                if (e == null) {
                                    this@ConversationsNormalListTabFragment.userInfo = userInfo
                                }
                            }

                        })

                    }

                }
            }
        })

        // Runs at once without waiting for the portal or user info, so the first list is usually
        // built while userInfo is still null.
        if (User.isLogged() == true) {
            startLoadingConversations()
        }

        // A list update or a regained network connection both reload the list without the reset
        // flag.
        addLocalEventListener { rxBusItem ->
            when (rxBusItem.type) {
                RxBus.Type.TYPE_CONVERSATION_LIST_UPDATED,
                RxBus.Type.TYPE_NETWORK_CONNECTED -> refreshConversations(0)
                else -> {}
            }
        }

        conversationsAdapter?.setOnRateUsClickListener(object : TopicsListAdapter.OnRateUsClickListener {
            override fun onRateClicked(showFiveStars: Boolean) {
                // True shows a rating dialog that has no "no" or "later" button and cannot be
                // cancelled. Any feedback is saved as a Report only if the portal is known, but
                // the thank-you toast always shows. False marks the prompt as shown and opens the
                // feedback screen instead.
                if (showFiveStars) {
                    FiveStars(activity as Context, 0)
                            .setDisableNoButton(true).setCancelable(false).setDisableLaterButton(true)
                            .setFiveStarsListener(object : FiveStars.FiveStarsListener {
                                override fun onReview(review: Int) {

                                }

                                override fun onPositiveButtonClick() {

                                }

                                override fun onFeedback(feedback: String) {
                                    portal?.let { portal ->
                                        val report = Report()
                                        report.initFeedback(portal, feedback)
                                        report.saveInBackground()
                                    }

                                    Toast.makeText(baseActivity, R.string.thanks_for_your_feedback, Toast.LENGTH_SHORT).show()

                                }

                                override fun onDismiss() {

                                }
                            })
                            .show()

                } else {
                    // After this, shouldShowRateUs returns false, so later loads drop the rate-us
                    // row.
                    FiveStars.setAsShown()
                    SendFeedbackActivity.open(baseActivity)
                }
            }
        })

    }

    /**
     * Example: userInfo loaded with matchesCount 2 and the prompt never shown gives true. Null
     * userInfo, matchesCount 0, or a prompt already shown each give false.
     */
    private fun shouldShowRateUs(): Boolean {
        if (userInfo != null && userInfo!!.matchesCount > 0) {
            return if (FiveStars.isAlreadyShown()) {
                false
            } else {
                true
            }

        }
        return false
    }

    /**
     * The last setText wins. A logged-in user gets the "use the button below" text unless the
     * portal forces adult content and the user is not an adult. In that case the earlier text
     * stays, which is the reply-required message when the portal does not disable that
     * requirement.
     */
    private fun updateWelcomeText() {
        welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet)
        if (!this@ConversationsNormalListTabFragment.portal!!.disableReplyRequireForDiscovery()) {
            welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet_reply_to_at_least_one_topic_to_access_this_feature)
        }
        if (User.isLogged() == true) {
            if (this@ConversationsNormalListTabFragment.portal!!.forceAdult() && !User.getLoggedUser()!!.isAdult) {

            } else {
                welcomeTextView.setText(R.string.use_the_button_below_to_make_new_friends)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The only path that passes reset = true, which makes the adapter update take the extra
     * argument of 20.
     */
    private fun startLoadingConversations() {
        showIndeterminateProgressBar()
        loadConversations(true)
    }

    private fun refreshConversations(page: Int) {
        loadConversations(false)
    }

    /**
     * Queries on the io scheduler and builds rows on the main thread. Rows are ordered as the ad,
     * then the optional rate-us row, then one row per room.
     */
    private fun loadConversations(reset: Boolean) {
        val db = Application.getDatabase()
        addDisposable(
                db.roomConversationDao().find()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ rooms ->
                            if (!isAdded)
                                return@subscribe

                            val data = ArrayList<ConversationsNormalListItem>()
                            // Example: AD_REFRESH_SECONDS 60 gives 60000 ms. A load 61 s after the
                            // last ad creates a new one, while a load after 30 s reuses it.
                            val shouldCreateNewAd = Date().time > lastAdLoadTime.time + AD_REFRESH_SECONDS * 1000
                            if (nativeAd == null || shouldCreateNewAd) {
                                nativeAd = NativeAd(baseActivity, NativeAd.Size.SIZE_100)
                                // The ad starts loading here but its row is added straight away,
                                // before loading completes.
                                nativeAd?.load(null)

                                lastAdLoadTime = Date()
                            }
                            data.add(ConversationsNormalListItem(nativeAd!!))

                            if (shouldShowRateUs()) {
                                data.add(ConversationsNormalListItem(ConversationsNormalListItem.Type.RATE_US))
                            }

                            // The adapter turns the raw rooms into list items, which follow the ad
                            // and rate-us rows.
                            val conversationsDataSet = conversationsAdapter!!.getConversationListItemsByRoom(rooms)
                            data.addAll(conversationsDataSet)

                            if (!reset) {
                                conversationsAdapter?.updateDataSet(data)
                            } else {
                                conversationsAdapter?.updateDataSet(data, 20)
                            }

                            // The welcome text depends only on the room count, not on the extra
                            // rows. INVISIBLE keeps its layout space when it is hidden.
                            if (rooms.isEmpty()) {
                                if (welcomeTextView != null) {
                                    welcomeTextView.visibility = View.VISIBLE
                                }
                            } else {
                                if (welcomeTextView != null) {
                                    welcomeTextView.visibility = View.INVISIBLE
                                }
                            }

                            hideIndeterminateProgressBar()

                        }, { error ->
                            IgnoreErrorConsumer.accept(error)
                            // The fragment may already be detached when the error arrives, so the
                            // view is touched only while it is added. In that case the welcome
                            // text is shown and the progress bar is hidden.
                            if (!isAdded)
                                return@subscribe

                            if (welcomeTextView != null) {
                                welcomeTextView.visibility = View.VISIBLE
                            }

                            hideIndeterminateProgressBar()
                        }))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Acts only for a logged-in user with a known portal. A "newMatch" payload refetches user info
     * while matchesCount is below 1, the only case in which a new match can change what
     * shouldShowRateUs returns. getString throws on a missing key, and the catch absorbs that.
     */
    override fun onPayloadReceived(payload: JSONObject) {
        super.onPayloadReceived(payload)
        if (User.isLogged() == false || portal == null) {
            return
        }

        try {
            Logger.error("OnPayloadReceived local fragment")
            val type = payload.getString("type")
            if (type != null && type == "newMatch") {
                if (userInfo != null && userInfo!!.matchesCount < 1) {
                    userInfo?.fetchInBackground(UserInfoFetchCallback)
                }
            }
        } catch (e: Exception) {

        }

    }

    companion object {
        const val TAG = "ConversationsNormalListTabFragment"

        /**
         * Multiplied by 1000 in loadConversations to compare against millisecond timestamps.
         */
        private val AD_REFRESH_SECONDS = 60 /* seconds */

        /**
         * Creates the fragment without an arguments bundle.
         */
        fun newInstance(): BaseFragment {
            val fragment = ConversationsNormalListTabFragment()
            return fragment
        }
    }

    /**
     * Passed each load error before the isAdded check in the error branch.
     */
    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            ignoreError(throwable)
        }

        private fun ignoreError(e: Throwable) {

        }
    }

    /**
     * Used as the callback for the user-info refetch in onPayloadReceived.
     */
    private object UserInfoFetchCallback : GetCallback<UserInfo> {
        override fun done(`object`: UserInfo?, e: ParseException?) {
            onUserInfoFetched(`object`, e)
        }

        private fun onUserInfoFetched(userInfo: UserInfo?, e: ParseException?) {

        }
    }
}
