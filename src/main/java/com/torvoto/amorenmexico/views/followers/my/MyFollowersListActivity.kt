/*
 * Shows the logged-in user's followers as a paged list. onCreate wires up the RecyclerView, the
 * adapter and its lazy loader, then calls isUserLogged. That fetches the user's info, sets a
 * follower count in the title and loads page 0, and separately decides whether to show a banner.
 * loadFollowers replaces the list for page 0 and appends for the later pages the lazy loader asks
 * for while scrolling. Every subscription goes through addDisposable.
 */
package com.torvoto.amorenmexico.views.followers.my

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.ads.AdsHelper
import com.torvoto.amorenmexico.base.cloud.FollowerController
import com.torvoto.amorenmexico.models.User

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_my_followers_list.*

class MyFollowersListActivity : BaseActivity() {

    companion object {

        /**
         * Starts this screen from any BaseActivity without extras.
         */
        fun open(context: BaseActivity) {
            context.startActivity(Intent(
                    context,
                    MyFollowersListActivity::class.java))
        }
    }

    private var adapter: MyFollowersListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_followers_list)

        setSupportActionBar(findViewById(R.id.toolbar))
        setBackArrow(findViewById(R.id.toolbar))
        
        recyclerView.layoutManager = LinearLayoutManager(this)

        adapter = MyFollowersListAdapter(this, recyclerView)
        recyclerView.adapter = adapter

        // The swipe gesture is off, so the layout mostly acts as the loading spinner that
        // loadFollowers toggles.
        swipeRefreshLayout.isEnabled = false
        swipeRefreshLayout.setOnRefreshListener { isUserLogged() }

        adapter?.lazyLoader?.let {
            it.setOnLoadMoreListener {
                // The lazy loader supplies the page number, and page 0 is the one isUserLogged
                // loads.
                loadFollowers(adapter!!.lazyLoader.nextPage)
            }
        }

        isUserLogged()
    }

    private fun isUserLogged() {
        // With no logged user the safe-call chain subscribes to nothing, so no followers load. If
        // the info fetch fails, page 0 still loads without a count in the title.
        addDisposable(User.loggedUser?.userInfoAsync
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({

                    // With 12 followers the title becomes the my_followers string followed by "
                    // (12)", while zero keeps the default title.
                    if (it.followersCount > 0) {
                        title = getString(R.string.my_followers) + " (" + it.followersCount + ")"
                    }

                    loadFollowers(0)
                },
                        { loadFollowers(0) }))

        addDisposable(AdsHelper.shouldShowAdsAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it) {
                        showBanner()
                    }
                },
                        { }))
    }

    private fun loadFollowers(page: Int) {
        welcomeTextView.visibility = View.GONE

        swipeRefreshLayout.isRefreshing = true

        addDisposable(FollowerController.findMyFollowers(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // Later pages append, while page 0 replaces the data set and shows the
                            // welcome text when the result is empty.
                            if (page != 0) {
                                adapter?.addItems(it.map {
                                    MyFollowersListItem(it)
                                })
                            } else {
                                if (it.isEmpty()) {
                                    welcomeTextView.visibility = View.VISIBLE
                                }

                                adapter?.updateDataSet(it.map {
                                    MyFollowersListItem(it)
                                })
                            }
                            // The spinner is cleared here on success, and by the error handler
                            // on failure.
                            swipeRefreshLayout.isRefreshing = false
                        },
                        { swipeRefreshLayout.isRefreshing = false }))
    }
}
