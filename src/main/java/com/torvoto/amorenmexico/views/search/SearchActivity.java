/*
 * Searches topics by keyword within the current portal and lists the results in pages. A search
 * term can come from the launching Intent or from the toolbar SearchView. Either way, startSearch
 * requests page 0, which replaces the list, while the lazy loader requests later pages, which are
 * appended. A swipe refresh reloads page 0. Every load depends on the portal, which arrives
 * asynchronously from the Application, and loads are skipped until it does. For that reason both
 * the portal callback and onCreateOptionsMenu start the search when a term is already known.
 */
package com.torvoto.amorenmexico.views.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Analytics;
import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.LinearLazyLoader;
import com.torvoto.amorenmexico.models.Portal;
import com.torvoto.amorenmexico.models.Topic;
import com.torvoto.amorenmexico.views.topic.list.TopicsListAdapter;
import com.torvoto.amorenmexico.views.topic.topic.TopicActivity;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;

import java.util.List;

public class SearchActivity extends BaseActivity {

    /**
     * open writes this Intent extra key and onCreate reads it back.
     */
    public static final String PARAM_SEARCH_TERM = "searchTerm";

    public static void open(BaseActivity currentActivity, String searchTerm) {
        Intent intent = new Intent(currentActivity, SearchActivity.class);
        intent.putExtra(PARAM_SEARCH_TERM, searchTerm);
        currentActivity.startActivity(intent);
    }

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TopicsListAdapter adapter;
    private Toolbar toolbar;
    private SearchView searchView;
    private TextView welcomeTextView;

    /**
     * Set by the getPortal callback. startSearch and loadTopics return early while it is null.
     */
    private Portal portal;

    /**
     * Holds the last submitted term, trimmed. Stays null if none was passed in and none has been
     * submitted.
     */
    private String searchTerm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topics_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setBackArrow(toolbar);

        if ((getIntent() != null) && (getIntent().getExtras() != null)) {
            searchTerm = getIntent().getExtras().getString(PARAM_SEARCH_TERM);
        }

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.topics_list_recycler_view);
        welcomeTextView = (TextView) findViewById(R.id.welcome_text_view);
        // startSearch hides this text, and loadTopics shows it again only when page 0 comes back
        // empty.
        welcomeTextView.setText(getString(R.string.no_results_found));

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TopicsListAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TopicsListAdapter.OnItemClickListener() {
            @Override
            public void onTopicItemClick(Topic topic) {
                TopicActivity.open(getActivity(), topic.getObjectId(), topic.getTitle());
            }
        });
        // Later pages come from the lazy loader, which calls onLoadMoreListener when more items
        // are needed.
        adapter.getLazyLoader().setOnLoadMoreListener(onLoadMoreListener);

        // When the portal arrives after the menu has been created, this call is what starts the
        // initial search. If the lookup fails, portal stays null and every later load is skipped.
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal object, ParseException e) {
                if (e == null) {
                    portal = object;
                    if (searchTerm != null) {
                        startSearch();
                    }
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads page 0 with the current term, so it replaces the list rather
                // than appending to it.
                loadTopics(0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The menu may not exist yet on the first resume, so searchView can still be null here.
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar_search, menu);

        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        // Expands the search field right away, so the user can type without tapping the icon
        // first.
        searchView.onActionViewExpanded();
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Blank or whitespace-only queries are ignored, but the action view still
                // collapses. Returning false leaves the default submit handling to the SearchView.
                if (query.trim().length() > 0) {
                    searchTerm = query.trim();
                    searchView.clearFocus();
                    startSearch();
                    Analytics.getInstance().trackSearch(searchTerm);
                }
                toolbar.collapseActionView();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }
        });
        // Fills the field with a term received from the Intent. Passing true also submits it
        // through the listener above. The search itself runs only if the portal has already
        // arrived.
        if (searchTerm != null) {
            searchView.setQuery(searchTerm, true);
            searchView.clearFocus();
            startSearch();
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The progress bar shown here is hidden again when the request's callback runs.
     */
    private void startSearch() {
        if (portal == null) {
            return;
        }
        loadTopics(0);
        welcomeTextView.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        showIndeterminateProgressBar();
    }

    /**
     * Page 0 replaces the adapter contents and reveals the no-results text if the list is empty,
     * while any other page appends. For example, a lazy-load call with page 2 adds its topics
     * below the existing ones. On error, the localized message is toasted and the list is left
     * unchanged. Whenever the callback runs, it stops the refresh spinner.
     */
    private void loadTopics(final int page) {
        if (portal == null) {
            return;
        }
        Topic.findByKeywords(portal, searchTerm, page, new FindCallback<Topic>() {
            @Override
            public void done(List<Topic> object, ParseException e) {
                hideIndeterminateProgressBar();
                if (e == null) {
                    if (page == 0) {
                        if (object.size() == 0) {
                            welcomeTextView.setVisibility(View.VISIBLE);
                        }
                        adapter.updateDataSet(adapter.getTopicsListItems(object));
                    } else {
                        adapter.addItems(adapter.getTopicsListItems(object));
                    }
                } else {
                    Toast.makeText(SearchActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private LinearLazyLoader.OnLoadMoreListener onLoadMoreListener = new LinearLazyLoader.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Requests the page that the lazy loader reports as next, and loadTopics appends the
            // result.
            loadTopics(adapter.getLazyLoader().getNextPage());
        }
    };

}
