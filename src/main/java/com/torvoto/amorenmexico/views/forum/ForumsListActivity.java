/*
 * Shows a list of forums and moves deeper on click. When the intent carries a parent forum id it
 * lists that forum's subforums; otherwise it lists the forums of the application's Portal.
 * onCreate sets up the adapter and reads the extras, then asynchronously fetches the parent Forum
 * or the Portal, stores it, and loads the first page into the adapter. The progress bar shown at
 * start is hidden on either outcome. The openTopicCreator and disableAds flags are forwarded to
 * every screen opened from here, and in topic-creator mode each screen finishes itself after
 * opening the next.
 */
package com.torvoto.amorenmexico.views.forum;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.Logger;
import com.torvoto.amorenmexico.models.Forum;
import com.torvoto.amorenmexico.models.Portal;
import com.torvoto.amorenmexico.views.search.SearchActivity;
import com.torvoto.amorenmexico.views.topic.list.TopicsListActivity;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

/**
 * ForumsListActivity class
 */
public class ForumsListActivity extends BaseActivity implements ForumsListAdapter.OnItemClickListener {

    public final static String PARAM_PARENT_FORUM_ID = "parentForumId";
    public final static String PARAM_PARENT_FORUM_NAME = "parentForumName";

    /**
     * Same key string as the literal that both open methods write, so onCreate reads back what
     * they put in the intent.
     */
    public final static String PARAM_DISABLE_ADS = "disableAds";

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ForumsListAdapter adapter;

    private Toolbar toolbar;
    private Portal portal;
    private Forum forum;

    /**
     * Read from the extras in onCreate and forwarded on each forum click; when true, this screen
     * finishes after opening the next one.
     */
    private boolean openTopicCreator = false;
    private boolean disableAds = false;

    /**
     * Open.
     *
     * @param baseActivity the base activity
     * @param openTopicCreator the open topic creator
     * @param disableAds the disable ads
     */
    public static void open(BaseActivity baseActivity, boolean openTopicCreator, boolean disableAds) {
        // No forum id is added, so onCreate takes the Portal branch and lists top-level forums.
        Intent intent = new Intent(baseActivity, ForumsListActivity.class);

        intent.putExtra("openTopicCreator", openTopicCreator);
        intent.putExtra("disableAds", disableAds);

        baseActivity.startActivity(intent);
    }

    /**
     * Open.
     *
     * @param baseActivity the base activity
     * @param forumId the forum id
     * @param forumName the forum name
     * @param openTopicCreator the open topic creator
     * @param disableAds the disable ads
     */
    public static void open(BaseActivity baseActivity, String forumId, String forumName, boolean openTopicCreator, boolean disableAds) {
        // The forum id makes onCreate fetch that forum and list its subforums, and the name
        // becomes the title.
        Intent intent = new Intent(baseActivity, ForumsListActivity.class);

        intent.putExtra(PARAM_PARENT_FORUM_ID, forumId);
        intent.putExtra(PARAM_PARENT_FORUM_NAME, forumName);
        intent.putExtra("openTopicCreator", openTopicCreator);
        intent.putExtra("disableAds", disableAds);

        baseActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forums_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        setBackArrow(toolbar);

        recyclerView = findViewById(R.id.forums_list_recycler_view);

        // Shown before any fetch starts; the callbacks hide it on error or on the first page's
        // result.
        this.showIndeterminateProgressBar();

        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new ForumsListAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
        adapter.setNativeAdOffset(12);

        // Get intent parameters
        String parentForumId = null;
        String parentForumName = null;

        // Extras are null when the activity is started without any, which is why every read below
        // is guarded.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            parentForumId = extras.getString(PARAM_PARENT_FORUM_ID);
        }

        if (extras != null) {
            parentForumName = extras.getString(PARAM_PARENT_FORUM_NAME);
        }

        openTopicCreator = extras != null && extras.getBoolean("openTopicCreator", false);

        // The choose_topic title is set first, so a parent forum name set just after replaces it
        // on subforum screens.
        if (openTopicCreator) {
            this.setTitle(R.string.choose_topic);
        }

        if (parentForumName != null) {
            this.setTitle(parentForumName);
        }

