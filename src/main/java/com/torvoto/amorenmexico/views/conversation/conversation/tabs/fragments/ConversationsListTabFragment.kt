/*
 * Shows the logged-in user's conversations as a lazily paged list, with a native ad at the top
 * and, when the user qualifies, a rate-us row. When the view is created, it fetches the portal and
 * then, for a logged-in user, the user info. loadConversations runs only once login, portal and
 * userInfo are all present, so earlier calls from onResume or from a network-connected bus event
 * return without effect. A skip of 0 rebuilds the whole list, and any other skip appends a page.
 * Push payloads either update a single conversation or refetch the user info after a first match.
 */
package com.torvoto.amorenmexico.views.conversation.conversation.tabs.fragments

import android.os.Bundle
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
import com.torvoto.amorenmexico.libs.fivestars.FiveStars
import com.torvoto.amorenmexico.models.Conversation
import com.torvoto.amorenmexico.models.Portal
import com.torvoto.amorenmexico.models.Report
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.views.conversation.list.ConversationListItem
import com.torvoto.amorenmexico.views.conversation.list.ConversationsListAdapter
import com.torvoto.amorenmexico.views.feedback.send.SendFeedbackActivity
import com.torvoto.amorenmexico.views.topic.list.TopicsListAdapter
import com.parse.FindCallback
import com.parse.GetCallback
import com.parse.ParseException

import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.fragment_conversation_tabs.*

import org.json.JSONObject

class ConversationsListTabFragment : BaseFragment() {

    /**
     * Created in onViewCreated. loadMoreListener and the load callbacks dereference it with !!, so
     * they must not run before the view exists.
     */
    private var listAdapter: ConversationsListAdapter? = null
    private var portal: Portal? = null
    private var nativeAd: NativeAd? = null
    private var userInfo: UserInfo? = null
    /**
     * Records when the native ad was last created. Together with AD_REFRESH_INTERVAL_SECONDS, it
     * decides whether a skip-0 reload replaces the ad.
     */
    private var lastAdLoadTime = Date()

    private val loadMoreListener = object : LinearLazyLoader.OnLoadMoreListener {
        override fun onLoadMore() {
            // The page offset comes from the adapter's lazy loader, and the result is appended
            // because the offset is not 0.
            loadConversations(listAdapter!!.lazyLoader!!.nextPage)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_conversation_tabs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView!!.layoutManager = LinearLayoutManager(activity)

        listAdapter = ConversationsListAdapter(baseActivity, recyclerView)
        listAdapter!!.lazyLoader!!.setOnLoadMoreListener(loadMoreListener)
        recyclerView.adapter = listAdapter
        // This is the default text; updateWelcomeText may replace it once the portal is known.
        welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet)

        // The portal arrives asynchronously and may do so after the view is gone, which is why the
        // logged-out branch checks view before touching welcomeTextView.
        Application.getInstance().getPortal(object : GetCallback<Portal> {
            override fun done(portal: Portal?, e: ParseException?) {
                if (e == null) {
                    this@ConversationsListTabFragment.portal = portal
                    // Logged-out users see only the welcome text, because loadConversations
                    // requires a logged-in user.
                    if (!User.isLogged()) {
                        if (this@ConversationsListTabFragment.view != null) {
                            updateWelcomeText()
                            welcomeTextView!!.visibility = View.VISIBLE
                        }
                    } else {
                        // This progress bar is hidden only by the callback inside
                        // loadConversations.
                        showIndeterminateProgressBar()
                        val user = User.loggedUser
                        user?.getUserInfo(object : GetCallback<UserInfo> {
                            override fun done(userInfo: UserInfo?, e: ParseException?) {
                                if (e == null) {
                                    this@ConversationsListTabFragment.userInfo = userInfo
                                    // Once userInfo is set, every precondition of
                                    // loadConversations holds and the first full load can run.
                                    refreshConversations()
                                }
                            }
                        })
                    }
                }
            }
        })

        addLocalEventListener { bus: RxBus.Item ->
            when (bus.type) {
                // Reloads from the start after reconnecting; loadConversations checks portal,
                // login and userInfo again itself.
                RxBus.Type.TYPE_NETWORK_CONNECTED -> {
                    if (portal != null) {
                        loadConversations(0)
                    }
                }
                else -> {}
            }
        }
        listAdapter?.setOnRateUsClickListener(object : TopicsListAdapter.OnRateUsClickListener {
            override fun onRateClicked(positive: Boolean) {
                // A positive answer opens the FiveStars dialog with its No and Later buttons
                // disabled and without cancel. A negative answer marks rating as shown and goes
                // straight to the feedback screen.
                if (positive) {
                    FiveStars(activity, 0)
                            .setDisableNoButton(true)
                            .setCancelable(false)
                            .setDisableLaterButton(true)
                            .setFiveStarsListener(object : FiveStars.FiveStarsListener {
                                override fun onDismiss() {
                                    //nothing
                                }

                                override fun onPositiveButtonClick() {
                                }//nothing

                                override fun onReview(stars: Int) {
                                }//nothing

                                // Feedback from the dialog is saved in the background as a Report
                                // tied to the current portal.
                                override fun onFeedback(feedback: String) {
                                    val report = Report()
                                    report.initFeedback(portal, feedback)
                                    report.saveInBackground()
                                    Toast.makeText(baseActivity, R.string.thanks_for_your_feedback, Toast.LENGTH_SHORT).show()
                                }
                            })
                            .show()
                } else {
                    // Once the rating is marked as shown, shouldShowRateUs returns false, so later
                    // skip-0 reloads drop the rate-us row.
                    FiveStars.setAsShown()
                    SendFeedbackActivity.open(baseActivity)
                }
            }
        })
    }

