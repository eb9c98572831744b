/*
 * Shows the portal's topics as a paged list with a section title, an optional rate-us row and
 * native ads, and watches for newer topics. onViewCreated fetches the portal asynchronously, and
 * setupList runs only once it arrives, building the adapter, its click and lazy-load listeners,
 * the interstitial and the bus listener. loadTopics(0) replaces the whole list, while any other
 * page is appended. loadProgressBar checks the newest topic against the list: it either reloads
 * directly or shows the "new posts" banner, whose click reloads page 0. portal, adapter and
 * newUpdates stay null until the portal arrives, which is why entry points from resume, bus and
 * push check for them first.
 */
package com.torvoto.amorenmexico.views.home.tabs.fragments

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseFragment
import com.torvoto.amorenmexico.base.RxBus
import com.torvoto.amorenmexico.base.ads.InterstitialAd
import com.torvoto.amorenmexico.base.ads.nativead.NativeAd
import com.torvoto.amorenmexico.libs.LinearLazyLoader
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.libs.NewUpdates
import com.torvoto.amorenmexico.libs.fivestars.FiveStars
import com.torvoto.amorenmexico.models.Installation
import com.torvoto.amorenmexico.models.Portal
import com.torvoto.amorenmexico.models.Report
import com.torvoto.amorenmexico.models.Topic
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.views.feedback.send.SendFeedbackActivity
import com.torvoto.amorenmexico.views.home.sections.HomeSectionsActivity
import com.torvoto.amorenmexico.views.topic.list.TopicsListAdapter
import com.torvoto.amorenmexico.views.topic.list.TopicsListItem
import com.torvoto.amorenmexico.views.topic.topic.TopicActivity
import com.parse.FindCallback
import com.parse.GetCallback
import com.parse.ParseException

import org.json.JSONObject

import java.util.Date

class TopicsListTabFragment : BaseFragment() {

    private var container: RelativeLayout? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: TopicsListAdapter? = null
    /**
     * Null until getPortal succeeds. The banner listener and loadProgressBar return early while it
     * is null, but loadTopics dereferences it unconditionally.
     */
    private var portal: Portal? = null
    private var sectionTitle: String? = null

    private var newUpdates: NewUpdates? = null

    private var interstitial: InterstitialAd? = null
    /**
     * Counts taps on topics for the fragment's lifetime. With the % 5 check, taps number 0, 5, 10,
     * … go through the interstitial.
     */
    private var topicClickCount = 0
    /**
     * Index in the page-0 list where the rate-us row is inserted, and index 0 is always the
     * section title. It becomes 1 once the installation is older than RATE_US_MIN_AGE_SECONDS.
     */
    private var rateUsItemDefaultPosition = 5

    /**
     * Called by the adapter's lazy loader. Any nonzero page it reports is appended by loadTopics
     * rather than replacing the list.
     */
    private val loadMoreListener = LinearLazyLoader.OnLoadMoreListener {
        val lazyLoader = adapter!!.lazyLoader
        loadTopics(lazyLoader.nextPage)
    }

