/*
 * Shows the logged-in user's matches as a paged list, loading page 0 when the view is created and
 * further pages when the adapter's lazy loader asks for more. Each page comes from
 * MatchController.find on an io thread and goes to showMatches on the main thread, which replaces
 * the list for page 0 and appends any other page. On resume it fetches only the newest match and
 * reloads page 0 when that differs from what the adapter holds. While visible, it also updates the
 * last-seen time through MatchController and broadcasts TYPE_MATCHES_SEEN over RxBus.
 */
package com.torvoto.amorenmexico.views.home.sections.fragments.notifications.matches

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseFragment
import com.torvoto.amorenmexico.base.RxBus
import com.torvoto.amorenmexico.base.cloud.MatchController
import com.torvoto.amorenmexico.base.cloud.models.MatchModel
import com.torvoto.amorenmexico.libs.LinearLazyLoader
import com.torvoto.amorenmexico.models.DiscoveryUser
import com.torvoto.amorenmexico.models.Match
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.views.user.newprofile.NewProfileActivity
import com.parse.FindCallback
import com.parse.ParseException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_matches_list.*

class MatchesListFragment : BaseFragment() {
    // Created in onViewCreated; the callbacks below that use !! on it rely on the view having been
    // created first.
    private var adapter: MatchesListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_matches_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView.layoutManager = LinearLayoutManager(baseActivity)

        adapter = MatchesListAdapter(baseActivity, recyclerView)
        // The load-more listener is attached before any data arrives, so reaching the end of the
        // list can request the next page.
        adapter?.lazyLoader!!.setOnLoadMoreListener(onLoadMoreListener)

        recyclerView!!.adapter = adapter
        adapter?.setOnItemClickListener( object : MatchesListAdapter.OnItemClickListener {
            override fun onClick(discoveryUser: DiscoveryUser) {
                NewProfileActivity.open(baseActivity, discoveryUser)
            }
        })

        // The empty-state text starts hidden, and showMatches shows it only when page 0 returns no
        // matches.
        welcomeTextView.visibility = View.GONE
        welcomeTextView.text = getString(R.string.you_do_not_have_likes_yet)

        loadFirstPage()
    }

    override fun onResume() {
        super.onResume()

        // Only a logged-in user has matches to check; the check's callback reads the adapter set
        // up in onViewCreated.
        if(User.isLogged()) {
            checkNewMatches()
        }

        // Together with setUserVisibleHint, this covers both resuming while visible and becoming
        // visible later.
        if (this.isVisibleToUser) loadProgressBar()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser) loadProgressBar()
    }

    // Updates the last-seen time on the server and, on success, MatchesSeenSender sends
    // TYPE_MATCHES_SEEN; errors go to LastSeenErrorHandler.
    private fun loadProgressBar() {
        val d = MatchController.updateLastSeenAt()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MatchesSeenSender.instance, LastSeenErrorHandler.instance)
        addDisposable(d)
    }

    private fun checkNewMatches() {
        val me = User.getLoggedUser()
        // Requests a single match starting at 0, which is enough to compare the newest match with
        // the adapter's first one.
        me?.findMatches(0, 1, object : FindCallback<Match> {
            override fun done(list: List<Match>?, e: ParseException?) {
                // On an error or an empty result, nothing is reloaded.
                if(e==null && list!!.isNotEmpty()) {
                    if(adapter!!.itemsChanged(list[0])) {
                        loadPage(0)
                    }
                }
            }
        })
    }

    private fun loadFirstPage() {
        loadPage(0)
    }

    private val onLoadMoreListener = object : LinearLazyLoader.OnLoadMoreListener {
        override fun onLoadMore() {
            // The page number comes from the lazy loader's nextPage, so appended pages follow
            // those already shown.
            loadPage(adapter?.lazyLoader!!.nextPage)
        }
    }

    private fun loadPage(page: Int) {
        showIndeterminateProgressBar()

        // The request runs on an io thread and its result comes back on the main thread, where
        // views may be changed; on failure, only the progress bar is hidden.
        val d = MatchController.find(page).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { showMatches(it, page) }, Consumer<Throwable> { hideIndeterminateProgressBar() })
        addDisposable(d)
    }

    private fun showMatches(list: List<MatchModel>, page: Int) {
        val items = MatchesListAdapter.getItems(list)

        // Page 0 is a full refresh: the data set is replaced, and the empty-state text follows
        // whether this page is empty. Later pages are appended.
        if(page == 0) {
            if(list.isEmpty())
                welcomeTextView?.visibility = View.VISIBLE
            else
                welcomeTextView?.visibility = View.GONE

            this.adapter?.updateDataSet(items)
        } else {
            this.adapter?.addItems(items)
        }

        hideIndeterminateProgressBar()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Handles a successful last-seen update; the emitted value is cast to Boolean and not
    // otherwise used, since only the RxBus broadcast is sent.
    private class MatchesSeenSender : Consumer<Any> {
        override fun accept(lastSeenAt: Any) {
            sendMatchesSeen(lastSeenAt as Boolean)
        }

        private fun sendMatchesSeen(lastSeenAt: Boolean) {
            RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_MATCHES_SEEN))
        }

        companion object {
            val instance = MatchesSeenSender()
        }
    }

    // Receives errors from the last-seen update and takes no further action, so a failed update
    // leaves the screen as it was.
    private class LastSeenErrorHandler : Consumer<Any> {
        override fun accept(error: Any) {
            handleError(error as Throwable)
        }

        private fun handleError(error: Throwable) {}

        companion object {
            val instance = LastSeenErrorHandler()
        }
    }

    companion object {
        val TAG = "MatchesListFragment"

        /**
         * Returns a new fragment with no arguments; all of its state is built in onViewCreated.
         */
        fun newInstance(): BaseFragment {
            return MatchesListFragment()
        }
    }
}
