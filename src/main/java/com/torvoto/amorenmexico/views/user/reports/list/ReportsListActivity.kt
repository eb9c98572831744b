/*
 * Shows a paged list of reports of one chosen type, with a spinner to switch between user
 * complaints, feedback and topic complaints. onCreate wires a ReportsListAdapter to the recycler
 * view, hooks the adapter's lazy loader to loadMoreListener, and makes the first load. loadByType
 * fetches one page through Report.findAll and either replaces or extends the adapter's rows.
 * currentType is shared state: the spinner writes it, and the load-more callback reads it so that
 * later pages stay on the selected type.
 */
package com.torvoto.amorenmexico.views.user.reports.list

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.LinearLazyLoader
import com.torvoto.amorenmexico.models.Report
import com.torvoto.amorenmexico.models.Topic
import com.torvoto.amorenmexico.views.topic.topic.TopicActivity
import com.parse.FindCallback
import com.parse.ParseException
import kotlinx.android.synthetic.main.activity_reports_list.*

class ReportsListActivity : BaseActivity() {

    var adapter: ReportsListAdapter? = null
    // Holds a report type string that the adapter also compares against. It starts as
    // "userComplaint" so that it matches spinner position 0.
    var currentType = "userComplaint"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reports_list)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = ReportsListAdapter(this, recyclerView)
        // Once the list scrolls far enough, the lazy loader calls loadMoreListener, which requests
        // the next page.
        adapter!!.lazyLoader.setOnLoadMoreListener(loadMoreListener)
        recyclerView.adapter = adapter
        // Only topic-complaint rows call this. They pass the report's topic, so a tap opens that
        // topic.
        adapter?.onItemClickListener = { topic: Topic ->
            TopicActivity.open(activity, topic.objectId, topic.title)
        }

        val items = ArrayList<String>()
        items.add("User complaint")
        items.add("FeedBack")
        items.add("Topic complaint")

        val adapterSpinner = ArrayAdapter(this, R.layout.item_reports_list_spinner_type_item, items)
        adapterSpinner.setDropDownViewResource(R.layout.view_spinner_dropdown_adapter)
        chooseTypeSpinner.adapter = adapterSpinner
        chooseTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Every new selection restarts at page 0, which clears the rows of the previous type.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
                // Spinner positions follow the order of the items above
                when (position) {
                    0 -> { currentType = "userComplaint" }
                    1 -> { currentType = "feedback" }
                    2 -> { currentType = "complaint" }
                }
                loadByType(currentType, 0)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        loadByType(currentType, 0)
    }

    // Page 0 clears the list and replaces its contents; later pages are appended
    fun loadByType(type: String, page: Int) {
        if (page == 0) {
            adapter?.clear()
            // The progress indicator is shown only for a first-page load.
            showIndeterminateProgressBar()
        }
        // The query is asynchronous and fetches one page of reports of the given type.
        Report.findAll(page, type, object : FindCallback<Report> {
            override fun done(objects: List<Report>?, e: ParseException?) {
                // Responses for a type that is no longer selected are ignored. The callback hides
                // the progress indicator and fills the list only when e is null.
                if (type != currentType) return
                hideIndeterminateProgressBar()
                if (e == null) {
                    if (page == 0) {
                        adapter?.updateDataSet(ReportsListAdapter.bindItems(objects))
                    } else {
                        adapter?.addItems(ReportsListAdapter.bindItems(objects))
                    }
                } else {
                    Toast.makeText(this@ReportsListActivity, e.message, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    // This property initializer runs when the activity is constructed, before onCreate, so the
    // listener already exists when onCreate registers it.
    private val loadMoreListener = object : LinearLazyLoader.OnLoadMoreListener {
        override fun onLoadMore() {
            // The lazy loader supplies the page number, and currentType keeps pagination on the
            // selected type.
            loadByType(currentType, adapter!!.lazyLoader.nextPage)
        }
    }

    companion object {
        fun open(activity: BaseActivity) {
            val intent = Intent(activity, ReportsListActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
