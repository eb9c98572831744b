/*
 * Shows the wall feed inside a tab. It uses the same adapter and the same ads-then-load sequence
 * as the full-screen feed. The first page is loaded once, when the view is created. There is no
 * pull-to-refresh, no load-more listener and no empty-state text. Requests run on the io
 * scheduler, deliver on the main thread, and are handed to addDisposable. Errors go to consumers
 * that drop them.
 */
package com.torvoto.amorenmexico.views.newsfeed.feed

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseFragment
import com.torvoto.amorenmexico.base.ads.AdsHelper
import com.torvoto.amorenmexico.base.ads.nativead.NativeAd
import com.torvoto.amorenmexico.base.cloud.FeedPostController

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_home_tabs.*

class NewsFeedTabFragment : BaseFragment() {
    companion object {
        const val TAG = "NewsFeedTabFragment"
        
        /**
         * Takes no arguments, so there is nothing to restore from a bundle.
         */
        fun newInstance() : NewsFeedTabFragment {
            return NewsFeedTabFragment()
        }
    }
    
    // Created in onViewCreated; callbacks reach it through safe calls.
    private var adapter : NewsFeedAdapter? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_home_tabs, container, false)
    }

    // Setup happens here because the synthetic view lookups need the inflated layout.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // recycler view
        val recyclerView = fragment_home_tabs_recycler_view
        recyclerView.layoutManager = LinearLayoutManager(baseActivity)
        adapter =  NewsFeedAdapter(baseActivity, recyclerView, NativeAd.Size.SIZE_320)
        recyclerView.adapter = adapter
        
        checkAdsAndLoadFeed()
    }
    
    // applies the ads setting to the adapter, then loads the first page
    private fun checkAdsAndLoadFeed() {
        addDisposable(AdsHelper.shouldShowAdsAsync()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showAds ->
                
                adapter?.run {
                    // The inversion maps showAds true to disableAds(false).
                    disableAds(!showAds)
                }
                
                loadFeedPosts(0)
                
            }, { error ->
                TabAdsErrorIgnorer.instance.accept(error)
                loadFeedPosts(0)
            }))
    }

    // The only caller in this file passes 0, so here the replace branch is the one that runs. No
    // refresh indicator is touched.
    private fun loadFeedPosts(nextPage : Int) {

        addDisposable(FeedPostController.findMyWallFeedPosts(nextPage)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                if(nextPage != 0) {
                    adapter?.run {
                        addItems(it.map { model -> NewsFeedItem(model) })
                    }
                } else {
                    adapter?.run {
                        updateDataSet(it.map { model -> NewsFeedItem(model) })
                    }
                }
            }, TabFeedErrorIgnorer.instance))
    }

    // Used only through its shared instance. It casts the error to Throwable and passes it to an
    // empty handler.
    private class TabFeedErrorIgnorer<T> private constructor() : Consumer<T> {
        @Throws(Exception::class)
        override fun accept(error: T) {
            handleError(error as Throwable)
        }

        private fun handleError(t: Throwable) {}

        companion object {
            val instance = TabFeedErrorIgnorer<Any>()
        }
    }

    // On an ads-check failure, the first-page load in the success lambda is skipped, so the error handler loads it.
    private class TabAdsErrorIgnorer<T> : Consumer<T> {
        override fun accept(t: T) {
            handleError(t as Throwable)
        }

        private fun handleError(t: Throwable) {}

        companion object {
            val instance = TabAdsErrorIgnorer<Any>()
        }
    }
}
