/*
 * Shows the logged-in user's own topics in a paged, pull-to-refresh list sorted by latest reply.
 * Startup and each refresh first fetch the portal through the Application, store it, then load
 * page 0. Scrolling near the end makes the adapter's lazy loader ask for the next page, which
 * reuses that stored portal. Page 0 replaces the adapter contents while later pages are appended,
 * and an empty first page reveals a message saying no topics exist yet. Tapping a row opens that
 * topic's screen.
 */
package com.torvoto.amorenmexico.views.topic.my;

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
import com.torvoto.amorenmexico.models.Portal;
import com.torvoto.amorenmexico.models.Topic;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.views.topic.list.TopicsListAdapter;
import com.torvoto.amorenmexico.views.topic.topic.TopicActivity;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;

import java.util.List;

public class MyTopicsListActivity extends BaseActivity {
    private Portal portal;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private TextView welcomeTextView2;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TopicsListAdapter adapter;
    /**
     * Created along with the activity, but it reads adapter only when invoked, after onCreate has
     * assigned it. It also relies on portal having been set by an earlier successful isUserLogged.
     */
    private LinearLazyLoader.OnLoadMoreListener loadMoreListener = new LinearLazyLoader.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadTopics(adapter.getLazyLoader().getNextPage());
        }
    };

    public static void open(BaseActivity activity) {
        Intent intent = new Intent(activity, MyTopicsListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topics_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setBackArrow(toolbar);

        recyclerView = (RecyclerView) findViewById(R.id.topics_list_recycler_view);
        welcomeTextView2 = (TextView) findViewById(R.id.welcome_text_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        welcomeTextView2.setText(getString(R.string.you_have_not_created_any_topic_yet));

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Uses the SIMPLE row type with NativeAd.Size.SIZE_100. The load-more listener can only be
        // attached after this line, because it is reached through adapter.getLazyLoader().
        adapter = new TopicsListAdapter(this, recyclerView, TopicsListAdapter.Type.SIMPLE, NativeAd.Size.SIZE_100);
        recyclerView.setAdapter(adapter);
        adapter.getLazyLoader().setOnLoadMoreListener(loadMoreListener);

        // The progress bar stays visible until a topic page loads successfully; it is hidden in
        // loadTopics, not here.
        showIndeterminateProgressBar();

        adapter.setOnItemClickListener(new TopicsListAdapter.OnItemClickListener() {
            @Override public void onTopicItemClick(Topic topic) {
                TopicActivity.open(getActivity(), topic.getObjectId(), topic.getTitle());
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                isUserLogged();
            }
        });

        isUserLogged();
    }

    /**
     * Only on success is the list made visible, the portal stored and page 0 reloaded. On error
     * the progress bar and the refresh spinner are stopped.
     */
    private void isUserLogged() {
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override public void done(Portal portal, ParseException e) {
                if (e == null) {
                    recyclerView.setVisibility(View.VISIBLE);

                    MyTopicsListActivity.this.portal = portal;
                    loadTopics(0);
                } else {
                    hideIndeterminateProgressBar();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void loadTopics(final int page) {
        User user = User.Companion.getLoggedUser();

        user.findMyTopics(portal, page, Topic.TopicSort.LAST_REPLY_CREATED_AT, new FindCallback<Topic>() {
            @Override public void done(List<Topic> topics, ParseException e) {
                if (e == null) {
                    hideIndeterminateProgressBar();

                    // Example: a refresh requests page 0, so the adapter's items are replaced. The
                    // lazy loader's next page, say 1, adds its topics after the existing ones.
                    if (page == 0) {
                        adapter.updateDataSet(adapter.getTopicsListItems(topics));
                    } else {
                        adapter.addItems(adapter.getTopicsListItems(topics));
                    }

                    if (page == 0 && topics.size() == 0) {
                        welcomeTextView2.setVisibility(View.VISIBLE);
                    } else if (page == 0) {
                        welcomeTextView2.setVisibility(View.GONE);
                    }
                }

                // Runs whether or not the query failed, so a pull-to-refresh spinner stops once
                // the topic query answers.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
