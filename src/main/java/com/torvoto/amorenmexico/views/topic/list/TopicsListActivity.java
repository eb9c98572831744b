/*
 * Lists the topics of one forum, with a button for creating a topic and a search field in the
 * toolbar. onCreate fetches the portal, then initList builds the adapter from the portal's ad
 * settings and looks up the forum named in the intent extras. Once the forum is found, showTopics
 * reveals the list and loadTopics(0) fetches the first page; the lazy loader requests later pages.
 * The forum field is shared by refresh, the create button and result handling, and stays null
 * until the lookup succeeds. If the intent asks for the topic creator, the activity opens it as
 * soon as the forum is known and finishes without showing the list.
 */
package com.torvoto.amorenmexico.views.topic.list;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.base.ads.nativead.NativeAd;
import com.torvoto.amorenmexico.libs.LinearLazyLoader;
import com.torvoto.amorenmexico.models.Forum;
import com.torvoto.amorenmexico.models.Portal;
import com.torvoto.amorenmexico.models.Topic;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.views.login.LoginActivity;
import com.torvoto.amorenmexico.views.search.SearchActivity;
import com.torvoto.amorenmexico.views.topic.creator.TopicCreatorActivity;
import com.torvoto.amorenmexico.views.topic.topic.TopicActivity;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

public class TopicsListActivity extends BaseActivity implements TopicsListAdapter.OnItemClickListener {

    private FloatingActionButton floatingActionButton;
    private TextView welcomeTextView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TopicsListAdapter adapter;
    private Forum forum;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Portal portal;
    private Toolbar toolbar;

