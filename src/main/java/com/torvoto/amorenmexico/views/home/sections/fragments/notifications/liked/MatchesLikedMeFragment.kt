/*
 * Shows a paged list of matches from users who liked the current user and opens a user's profile
 * when a row is tapped. onViewCreated connects the RecyclerView to a MatchesLikedMeAdapter and its
 * lazy loader, hides the empty-state text and requests page 0. loadPage fetches
 * MatchController.findLikedMe on the IO scheduler and converts the matches with
 * MatchesListAdapter.getItems. On the main thread it replaces the list for page 0 or appends to it
 * for later pages.
 */
package com.torvoto.amorenmexico.views.home.sections.fragments.notifications.liked

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseFragment
import com.torvoto.amorenmexico.base.cloud.MatchController
import com.torvoto.amorenmexico.libs.LinearLazyLoader
import com.torvoto.amorenmexico.models.DiscoveryUser
import com.torvoto.amorenmexico.views.home.sections.fragments.notifications.matches.MatchesListAdapter
import com.torvoto.amorenmexico.views.user.newprofile.NewProfileActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MatchesLikedMeFragment : BaseFragment() {
    /**
     * This is set in onViewCreated. Callbacks reach it through safe calls, so they do nothing
     * while it is null.
     */
    private var adapter: MatchesLikedMeAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_matches_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(baseActivity)
        adapter = MatchesLikedMeAdapter(baseActivity, view.findViewById(R.id.recyclerView))
        // The load-more listener is attached before the adapter is set, so scroll-triggered loads
        // reach loadPage. The !! throws if the adapter has no lazy loader.
        adapter?.lazyLoader!!.setOnLoadMoreListener(loadMoreListener)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        adapter?.setOnItemClickListener(object : MatchesLikedMeAdapter.OnItemClickListener {
            override fun onClick(discoveryUser: DiscoveryUser) {
                NewProfileActivity.open(baseActivity, discoveryUser)
            }
        })

        // The empty-state text stays hidden until page 0 answers.
        view.findViewById<TextView>(R.id.welcomeTextView).visibility = View.GONE

        // Start populating the list
        loadProgressBar()
    }

    private fun loadProgressBar() {
        loadPage(0)
    }

    private fun loadPage(page: Int) {
        showIndeterminateProgressBar()

        addDisposable(
            MatchController
                .findLikedMe(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ matches ->
                    val items = MatchesListAdapter.getItems(matches)

                    // For example, page 0 with no matches shows the empty-state text and gives the
                    // adapter an empty set. Page 2 with no matches appends nothing and leaves the
                    // text unchanged.
                    if (page == 0) {
                        if (matches.isEmpty()) {
                            view?.findViewById<TextView>(R.id.welcomeTextView)?.visibility = View.VISIBLE
                        } else {
                            view?.findViewById<TextView>(R.id.welcomeTextView)?.visibility = View.GONE
                        }

                        adapter?.updateDataSet(items)
                    } else {
                        adapter?.addItems(items)
                    }

                    hideIndeterminateProgressBar()
                }, { error ->
                    Log.e("Err", "LikedMeError " + error.message)
                    hideIndeterminateProgressBar()
                })
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val loadMoreListener: LinearLazyLoader.OnLoadMoreListener = object : LinearLazyLoader.OnLoadMoreListener {
        override fun onLoadMore() {
            // The lazy loader keeps the next page number, not this fragment.
            loadPage(adapter?.lazyLoader!!.nextPage)
        }
    }

    companion object {
        val TAG: String = "MatchesListFragment"

        fun newInstance(): BaseFragment {
            return MatchesLikedMeFragment()
        }
    }
}
