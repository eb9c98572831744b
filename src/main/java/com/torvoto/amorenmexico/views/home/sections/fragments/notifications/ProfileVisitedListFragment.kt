/*
 * Shows a paged list of users who visited the profile and opens a user's profile when a row is
 * tapped. onViewCreated connects the RecyclerView, its ProfileVisitedAdapter and the adapter's
 * lazy loader, then requests page 0. Later pages are requested through loadMoreListener when the
 * lazy loader asks for more. loadPage runs ProfileVisitedController.find on the IO scheduler and
 * applies the result on the main thread. Page 0 replaces the list, and any other page is appended
 * to it.
 */
package com.torvoto.amorenmexico.views.home.sections.fragments.notifications

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseFragment
import com.torvoto.amorenmexico.base.cloud.ProfileVisitedController
import com.torvoto.amorenmexico.libs.LinearLazyLoader
import com.torvoto.amorenmexico.models.DiscoveryUser
import com.torvoto.amorenmexico.views.user.newprofile.NewProfileActivity
import com.torvoto.amorenmexico.views.user.profilevisited.ProfileVisitedAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ProfileVisitedListFragment : BaseFragment() {
    /**
     * This is null until onViewCreated runs. Page callbacks reach it through safe calls, so a
     * result that arrives while it is null changes nothing.
     */
    private var adapter: ProfileVisitedAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notifications_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(baseActivity)
        adapter = ProfileVisitedAdapter(baseActivity, view.findViewById(R.id.recyclerView))
        // The load-more listener is registered before the adapter is attached, so scroll-triggered
        // loads reach loadPage. The !! throws if the adapter exposes no lazy loader.
        adapter?.lazyLoader!!.setOnLoadMoreListener(loadMoreListener)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        adapter?.setOnItemClickListener(object : ProfileVisitedAdapter.OnItemClickListener {
            override fun onClick(user: DiscoveryUser) {
                NewProfileActivity.open(baseActivity, user)
            }
        })

        // The empty-state text stays hidden until the first page arrives. Only an empty page 0
        // makes it visible.
        view.findViewById<TextView>(R.id.welcomeTextView).visibility = View.GONE
        view.findViewById<TextView>(R.id.welcomeTextView).setText(R.string.you_do_not_have_profile_visits_yet)

        // Start populating the list
        loadProgressBar()
    }

    private fun loadProgressBar() {
        loadPage(0)
    }

    private fun loadPage(page: Int) {
        showIndeterminateProgressBar()

        // The subscription goes to addDisposable. Both the success and error callbacks hide the
        // progress bar, so any finished request takes it down.
        addDisposable(
            ProfileVisitedController
                .find(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ items ->
                    if (page == 0) {
                        adapter?.updateDataSet(ProfileVisitedAdapter.getItems(items))
                        // For example, if page 0 returns no items, the adapter gets an empty data
                        // set and the empty-state text shows. If page 3 returns nothing, nothing
                        // is appended and the text keeps its current state.
                        if (items.isEmpty()) {
                            view?.findViewById<TextView>(R.id.welcomeTextView)?.visibility = View.VISIBLE
                        } else {
                            view?.findViewById<TextView>(R.id.welcomeTextView)?.visibility = View.GONE
                        }
                    } else {
                        adapter?.addItems(ProfileVisitedAdapter.getItems(items))
                    }

                    hideIndeterminateProgressBar()
                }, {
                    // Error
                    hideIndeterminateProgressBar()
                })
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val loadMoreListener: LinearLazyLoader.OnLoadMoreListener = object : LinearLazyLoader.OnLoadMoreListener {
        override fun onLoadMore() {
            // The lazy loader supplies the page number, so this fragment keeps no page counter of
            // its own.
            loadPage(adapter?.lazyLoader!!.nextPage)
        }
    }

    companion object {
        val TAG: String = "ProfileVisitedListFragment"

        fun newInstance(): BaseFragment {
            return ProfileVisitedListFragment()
        }
    }
}
