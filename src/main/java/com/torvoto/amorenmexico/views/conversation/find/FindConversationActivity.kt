/*
 * Shows a searchable list of conversations that updates as the user types. When the options menu
 * builds the search view, each query-text change runs a search. The search loads conversations
 * from the in-memory cache, or from RoomConversation.findSingle on the IO scheduler, and filters
 * them by title. It then builds list items and a DiffUtil result off the main thread and applies
 * both to the adapter on the main thread. The conversations list is the cache that all searches
 * share, and AutoDispose ties every subscription to scopeProvider.
 */
package com.torvoto.amorenmexico.views.conversation.find

import android.os.Bundle
import android.support.v7.util.DiffUtil
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SearchView
import android.view.Menu
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.models.room.RoomConversation
import com.torvoto.amorenmexico.views.conversation.list.normal.ConversationsNormalListAdapter
import com.torvoto.amorenmexico.views.conversation.list.normal.ConversationsNormalListItem
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView
import com.uber.autodispose.AutoDispose
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_find_conversation.*

class FindConversationActivity : BaseActivity() {

    // Empty until the first load succeeds; if that load returns nothing, the list stays empty and
    // every later query loads again.
    @Volatile
    private var conversations = ArrayList<RoomConversation>()
    private var searchDisposable: Disposable? = null
    private lateinit var adapter: ConversationsNormalListAdapter
    private lateinit var searchView: SearchView

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_conversation)

        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        recyclerView.layoutManager = LinearLayoutManager(this)
        // Must exist before the menu is created, because the search view's first emission calls
        // searchConversations, which uses the adapter.
        adapter = ConversationsNormalListAdapter(this, recyclerView, false)
        recyclerView.adapter = adapter
        // Choosing any conversation closes this screen.
        adapter.setOnConversationClickListener { finish() }
        // Stays visible until the first search finishes.
        showIndeterminateProgressBar()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_find_conversation, menu)
        val searchItem = menu.findItem(R.id.action_search)
        searchView = searchItem.actionView as SearchView
        setupSearchView()
        return true
    }

    private fun setupSearchView() {
        // Opens the search field at once so the user can type without tapping the icon.
        searchView.onActionViewExpanded()
        // An empty query keeps every conversation with a non-null title, since "" is contained in
        // any string; returning true consumes the close event.
        searchView.setOnCloseListener {
            searchConversations("")
            true
        }

        // RxBinding emits the current query on subscription and then each change, with no
        // debounce, so every keystroke starts its own search.
        RxSearchView.queryTextChanges(searchView)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable<CharSequence>(scopeProvider))
                .subscribe({ searchConversations(it.toString()) }, ignoreError)
    }

    // Uses the cached conversations if present, otherwise loads them, then filters by title
    private fun loadFilteredConversations(query: String): Single<List<RoomConversation>> =
            (if (conversations.isNotEmpty()) Single.just<List<RoomConversation>>(conversations)
            else RoomConversation.findSingle()
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess {
                        // Replaces the shared cache with a new list, so later queries filter it
                        // without loading again.
                        conversations = ArrayList(it)
                    })
                    .map(ConversationFilter(query))

    private fun searchConversations(query: String) {
        showIndeterminateProgressBar()
        hideWelcomeTextView()
        adapter.clearAll()
        // Filled on a background thread inside flatMap and read on the main thread in subscribe,
        // so the diff and the adapter update use the same items.
        val newList = ArrayList<ConversationsNormalListItem>()
        searchDisposable?.dispose()
        searchDisposable = loadFilteredConversations(query)
                .flatMap { list ->
                    newList.addAll(ConversationsNormalListAdapter.getConversationListItemsByRoom(list))
                    // Produces the DiffResult that updateDataSet later applies together with
                    // newList.
                    adapter.calculateDiff(newList)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable<DiffUtil.DiffResult>(scopeProvider))
                .subscribe({
                    adapter.updateDataSet(it, newList)
                    // A query that matches nothing shows the "no results" text instead of an empty
                    // list.
                    if (newList.isEmpty()) showWelcomeTextView(getString(R.string.no_results_found))
                    else hideWelcomeTextView()
                    hideIndeterminateProgressBar()
                }, { hideIndeterminateProgressBar() })
    }


    // Error handler for the query-text stream; any error ends that stream and is discarded.
    private object ignoreError : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ignoreError(t)
        }

        fun ignoreError(e: Throwable) {}
    }

    private class ConversationFilter(private val query: String) : Function<List<RoomConversation>, List<RoomConversation>> {
        override fun apply(t: List<RoomConversation>): List<RoomConversation> = filterByTitle(t)

        /**
         * Case-insensitive substring match, and a null title never matches; for example, query
         * "ANA" matches title "Mariana".
         */
        fun filterByTitle(list: List<RoomConversation>): List<RoomConversation> = list.filter { it.title?.toLowerCase()?.contains(query.toLowerCase()) == true }

    }

    companion object {

        /**
         * Starts this screen through the caller's BaseActivity.open.
         */
        fun open(context: BaseActivity) {
            context.open(FindConversationActivity::class.java)
        }
    }
}