        if (parentForumId != null) {
            // Both done overloads funnel into handleForum, so success and failure are handled the
            // same way whichever one is called.
            Forum.findOne(parentForumId, new GetCallback() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    handleForum((Forum) parseObject, e);
                }

                @Override
                public void done(Object o, Throwable throwable) {
                    handleForum((Forum) o, (ParseException) throwable);
                }

                public void handleForum(Forum forum, ParseException e) {
                    if (e == null) {
                        // The forum must be stored before loadSubforums runs, because that method
                        // reads this.forum.
                        ForumsListActivity.this.forum = forum;

                        ForumsListActivity.this.loadSubforums(0);
                    } else {
                        ForumsListActivity.this.hideIndeterminateProgressBar();
                    }
                }
            });
        } else {
            // Top-level case: the Portal is fetched from the Application singleton.
            Application.Companion.getInstance().getPortal(new GetCallback() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    handlePortal((Portal) parseObject, e);
                }

                @Override
                public void done(Object o, Throwable throwable) {
                    handlePortal((Portal) o, (ParseException) throwable);
                }

                public void handlePortal(Portal portal, ParseException e) {
                    if (e == null) {
                        // Stored before loadForums runs, because that method reads this.portal.
                        ForumsListActivity.this.portal = portal;

                        ForumsListActivity.this.loadForums(0);
                    } else {
                        ForumsListActivity.this.hideIndeterminateProgressBar();
                    }
                }
            });
        }

        // When set, ads are turned off in the adapter, and the flag is passed on to subforum
        // screens in onForumItemClick.
        if (this.getIntent() != null) {
            disableAds = this.getIntent().getBooleanExtra(PARAM_DISABLE_ADS, false);
        }

        if (disableAds) {
            adapter.disableAds(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu to add items to action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_toolbar_default, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem menuItem = menu.findItem(R.id.action_search);

        // The search view comes from the action_search item in the default toolbar menu.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                Logger.error("OnQueryTextListener");
                Logger.error(s);

                // The expanded search is collapsed before SearchActivity opens with the submitted
                // text. Returning false lets the SearchView carry out its default submit action as
                // well.
                toolbar.collapseActionView();
                SearchActivity.open(getActivity(), s);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onForumItemClick(Forum forum) {
        // A forum with subforums opens another ForumsListActivity for itself; any other forum
        // opens its topic list.
        if (forum.hasSubforums()) {
            ForumsListActivity.open(this, forum.getObjectId(), forum.getName(), openTopicCreator, disableAds);

            if (openTopicCreator) {
                this.finish();
            }

            // Returns early so a forum with subforums never also opens TopicsListActivity.
            return;
        }

        // Only openTopicCreator is passed to the topic list, not disableAds.
        TopicsListActivity.open(this, forum.getObjectId(), forum.getName(), openTopicCreator);

        if (openTopicCreator) {
            this.finish();
        }
    }

    /**
     * Load forums.
     *
     * @param skip the skip
     */
    private void loadForums(final int skip) {
        // Only a successful first page (skip 0) replaces the adapter's contents; any error just
        // hides the progress bar.
        this.portal.findForums(skip, new FindCallback<Forum>() {
            @Override
            public void done(List<Forum> forums, ParseException e) {
                if (e == null && skip == 0) {
                    ForumsListActivity.this.hideIndeterminateProgressBar();

                    adapter.updateDataSet(adapter.getForumsListItems(forums));
                } else if (e != null) {
                    ForumsListActivity.this.hideIndeterminateProgressBar();
                }
            }
        });
    }

    /**
     * Load sub forums.
     *
     * @param skip the skip
     */
    private void loadSubforums(final int skip) {
        // Requires this.forum to be set, which handleForum does before calling this; results are
        // handled as in loadForums.
        this.forum.findSubforums(skip, new FindCallback<Forum>() {
            @Override
            public void done(List<Forum> forums, ParseException e) {
                if (e == null && skip == 0) {
                    ForumsListActivity.this.hideIndeterminateProgressBar();

                    adapter.updateDataSet(adapter.getForumsListItems(forums));
                } else if (e != null) {
                    ForumsListActivity.this.hideIndeterminateProgressBar();
                }
            }
        });
    }
}
