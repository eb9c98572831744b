/*
 * Shows a paged list of users who visited the profile. onCreate wires up the RecyclerView, the
 * adapter, a tap that opens the visitor's profile and an optional banner ad, then loads page 0.
 * When the adapter's lazy loader asks for more, loadMoreListener fetches the page it reports as
 * next. Page 0 replaces the list and sets the empty-state message, while later pages append. Every
 * subscription goes through addDisposable.
 */
package com.torvoto.amorenmexico.views.user.profilevisited

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.ads.AdsHelper
import com.torvoto.amorenmexico.base.ads.BannerAd
import com.torvoto.amorenmexico.base.cloud.ProfileVisitedController
import com.torvoto.amorenmexico.base.cloud.models.ProfileVisitedModel
import com.torvoto.amorenmexico.libs.LinearLazyLoader
import com.torvoto.amorenmexico.models.DiscoveryUser
import com.torvoto.amorenmexico.views.user.newprofile.NewProfileActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_profile_visited_list.*

class ProfileVisitedListActivity : BaseActivity() {
    private var recyclerView: RecyclerView? = null
    private var mProfileVisitedAdapter: ProfileVisitedAdapter? = null
    private var mWelcomeTextView: TextView? = null

    // Uses the adapter with !!; this holds because onCreate creates the adapter before registering
    // this listener on its lazy loader.
    private val loadMoreListener = object : LinearLazyLoader.OnLoadMoreListener {
        override fun onLoadMore() {
            loadPage(mProfileVisitedAdapter!!.lazyLoader.nextPage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_visited_list)

        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        recyclerView = findViewById<RecyclerView>(R.id.profile_visited_list_recycler_view)
        mWelcomeTextView = findViewById<TextView>(R.id.welcome_text_view)

        recyclerView!!.layoutManager = LinearLayoutManager(this)

        mProfileVisitedAdapter = ProfileVisitedAdapter(this, recyclerView)
        mProfileVisitedAdapter!!.lazyLoader.setOnLoadMoreListener(loadMoreListener)
        recyclerView!!.adapter = mProfileVisitedAdapter
        mProfileVisitedAdapter!!.setOnItemClickListener(object : ProfileVisitedAdapter.OnItemClickListener {
            override fun onClick(user: DiscoveryUser) {
                NewProfileActivity.open(this@ProfileVisitedListActivity, user)
            }
        })

        // Hidden until page 0 comes back empty; the text is set now so it is ready at that point.
        mWelcomeTextView!!.visibility = View.GONE
        mWelcomeTextView!!.setText(R.string.you_do_not_have_profile_visits_yet)

        // The ad check runs on the io scheduler and its result is handled on the main thread,
        // because the banner touches views; if the check fails, no ad is loaded.
        addDisposable(AdsHelper
                .shouldShowAdsAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer<Boolean> shouldShowAds@{
                            // Skips the banner when ads are off or the activity is already
                            // finishing, since the result can arrive late.
                            if (!it || isFinishing) return@shouldShowAds

                            val adView = findViewById<RelativeLayout>(R.id.ad_view)
                            BannerAd(this@ProfileVisitedListActivity).load(adView)
                        }, ErrorIgnoringConsumer.instance
                )
        )

        loadFirstPage()
    }

    // The spinner is shown only for the first page; later pages load without it, but every load
    // hides it on both success and error.
    private fun loadFirstPage() {
        showIndeterminateProgressBar()
        loadPage(0)
    }

    private fun loadPage(page: Int) {
        addDisposable(ProfileVisitedController
                .find(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer<List<ProfileVisitedModel>> {
                            // Page 0 replaces the data set and alone decides the empty-state text,
                            // shown only when the result is empty; later pages append and leave
                            // that text alone.
                            if (page == 0) {
                                mProfileVisitedAdapter!!.updateDataSet(ProfileVisitedAdapter.getItems(it))
                                if (it.isEmpty()) {
                                    mWelcomeTextView!!.visibility = View.VISIBLE
                                } else {
                                    mWelcomeTextView!!.visibility = View.GONE
                                }
                            } else {
                                mProfileVisitedAdapter!!.addItems(ProfileVisitedAdapter.getItems(it))
                            }
                            hideIndeterminateProgressBar()
                        }, Consumer<Throwable> {
                    hideIndeterminateProgressBar()
                }
                )
        )
    }

    companion object {
        /**
         * Opens this screen from any BaseActivity without extras, since the list is fetched here
         * by page.
         */
        fun open(activity: BaseActivity) {
            val intent = Intent(activity, ProfileVisitedListActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