    private val newUpdatesClickListener = object : NewUpdates.OnClickListener {
        override fun onClick() {
            if (portal == null) return
            showIndeterminateProgressBar()
            loadTopics(0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_tabs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.container = view.findViewById(R.id.fragment_container_relative_layout)
        recyclerView = view.findViewById(R.id.recycler_view)
        showIndeterminateProgressBar()
        // List setup waits for the portal. On failure only the spinner is hidden and no adapter is
        // ever attached, so later null checks on adapter matter.
        Application.getInstance().getPortal(object : GetCallback<Portal> {
            override fun done(obj: Portal?, e: ParseException?) {
                if (e == null) {
                    portal = obj
                    setupList(view)
                } else {
                    hideIndeterminateProgressBar()
                }
            }
        })

        // Scrolling down (dy > 0) hides the activity's FAB and scrolling up shows it. A dy of 0
        // leaves it unchanged.
        if(baseActivity is HomeSectionsActivity){
            val activity = baseActivity as HomeSectionsActivity
            recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                    if (dy > 0) {
                        activity.hideFab()
                    } else if (dy < 0) {
                        activity.showFab()
                    }
                    super.onScrolled(recyclerView, dx, dy)
                }
            })
        }
    }

    private fun setupList(view: View) {
        // The portal callback can arrive after the fragment is detached, when getString and
        // baseActivity would fail.
        if (!isAdded) {
            return
        }
        sectionTitle = getString(R.string.latest_posts)
        newUpdates = NewUpdates(view, getString(R.string.new_posts))
        newUpdates!!.setOnClickListener(newUpdatesClickListener)
        container!!.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.colorBackground))
        val layoutManager = LinearLayoutManager(activity)
        recyclerView!!.layoutManager = layoutManager

        // The portal's configured ad size is the default. A tablet overrides it, and a small
        // screen overrides both, so a small tablet gets SIZE_132.
        var size = portal!!.androidAds.topicsListNativeAdSize
        if (baseActivity.isTablet) {
            size = NativeAd.Size.SIZE_400
        }
        if (baseActivity.isSmallScreen) {
            size = NativeAd.Size.SIZE_132
        }

        var firstNativeAdPosition = 2
        // Once the installation is old enough, the rate-us item moves to the top of the list
        try{
            // With RATE_US_MIN_AGE_SECONDS = 1800 this means 1,800,000 ms, i.e. 30 minutes after
            // the installation's createdAt. Any exception, such as a null installation, is logged
            // and the position stays 5.
            if(Date().time > RATE_US_MIN_AGE_SECONDS * 1000 + Installation.deviceInstallation!!.createdAt.time){
                rateUsItemDefaultPosition = 1
            }
        }catch (ex: Exception){
            Logger.error(ex)
        }
        // When the rate-us row will occupy index 1, the first native ad is pushed from index 2 to
        // 3.
        if (!FiveStars.isAlreadyShown() && rateUsItemDefaultPosition == 1) {
            firstNativeAdPosition = 3
        }

        adapter = TopicsListAdapter(baseActivity, recyclerView, size)
        adapter!!.setNativeAdFirstPosition(firstNativeAdPosition)
        recyclerView!!.adapter = adapter
        adapter!!.lazyLoader.setOnLoadMoreListener(loadMoreListener)
        adapter!!.setOnRateUsClickListener(object : TopicsListAdapter.OnRateUsClickListener {
            // "Like" opens a non-cancelable FiveStars dialog with the No and Later buttons
            // disabled, and any feedback typed there is saved as a Report for this portal.
            // "Dislike" marks FiveStars as shown, so the row is left out on the next page-0 load,
            // and opens the feedback screen.
            override fun onRateClicked(isLike: Boolean) {
                if (isLike) {
                    FiveStars(activity, 0)
                            .setDisableNoButton(true)
                            .setCancelable(false)
                            .setDisableLaterButton(true)
                            .setFiveStarsListener(object : FiveStars.FiveStarsListener {
                                override fun onPositiveButtonClick() {

                                }

                                override fun onReview(stars: Int) {

                                }

                                override fun onFeedback(feedback: String) {
                                    val report = Report()
                                    report.initFeedback(portal, feedback)
                                    report.saveInBackground()
                                    Toast.makeText(baseActivity, R.string.thanks_for_your_feedback, Toast.LENGTH_SHORT).show()
                                }

                                override fun onDismiss() {

                                }
                            })
                            .show()
                } else {
                    FiveStars.setAsShown()
                    SendFeedbackActivity.open(baseActivity)
                }
            }
        })
        refreshTopics()

        var newPortalTopic = false
        // When the activity was opened for a "newPortalTopic" intent, the interstitial is created
        // but not preloaded.
        if (isAdded && baseActivity.intent != null && baseActivity.intent.getStringExtra("type") != null) {
            if (baseActivity.intent.getStringExtra("type") == "newPortalTopic") {
                newPortalTopic = true
            }
        }
        interstitial = InterstitialAd(baseActivity)
        if (!newPortalTopic) {
            interstitial!!.load()
        }
        // Every fifth topic click goes through an interstitial before opening the topic
        adapter!!.setOnItemClickListener(object : TopicsListAdapter.OnItemClickListener {
            override fun onTopicItemClick(topic: Topic) {
                // The topic opens only from the ad-closed callback, which also preloads the next
                // ad for the fifth tap after this one.
                if (topicClickCount % 5 == 0) {
                    interstitial!!.setOnAdClosedCallback { TopicActivity.open(baseActivity, topic.objectId, topic.title);interstitial!!.load() }
                    interstitial!!.show(baseActivity as AppCompatActivity)
                } else {
                    TopicActivity.open(baseActivity, topic.objectId, topic.title)
                }
                topicClickCount++
            }
        })

        // After a network reconnect, an empty list reloads page 0 and a filled one only checks for
        // a newer topic. A rate-us vote reloads page 0 so the row's presence is re-evaluated.
        addLocalEventListener { item ->
            when (item.type) {
                RxBus.Type.TYPE_NETWORK_CONNECTED -> if (adapter != null && adapter!!.isEmpty) {
                    loadTopics(0)
                } else {
                    loadProgressBar()
                }

                RxBus.Type.TYPE_RATE_US_VOTED -> if (adapter != null) {
                    loadTopics(0)
                }
                else -> {}
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Skipped before setupList (adapter null) and while the list is empty, since there is
        // nothing to compare the newest topic against.
        if (adapter != null && adapter!!.isNotEmpty) {
            loadProgressBar()
        }
    }

    /**
     * Only payloads typed "newPortalTopic" trigger the new-topic check. A payload without "type"
     * makes getString throw JSONException, which is caught and logged.
     */
    override fun onPayloadReceived(payload: JSONObject) {
        super.onPayloadReceived(payload)
        try {
            val type = payload.getString("type")
            if (type != null){
                if(type == "newPortalTopic"){
                    loadProgressBar()
                }
            }
            Logger.error(payload.toString())
        }catch (ex: Exception){
            Logger.error(ex.message)
        }
    }

    /**
     * Fetches page 0 with the extra argument 1 and asks the adapter whether those items differ
     * from what it shows.
     */
    private fun loadProgressBar() {
        if(portal == null){
            return
        }
        portal!!.findAllTopics(0, 1, object : FindCallback<Topic> {
            override fun done(objects: List<Topic>?, e: ParseException?) {
                if (e == null) {
                    if (adapter!!.itemsChanged(adapter!!.getTopicsListItems(objects))) {
                        var topicOfLoggedUser = false
                        if (User.isLogged() && objects!!.size > 0) {
                            val topic = objects[0]
                            if(portal != null){
                                if (topic.user != null) {
                                    // A new topic posted by the logged-in user is loaded straight
                                    // into the list instead of being announced in the banner.
                                    if(topic.user == User.getLoggedUser()){
                                        topicOfLoggedUser = true
                                        loadTopics(0)
                                    }
                                }
                            }
                        }
                        if (!topicOfLoggedUser) {
                            // The banner always shows a count of 1, however many topics are
                            // actually new.
                            newUpdates!!.setCount(1)
                        }
                    }
                }
            }
        })
    }

    private fun refreshTopics() {
        showIndeterminateProgressBar()
        loadTopics(0)
    }

    /**
     * Page 0 rebuilds the list: title at 0, then topics, then the rate-us row if FiveStars is not
     * yet shown and the list is longer than the insert index. For example, 10 topics plus the
     * title is 11 items, more than 5, so the row goes in at 5 for 12 items. With 3 topics (4
     * items) no row is added.
     */
    private fun loadTopics(page: Int) {
        portal!!.findAllTopics(page, object : FindCallback<Topic> {
            override fun done(objects: List<Topic>?, e: ParseException?) {
                if (e == null && isAdded) {
                    if (page == 0) {
                        val topics = adapter!!.getTopicsListItems(objects)
                        topics.add(0, TopicsListItem(sectionTitle))
                        if (!FiveStars.isAlreadyShown() && topics.size > rateUsItemDefaultPosition) {
                            topics.add(rateUsItemDefaultPosition, TopicsListItem(TopicsListItem.Type.RateUs))
                        }
                        adapter!!.updateDataSet(topics)
                        // The list was replaced wholesale, so the view jumps back to the title.
                        recyclerView!!.scrollToPosition(0)
                    } else {
                        adapter!!.addItems(adapter!!.getTopicsListItems(objects))
                    }
                }
                // Runs on error and when detached too, so the spinner never stays up after a
                // request.
                hideIndeterminateProgressBar()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        val TAG = "TopicsListTabFragment"
        /**
         * In seconds, and multiplied by 1000 before being compared with Date.time in milliseconds.
         */
        private val RATE_US_MIN_AGE_SECONDS = 1800
        fun newInstance(): BaseFragment {
            return TopicsListTabFragment()
        }
    }
}
