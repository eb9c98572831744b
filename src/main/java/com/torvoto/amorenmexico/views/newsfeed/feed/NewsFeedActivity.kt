/*
 * Shows the user's wall feed as a full-screen list with native ads mixed in. On create and on
 * every pull-to-refresh, the ads setting is fetched first and applied to the adapter, and only
 * then is page 0 loaded. Page 0 replaces the list, while later pages from the adapter's lazy
 * loader are appended. Both requests run on the io scheduler, deliver on the main thread, and are
 * handed to addDisposable. Errors from either request go to a shared consumer that does nothing
 * with them; a failed feed request still stops the spinner, and a failed ads check still loads page 0.
 */
package com.torvoto.amorenmexico.views.newsfeed.feed

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View.GONE
import android.view.View.VISIBLE

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.ads.AdsHelper
import com.torvoto.amorenmexico.base.ads.nativead.NativeAd
import com.torvoto.amorenmexico.base.cloud.FeedPostController

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_news_feed.*

class NewsFeedActivity : BaseActivity() {
    companion object {
        /**
         * Starts this screen from any BaseActivity with an explicit intent that carries no extras.
         */
        fun open(context : BaseActivity) {
            context.startActivity(Intent(context, NewsFeedActivity::class.java))
        }
    }

    // Set once in onCreate; the async callbacks reach it through safe calls.
    private var adapter : NewsFeedAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_feed)

        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        // setup recyclerview
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The ad size is passed to the native-ad base adapter, which receives the same
        // RecyclerView.
        adapter = NewsFeedAdapter(this, recyclerView, NativeAd.Size.SIZE_320)
        recyclerView.adapter = adapter

        // swipe refresh layout
        swipeRefreshLayout.setOnRefreshListener {
            checkAdsAndLoadFeed()
        }
        
        // on item load more listener
        adapter?.lazyLoader?.setOnLoadMoreListener { 
            // The `!!` holds because the adapter is assigned before this listener is registered;
            // the lazy loader supplies the page number to fetch.
            loadFeedPosts(adapter!!.lazyLoader.nextPage)
        }

        // Runs the same ads-then-first-page sequence as pull-to-refresh.
        checkAdsAndLoadFeed()
    }
    
    private fun loadFeedPosts(nextPage : Int) {
        
        // The spinner is shown for load-more requests as well as refreshes.
        swipeRefreshLayout.isRefreshing = true
        
        addDisposable(FeedPostController.findMyWallFeedPosts(nextPage)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                
                // A nonzero page, such as 2, appends its mapped items to the current list. Page 0
                // replaces the whole data set.
                if(nextPage != 0) {
                    adapter?.run {
                        addItems(it.map { model -> NewsFeedItem(model) })
                    }
                } else {
                    adapter?.run {
                        updateDataSet(it.map { model -> NewsFeedItem(model) })
                    }
                    // The welcome text is shown only when the first page comes back empty.
                    welcomeTextView.visibility = if (it.isEmpty()) VISIBLE else GONE
                }
                
                swipeRefreshLayout.isRefreshing = false
            }, { error ->
                FeedErrorIgnorer.instance.accept(error)
                swipeRefreshLayout.isRefreshing = false
            }))
    }

    // applies the ads setting to the adapter, then reloads the first page
    private fun checkAdsAndLoadFeed() {
        addDisposable(AdsHelper.shouldShowAdsAsync()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showAds ->

                adapter?.run {
                    disableAds(!showAds)
                }

                loadFeedPosts(0)

            }, { error ->
                AdsErrorIgnorer.instance.accept(error)
                loadFeedPosts(0)
            }))
    }

    // The private constructor limits use to the shared instance. accept casts the error to
    // Throwable and passes it to an empty handler.
    private class FeedErrorIgnorer<T> private constructor() : Consumer<T> {
        @Throws(Exception::class)
        override fun accept(error: T) {
            handleError(error as Throwable)
        }

        private fun handleError(t: Throwable) {}

        companion object {
            /**
             * Typing it as Any lets it be used wherever a Throwable consumer is expected.
             */
            val instance = FeedErrorIgnorer<Any>()
        }
    }

    // If the ads check fails, the success lambda never runs, so that call does not apply the ads
    // setting; the first page is still loaded from the error handler.
    private class AdsErrorIgnorer<T> : Consumer<T> {
        override fun accept(t: T) {
            handleError(t as Throwable)
        }

        private fun handleError(t: Throwable) {}

        companion object {
            val instance : com.torvoto.amorenmexico.views.newsfeed.feed.NewsFeedActivity.AdsErrorIgnorer<Any> = com.torvoto.amorenmexico.views.newsfeed.feed.NewsFeedActivity.AdsErrorIgnorer()
        }
    }
}
