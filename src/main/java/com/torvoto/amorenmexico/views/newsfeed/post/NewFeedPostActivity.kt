/*
 * Shows one feed post, looked up by the id passed in the launching intent, as the only row of a
 * news feed list. onCreate sets up the list with ads turned off and reads the id.
 * observeAdsThenLoad then checks in the background whether ads are allowed, applies the answer to
 * the adapter and banner, and only then calls loadFeedPost. loadFeedPost fetches the post and
 * swaps it into the adapter. Both subscriptions go through addDisposable. open builds the intent
 * with the same extra key that onCreate reads.
 */
package com.torvoto.amorenmexico.views.newsfeed.post

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.ads.AdsHelper
import com.torvoto.amorenmexico.base.ads.nativead.NativeAd
import com.torvoto.amorenmexico.base.cloud.FeedPostController
import com.torvoto.amorenmexico.views.newsfeed.feed.NewsFeedAdapter
import com.torvoto.amorenmexico.views.newsfeed.feed.NewsFeedItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_new_feed_post.*

class NewFeedPostActivity : BaseActivity() {

    private var adapter: NewsFeedAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_feed_post)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = NewsFeedAdapter(this, recyclerView, NativeAd.Size.SIZE_320)
        adapter?.disableAds(true)
        recyclerView.adapter = adapter

        // Pull-to-refresh is turned off, so the swipe layout serves only as the loading spinner
        // shown by loadFeedPost.
        swipeRefreshLayout.isEnabled = false

        //read feedPostId
        val feedPostId = intent?.extras?.getString("feedPostId")
        // Without the extra, nothing is fetched and the list stays empty.
        feedPostId?.let { observeAdsThenLoad(it) }

    }

    /**
     * Ads start disabled. This checks in the background whether ads should be shown,
     * updates the adapter and banner accordingly, and then loads the post.
     */
    private fun observeAdsThenLoad(feedPostId: String) {

        val ads = AdsHelper.shouldShowAdsAsync()

        addDisposable(
            ads.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {

                    // Ads stay off unless the check emits true.
                    adapter?.disableAds(!it)

                    if (it)
                        showBanner()

                    // The post is loaded here after the adapter's ad state has been set, or from
                    // the error callback with ads left off.
                    loadFeedPost(feedPostId)

                }, Consumer<Throwable> { loadFeedPost(feedPostId) }))

    }

    private fun loadFeedPost(id: String) {

        swipeRefreshLayout.isRefreshing = true

        addDisposable(
            FeedPostController.get(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { output ->

                    val newFeedPost = NewsFeedItem(output)
                    // Replaces the whole data set with a one-item list, so each load leaves
                    // exactly this post in the list.
                    adapter?.updateDataSet(arrayListOf(newFeedPost))
                    swipeRefreshLayout.isRefreshing = false

                }, Consumer {
                    // On failure the spinner is stopped and the list keeps whatever it already
                    // held.
                    swipeRefreshLayout.isRefreshing = false
                })
        )

    }

    companion object {

        fun open(context: BaseActivity, id: String) {

            val intent = Intent(context, NewFeedPostActivity::class.java)
            // The key must match the one read in onCreate, or the activity opens empty.
            intent.putExtra("feedPostId", id)
            context.startActivity(intent)

        }

    }

}
