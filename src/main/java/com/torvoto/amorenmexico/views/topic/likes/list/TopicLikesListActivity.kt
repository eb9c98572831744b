/*
 * Shows the users who liked a topic, in a lazily paged list with a banner ad. The screen is
 * started with only the topic's object id. On create, it fetches the topic and then loads page 0
 * of its likes. After that, the adapter's lazy loader asks for the next pages as the user scrolls.
 * Page 0 replaces the adapter's data, and later pages are appended. The fetched topic is the state
 * shared by these steps: until it arrives, no page can load.
 */
package com.torvoto.amorenmexico.views.topic.likes.list

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.Toast

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.ads.BannerAd
import com.torvoto.amorenmexico.libs.LinearLazyLoader
import com.torvoto.amorenmexico.models.Favorite
import com.torvoto.amorenmexico.models.Topic
import com.parse.FindCallback
import com.parse.GetCallback
import com.parse.ParseException
import kotlinx.android.synthetic.main.activity_topic_likes_list.*

class TopicLikesListActivity : BaseActivity() {

    companion object {
        /**
         * Only the object id is passed, under the "topicId" key that onCreate reads back.
         */
        fun open(context: BaseActivity, topic: Topic) {
            val intent = Intent(context, TopicLikesListActivity::class.java)
            intent.putExtra("topicId", topic.objectId)
            context.startActivity(intent)
        }
    }

    // This stays null until the fetch succeeds, and loadLikesPage does nothing while it is null.
    private var topic: Topic? = null
    private lateinit var adapter: TopicLikesListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_likes_list)

        // Toolbar
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        // Recyclerviews
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = TopicLikesListAdapter(this, recyclerView)
        // The listener is attached before the topic arrives, so load requests made in that window
        // return without loading.
        adapter.getLazyLoader().setOnLoadMoreListener(loadMoreListener)
        recyclerView.adapter = adapter

        // Show progres bar
        showIndeterminateProgressBar()

        // Get topic
        Topic.find(intent.extras.getString("topicId"), object : GetCallback<Topic> {
            // On an error, no page is requested.
            override fun done(obj: Topic?, error: ParseException?) {
                if (error == null) {

                    topic = obj

                    // Load first page
                    loadLikesPage(0)
                } else {
                    hideIndeterminateProgressBar()
                    Toast.makeText(this@TopicLikesListActivity, error.localizedMessage, Toast.LENGTH_LONG).show()
                }
            }
        })

        // Banner
        BannerAd(this).load(banner)
    }

    // This is initialised when the activity is constructed, so it already exists when onCreate
    // hands it to the lazy loader.
    private val loadMoreListener: LinearLazyLoader.OnLoadMoreListener = object : LinearLazyLoader.OnLoadMoreListener {
        override fun onLoadMore() {
            // Load more items
            loadLikesPage(adapter.getLazyLoader().nextPage)
        }
    }

    // Requests one page of likes for the topic and passes the results to the adapter.
    private fun loadLikesPage(page: Int) {

        if (topic != null) {

            // Find Topic Page
            topic!!.findLikes(page, object : FindCallback<Favorite> {
                override fun done(objects: MutableList<Favorite>?, error: ParseException?) {
                    if (error == null) {

                        // Add items to adapter
                        hideWelcomeTextView()

                        // Later pages append to the list. Page 0 replaces the whole data set and
                        // shows an empty-state message when it returns no favorites.
                        if (page != 0) {
                            // On success the result list is assumed non-null.
                            adapter.addItems(adapter.bindItems(objects!!))                    }
                        else {

                            if (objects!!.size == 0) {
                                showWelcomeTextView(getString(R.string.there_are_no_favorites_yet))
                            }

                            adapter.updateDataSet(adapter.bindItems(objects))
                        }

                        // Hide progress bar
                        hideIndeterminateProgressBar()
                    } else {
                        hideIndeterminateProgressBar()
                        Toast.makeText(this@TopicLikesListActivity, error.localizedMessage, Toast.LENGTH_LONG).show()
                    }
                }
            })
        }
    }
}
