/*
 * Shows the logged-in user's favorite topics for the current portal as a list that loads more
 * pages on scroll. onCreate sets up the adapter and the refresh handler, then loadPortal fetches
 * the portal and, on success, loadFavorites(0) fetches the first page. Later pages come from the
 * lazy loader's load-more callback with a nonzero skip. The portal field is shared state that
 * loadFavorites reads, so loadPortal must have stored it before any page is requested. Pulling to
 * refresh, or returning from a topic with an OK result, restarts the whole chain from the portal.
 */
package com.torvoto.amorenmexico.views.topic.favorites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.base.ads.nativead.NativeAd;
import com.torvoto.amorenmexico.libs.LinearLazyLoader;
import com.torvoto.amorenmexico.models.Favorite;
import com.torvoto.amorenmexico.models.Portal;
import com.torvoto.amorenmexico.models.Topic;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.views.topic.list.TopicsListAdapter;
import com.torvoto.amorenmexico.views.topic.topic.TopicActivity;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

public class FavoritesListActivity extends BaseActivity {

    private TextView welcomeTextView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TopicsListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Portal portal;

    /**
     * Appends the next page. The adapter already exists here because this listener is only
     * registered in onCreate, after the adapter is built.
     */
    private LinearLazyLoader.OnLoadMoreListener onLoadMoreListener = new LinearLazyLoader.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadFavorites(adapter.getLazyLoader().getNextPage());
        }
    };

    /**
     * Starts the screen with no extras; everything it shows is fetched at runtime.
     */
    public static void open(BaseActivity activity) {
        Intent intent = new Intent(activity, FavoritesListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topics_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setBackArrow(toolbar);

        recyclerView = findViewById(R.id.topics_list_recycler_view);
        welcomeTextView = findViewById(R.id.welcome_text_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        // Empty-state text is set up front, but its visibility is only decided by loadFavorites
        // after a first-page load.
        welcomeTextView.setText(getString(R.string.you_dont_have_favorites_yet));
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new TopicsListAdapter(this, recyclerView, TopicsListAdapter.Type.SIMPLE, NativeAd.Size.SIZE_100);
        recyclerView.setAdapter(adapter);
        adapter.getLazyLoader().setOnLoadMoreListener(onLoadMoreListener);

        // The spinner stays up until the first favorites response arrives or the portal request
        // fails.
        showIndeterminateProgressBar();
        adapter.setOnItemClickListener(new TopicsListAdapter.OnItemClickListener() {
            @Override
            public void onTopicItemClick(Topic topic) {
                // Passes 4000, the same value onActivityResult checks before reloading the list.
                TopicActivity.open(getActivity(), topic.getObjectId(), topic.getTitle(), 4000);
            }
        });

        loadPortal();

        // A refresh fetches the portal again rather than just the list, then reloads from the
        // first page.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                loadPortal();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result paired with 4000 triggers a reload from the first page; any other
        // result leaves the list as it is.
        if (requestCode == 4000 && resultCode == Activity.RESULT_OK) {
            loadPortal();
        }
    }

    private void loadPortal() {
        // Both done overloads route to handlePortal, so the outcome is handled the same way
        // whichever one is invoked.
        Application.Companion.getInstance().getPortal(new GetCallback() {
            @Override
            public void done(ParseObject parseObject, ParseException e) {
                handlePortal((Portal)parseObject, e);
            }

            @Override
            public void done(Object object, Throwable e) {
                handlePortal((Portal)object, (ParseException)e);
            }

            public void handlePortal(Portal portal, ParseException e) {
                if (e == null) {
                    recyclerView.setVisibility(View.VISIBLE);
                    FavoritesListActivity.this.portal = portal;
                    loadFavorites(0);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // On failure no favorites request is made; only the spinner and the refresh
                    // indicator are cleared.
                    hideIndeterminateProgressBar();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void loadFavorites(int skip) {
        // Uses the portal stored by loadPortal. skip is 0 for a fresh list, or the lazy loader's
        // next-page value for an append.
        User.Companion.getLoggedUser().findFavoriteTopics(portal, skip, new FindCallback<Favorite>() {
            public void done(List<Favorite> favorites, ParseException e) {
                // The spinner is hidden on every response, success or error. Errors are otherwise
                // dropped, and the current list stays as it was.
                hideIndeterminateProgressBar();
                if (e == null) {

                    // Each Favorite is unwrapped to its topic so the shared topics adapter can
                    // render it; the order of the response is kept.
                    List<Topic> topics = new ArrayList<Topic>();
                    for (Favorite favorite : favorites) {
                        topics.add(favorite.getTopic());
                    }

                    // skip 0 replaces the whole list, for example after a refresh; any other skip
                    // appends to the rows already shown.
                    if (skip == 0) {
                        adapter.updateDataSet(adapter.getTopicsListItems(topics));
                    } else {
                        adapter.addItems(adapter.getTopicsListItems(topics));
                    }

                    // The empty state is decided only on the first page. Zero favorites at skip 0
                    // shows the message; an empty later page leaves it unchanged.
                    if (skip == 0 && favorites.size() == 0) {
                        welcomeTextView.setVisibility(View.VISIBLE);
                    } else if (skip == 0) {
                        welcomeTextView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