    /**
     * Appends the page that the adapter's lazy loader reports as next; loadTopics treats this
     * value as a nonzero skip.
     */
    private LinearLazyLoader.OnLoadMoreListener onLoadMoreListener = new LinearLazyLoader.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadTopics(adapter.getLazyLoader().getNextPage());
        }
    };

    /**
     * These extras are read back in initList: forumId for the lookup, forumName as the title right
     * away, and openTopicCreator to go straight to the creator.
     */
    public static void open(BaseActivity activity,
                            String forumId,
                            String forumName,
                            boolean openTopicCreator) {
        Intent intent = new Intent(activity, TopicsListActivity.class);
        intent.putExtra("forumId", forumId);
        intent.putExtra("forumName", forumName);
        intent.putExtra("openTopicCreator", openTopicCreator);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topics_list);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setBackArrow(toolbar);

        floatingActionButton = findViewById(R.id.add_topic_floating_action_button);
        recyclerView = findViewById(R.id.topics_list_recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        welcomeTextView = findViewById(R.id.welcome_text_view);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull before the forum has loaded is cancelled at once, because loadTopics
                // reads the forum.
                if (forum != null) {
                    swipeRefreshLayout.setRefreshing(true);
                    loadTopics(0);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // openTopicCreator reads the forum, which is set once the lookup in initList
                // succeeds.
                openTopicCreator();
            }
        });

        // The spinner covers the portal fetch, the forum lookup and the first page. It is hidden
        // when the first topics arrive or when any of these steps fails.
        showIndeterminateProgressBar();
        // initList reads the portal's ad settings, so it runs only after the portal has been
        // stored.
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                if (e == null) {
                    TopicsListActivity.this.portal = portal;
                    initList();
                } else {
                    hideIndeterminateProgressBar();
                    Toast.makeText(TopicsListActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void initList() {
        //-----------------
        // List
        //-----------------

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The ad size is chosen in two steps: tablets get SIZE_400, other devices the portal's
        // size, and a small screen then overrides either to SIZE_132. For example, a device that
        // is both a tablet and small ends with SIZE_132, while a normal phone uses the portal's
        // size.
        NativeAd.Size topicsListNativeAdSize = portal.getAndroidAds().getTopicsListNativeAdSize();
        final NativeAd.Size adSize = isTablet() ? NativeAd.Size.SIZE_400 : topicsListNativeAdSize;
        final NativeAd.Size smallScreenAdSize = isSmallScreen() ? NativeAd.Size.SIZE_132 : adSize;
        adapter = new TopicsListAdapter(this, recyclerView, smallScreenAdSize);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.getLazyLoader().setOnLoadMoreListener(onLoadMoreListener);

        //-----------------
        // Forum
        //-----------------

        final String forumId = getIntent().getExtras().getString("forumId");
        // getExtras is dereferenced directly, so this screen expects to be started through open,
        // which always sets these extras.
        String forumName = getIntent().getExtras().getString("forumName");
        setTitle(forumName);
        // Defaults to false when the extra is missing, which gives the normal list.
        final boolean openTopicCreator = getIntent() != null && getIntent().getBooleanExtra("openTopicCreator", false);
        // Both done overloads route to handleForum, so either invocation path is handled the same
        // way.
        Forum.findOne(forumId, new GetCallback() {
            @Override
            public void done(ParseObject parseObject, ParseException e) {
                handleForum((Forum)parseObject, e);
            }

            @Override
            public void done(Object object, Throwable e) {
                handleForum((Forum)object, (ParseException)e);
            }

            public void handleForum(Forum forum, ParseException e) {
                if (e == null) {
                    TopicsListActivity.this.forum = forum;
                    // In creator mode the list is never shown and the activity finishes right
                    // after starting the next screen. That screen is the login screen when no user
                    // is logged in.
                    if (openTopicCreator) {
                        openTopicCreator();
                        finish();
                    } else {
                        showTopics();
                    }
                } else {
                    // On failure the forum stays null, so later refreshes and creator results are
                    // ignored.
                    hideIndeterminateProgressBar();
                    Toast.makeText(TopicsListActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from the first page only for an OK result with 4002, and only once a forum is
        // known, since showTopics reaches loadTopics, which reads it.
        if (requestCode == 4002 && resultCode == Activity.RESULT_OK && forum != null) {
            showTopics();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_toolbar_default, menu);

        // Binds the search action to this activity's searchable configuration so the system search
        // settings apply.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Collapses the search field before opening the search screen, so the toolbar is
                // back to normal when the user returns.
                toolbar.collapseActionView();
                SearchActivity.open(getActivity(), query);
                // Returning false leaves the SearchView free to run its default submit handling as
                // well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    private void openTopicCreator() {
        // Callers must have a non-null forum here, because its id is passed to the creator.
        // Logged-out users get the login screen instead.
        if (User.Companion.isLogged()) {
            TopicCreatorActivity.open(getActivity(), forum.getObjectId());
        } else {
            LoginActivity.Companion.open(getActivity());
        }
    }

    @Override
    public void onTopicItemClick(Topic topic) {
        TopicActivity.open(getActivity(), topic.getObjectId(), topic.getTitle());
    }

    /**
     * Shared by the first load after the forum lookup and by the reload after an OK creator
     * result. Both need the forum set first.
     */
    private void showTopics() {
        floatingActionButton.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        loadTopics(0);
    }

    private void loadTopics(final int skip) {
        // skip 0 refetches the first page and replaces the list; any other value appends.
        forum.findTopics(skip, new FindCallback<Topic>() {

            @Override
            public void done(List<Topic> topics, ParseException e) {
                // The spinner and the refresh indicator are cleared on every response, whether it
                // succeeded or failed.
                hideIndeterminateProgressBar();
                swipeRefreshLayout.setRefreshing(false);
                if (e == null) {
                    // The empty-state message is updated only on the first page. An empty later
                    // page neither shows nor hides it.
                    if (skip == 0) {
                        adapter.updateDataSet(adapter.getTopicsListItems(topics));
                        if (topics.size() == 0) {
                            welcomeTextView.setVisibility(View.VISIBLE);
                        } else {
                            welcomeTextView.setVisibility(View.GONE);
                        }
                    } else {
                        adapter.addItems(adapter.getTopicsListItems(topics));
                    }
                } else {
                    // Errors are shown as a toast, and the list keeps its previous content.
                    Toast.makeText(TopicsListActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