    /**
     * True only when userInfo is loaded, it has at least one match, and FiveStars is not yet
     * shown. For example, matchesCount 0 gives false.
     */
    private fun shouldShowRateUs(): Boolean {
        if (userInfo != null && userInfo!!.matchesCount > 0 && !FiveStars.isAlreadyShown()) {
            return true
        }
        return false
    }

    /**
     * Each later rule overwrites the earlier text. The reply-to-topic text replaces the base text
     * unless the portal disables that requirement, and for a logged-in user the make-friends text
     * wins unless the portal forces adult and the user is not adult. Requires portal to be set.
     */
    private fun updateWelcomeText() {
        welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet)
        if (!portal!!.disableReplyRequireForDiscovery()) {
            welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet_reply_to_at_least_one_topic_to_access_this_feature)
        }
        if (User.isLogged()) {
            if (portal!!.forceAdult()) {
                if (User.loggedUser!!.isAdult) {
                    welcomeTextView!!.setText(R.string.use_the_button_below_to_make_new_friends)
                }
            } else {
                welcomeTextView.setText(R.string.use_the_button_below_to_make_new_friends)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads from offset 0; until the portal and userInfo arrive, this returns
        // early.
        loadConversations(0)
    }

    private fun refreshConversations() {
        showIndeterminateProgressBar()
        loadConversations(0)
    }

    /**
     * skip is the offset passed to findConversations. 0 means replace the list, and anything else
     * means append.
     */
    private fun loadConversations(skip: Int) {
        if (!User.isLogged()) {
            return
        }
        if (portal == null) {
            return
        }
        if (userInfo == null) {
            return
        }
        val user = User.loggedUser
        user?.findConversations(portal!!, skip, object : FindCallback<Conversation> {
            override fun done(conversations: List<Conversation>?, e: ParseException?) {
                // The isAdded check keeps a detached fragment from touching the adapter or views.
                // An error or a null result leaves the list as it was, but the progress bar is
                // still hidden.
                if (e == null && conversations != null && isAdded) {
                    if (skip == 0) {
                        val items = ArrayList<ConversationListItem>()
                        // AD_REFRESH_INTERVAL_SECONDS is 60, so the threshold is 60,000 ms. A
                        // reload 90 s after the last ad creates a new one, while a reload after 30
                        // s reuses the existing one.
                        val minsSinceLoad = (Date().time - lastAdLoadTime.time) > AD_REFRESH_INTERVAL_SECONDS * 1000
                        if (nativeAd == null || minsSinceLoad) {
                            nativeAd = NativeAd(baseActivity, NativeAd.Size.SIZE_100)
                            nativeAd?.load(null)
                            lastAdLoadTime = Date()
                        }
                        // The ad item always sits at index 0, even before its load finishes. The
                        // rate-us row, when present, sits at index 1.
                        items.add(ConversationListItem(nativeAd))
                        if (shouldShowRateUs()) {
                            items.add(ConversationListItem(ConversationListItem.Type.RATE_US))
                        }
                        items.addAll(listAdapter!!.getConversationListItems(conversations))
                        listAdapter?.updateDataSet(items)
                        // Visibility depends only on the server conversations, not on the ad or
                        // rate-us rows, so an empty result shows the welcome text.
                        if (conversations.size < 1) {
                            welcomeTextView?.visibility = View.VISIBLE
                        } else {
                            welcomeTextView?.visibility = View.INVISIBLE
                        }
                    } else {
                        // Later pages are appended without another ad or rate-us row.
                        listAdapter?.addItems(listAdapter!!.getConversationListItems(conversations))
                        welcomeTextView?.visibility = View.INVISIBLE
                    }
                }
                hideIndeterminateProgressBar()
            }
        })
    }

    override fun onPayloadReceived(payload: JSONObject) {
        super.onPayloadReceived(payload)
        // Handling a push requires login and a portal, but not userInfo.
        if (!User.isLogged()) {
            return
        }
        if (portal == null) {
            return
        }
        try {
            // getString throws a JSONException when the key is missing; it is caught below and
            // ignored, along with any other exception.
            val type = payload.getString("type")
            if (type != null) {
                when (type) {
                    "newMessage" -> {
                        val conversationId = payload.getString("conversationId")
                        Conversation.find(conversationId, true, object : GetCallback<Conversation> {
                            override fun done(conversation: Conversation?, e: ParseException?) {
                                if (e == null) {
                                    // Only the conversation named in the payload is refreshed, not
                                    // the whole list.
                                    listAdapter?.updateConversation(conversation)
                                }
                            }
                        })
                    }
                    "newMatch" -> {
                        // Refetches only while the cached matchesCount is below 1. A first match
                        // then lets shouldShowRateUs pass on the next skip-0 load, because the
                        // Parse fetch refreshes this same userInfo object.
                        if (userInfo != null && userInfo!!.matchesCount < 1) {
                            userInfo?.fetchInBackground(UserInfoFetchCallback)
                        }
                    }
                }
            }
        } catch (ignored: Exception) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val TAG = "ConversationsListTabFragment"
        /**
         * 1 * 60 = 60 seconds between native ad replacements.
         */
        private val AD_REFRESH_INTERVAL_SECONDS = 1 * 60

        fun newInstance(): BaseFragment {
            return ConversationsListTabFragment()
        }
    }
}
