/*
 * Shows the logged-in user's public conversations in a paged list, with a native ad as the first
 * row of page zero. onViewCreated wires the adapter, its lazy loader and the welcome text, then
 * loads page zero behind a progress bar. Resume, network-connected bus events and
 * "newConversationGroupMessage" payloads also reload page zero, while the lazy loader requests
 * later pages. loadPage queries through the logged user and, on success, either replaces the whole
 * data set (page zero) or appends conversation entries (later pages). The ad object lives in the
 * fragment and is reused across reloads until it is older than refreshIntervalSeconds.
 */
package com.torvoto.amorenmexico.views.home.sections.fragments.conversations.newpublic

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseFragment
import com.torvoto.amorenmexico.base.RxBus
import com.torvoto.amorenmexico.base.ads.nativead.NativeAd
import com.torvoto.amorenmexico.interfaces.FindItemsCallback
import com.torvoto.amorenmexico.libs.LinearLazyLoader
import com.torvoto.amorenmexico.models.PublicConversation
import com.torvoto.amorenmexico.models.User
import com.parse.ParseException
import java.util.Date
import org.json.JSONObject

class NewPublicConversationsListTabFragment : BaseFragment() {
    private var adapter: NewPublicConversationsListAdapter? = null
    private var mWelcomeTextView: TextView? = null
    private var nativeAd: NativeAd? = null

    /**
     * Time the current nativeAd was created, compared on each page-zero load; before the first
     * load nativeAd is null, so an ad is built regardless of this value.
     */
    private var lastAdLoadTime = Date()
    /**
     * Seconds, multiplied by 1000 before being compared with a millisecond difference.
     */
    private val refreshIntervalSeconds = 60


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_conversation_tabs, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.recyclerView)
                .setLayoutManager(LinearLayoutManager(baseActivity))
        // The adapter must exist before its lazyLoader can take the listener below.
        adapter = NewPublicConversationsListAdapter(baseActivity, view.findViewById<RecyclerView>(R.id.recyclerView) as RecyclerView)
        // Set the load more listener
        adapter!!.lazyLoader.setOnLoadMoreListener(loadMoreListener)
        // Bind adapter with the recyclerview
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Welcome text view
        mWelcomeTextView = view.findViewById(R.id.welcomeTextView)
        // Welcome text view
        mWelcomeTextView!!.setText(R.string.you_do_not_have_groups_yet)

        // Show loader and load messages
        loadProgressBar()

        // Listen for RxBus events
        addLocalEventListener { item: RxBus.Item ->
            when (item.type) {
                // A restored network reloads from page zero, which replaces every page shown so
                // far.
                RxBus.Type.TYPE_NETWORK_CONNECTED -> loadPage(0)
                else -> {
                }
            }
        }

    }


    override fun onResume() {
        super.onResume()
        if (User.isLogged()) {
            loadPage(0)
        }
    }


    private fun loadProgressBar() {
        showIndeterminateProgressBar()
        loadPage(0)
    }


    /**
     * Load page
     * @param pageIndex
     */
    private fun loadPage(pageIndex: Int) {
        // Without a logged user nothing is queried, and the progress bar is not hidden here.
        if (!User.isLogged()) {
            return
        }
        val loggedUser = User.getLoggedUser()

        loggedUser!!.findPublicConversations(pageIndex, object : FindItemsCallback<PublicConversation> {
            override fun done(items: List<PublicConversation>?, e: ParseException?) {
                if (e == null) {
                    // The callback can arrive after the fragment is detached, and returning then
                    // keeps views and baseActivity untouched; null items are ignored the same way.
                    if (!isAdded || items == null) {
                        return
                    }

                    hideIndeterminateProgressBar()

                    // Hide welcome text view
                    mWelcomeTextView!!.visibility = View.GONE

                    // Page zero replaces the data set, and the welcome text reappears only when
                    // page zero is empty; an empty later page keeps it hidden.
                    if (pageIndex == 0) {
                        if (items.size == 0) {
                            mWelcomeTextView!!.visibility = View.VISIBLE
                        }

                        val convListItems = ArrayList<NewPublicConversationsListItem>()

                        val now = Date()
                        // Example: an ad created 90 seconds ago gives diffMs 90000, above 60 *
                        // 1000 = 60000, so a new ad is built; at 30 seconds the existing ad is
                        // reused.
                        val diffMs = now.time - lastAdLoadTime.time

                        // Refresh ad
                        val refreshAd = diffMs > refreshIntervalSeconds * 1000
                        if (nativeAd == null || refreshAd) {
                            nativeAd = NativeAd(baseActivity, NativeAd.Size.SIZE_100)
                            // lastAdLoadTime is reset when the ad is created, not when its load
                            // finishes.
                            nativeAd?.load(null)
                            lastAdLoadTime = Date()
                        }
                        // The ad entry goes first, so conversations start at position 1 on page
                        // zero; nativeAd is non-null here because the block above assigns it when
                        // it is null.
                        convListItems.add(NewPublicConversationsListItem(nativeAd!!))

                        convListItems.addAll(NewPublicConversationsListAdapter.getPublicConversationsListItems(items))


                        // Replace the adapter data set
                        adapter?.updateDataSet(convListItems)
                    } else {
                        // Append the messages
                        adapter?.addItems(NewPublicConversationsListAdapter.getPublicConversationsListItems(items))
                    }
                } else {
                    // On failure, while still attached, the progress bar is hidden and the error
                    // message is shown as a toast.
                    if (!isAdded) {
                        return
                    }

                    hideIndeterminateProgressBar()

                    Toast.makeText(baseActivity, e.localizedMessage, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }


    private val loadMoreListener = object : LinearLazyLoader.OnLoadMoreListener {
        override fun onLoadMore() {
            // The page index comes from the adapter's lazy loader, so paging state lives there
            // rather than in this fragment.
            this@NewPublicConversationsListTabFragment.loadPage(adapter!!.lazyLoader.nextPage)
        }
    }


    override fun onPayloadReceived(payload: JSONObject) {
        super.onPayloadReceived(payload)
        if (!User.isLogged()) {
            return
        }
        try {
            // JSONObject.getString throws when "type" is missing, and the empty catch ignores that
            // and any other failure, so malformed or unknown payloads do nothing.
            val payloadType = payload.getString("type")
            if (payloadType != null) {
                when (payloadType) {
                    "newConversationGroupMessage" -> loadPage(0)
                }
            }
        } catch (ex: Exception) {
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        val TAG = "NewPublicConversationsListTabFragment"


        /**
         * Takes and sets no arguments; all state is built in onViewCreated.
         */
        fun newInstance(): BaseFragment {
            return NewPublicConversationsListTabFragment()
        }
    }


}
