/*
 * Shows one forum topic with its replies in a paged list. Startup is a chain of async callbacks:
 * the portal is fetched, then the adapter is built, then the topic is looked up by the intent's
 * id. Only after that are permissions, the title, the first reply page and the view count handled.
 * The fields topic, portal and the four permission flags are filled by those callbacks and read
 * later by the options menu and by the edit, archive and reload paths, so those paths depend on
 * the chain having finished. The screen reports RESULT_OK to its caller when a favorite changes or
 * the topic is archived.
 */
package com.torvoto.amorenmexico.views.topic.topic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.DialogHelper;
import com.torvoto.amorenmexico.libs.LinearLazyLoader;
import com.torvoto.amorenmexico.libs.Logger;
import com.torvoto.amorenmexico.libs.ParseCloudFunction;
import com.torvoto.amorenmexico.libs.ViewHelper;
import com.torvoto.amorenmexico.models.Portal;
import com.torvoto.amorenmexico.models.Reply;
import com.torvoto.amorenmexico.models.Topic;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.models.UserInfo;
import com.torvoto.amorenmexico.views.topic.creator.TopicCreatorActivity;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.wooplr.spotlight.SpotlightView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicActivity extends BaseActivity implements TopicAdapter.OnTopicListener {

    public static final String PARAM_TOPIC_ID = "topicId";
    public static final String PARAM_TOPIC_TITLE = "topicTitle";
    public static final String PARAM_FROM_NOTIFICATION = "fromNotification";

    public static final int REQUEST_CODE_FAVORITE_CHANGED = 4000;
    public static final int REQUEST_CODE_TOPIC_CHANGED = 4001;

    private CoordinatorLayout coordinatorLayout;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TopicAdapter adapter;

    private Topic topic;

    private TextView quickAnswerTextView;
    private SpotlightView spotlightView;

    /**
     * Defaults to ascending creation order and is read on every loadReplies call.
     */
    private Topic.RepliesSort repliesSort = Topic.RepliesSort.CREATED_AT_ASC;
    private Portal portal;

    /**
     * The permission flags start false and are only ever set to true, by loadUserPermissions; the
     * options menu reads them.
     */
    private boolean isOwner = false;
    private boolean isEditable = false;
    private boolean isHidden = false;
    private boolean isAdmin = false;

    /**
     * Starts the screen without expecting a result; both extras must be present because
     * initAdapter reads them through getExtras().
     */
    public static void open(BaseActivity activity, String topicId, String topicTitle) {
        Intent intent = new Intent(activity, TopicActivity.class);
        intent.putExtra(PARAM_TOPIC_ID, topicId);
        intent.putExtra(PARAM_TOPIC_TITLE, topicTitle);
        activity.startActivity(intent);
    }

    /**
     * Same as the other open, but through startActivityForResult, so the caller receives RESULT_OK
     * after a favorite change or an archive.
     */
    public static void open(BaseActivity activity, String topicId, String topicTitle, int requestCode) {
        Intent intent = new Intent(activity, TopicActivity.class);
        intent.putExtra(PARAM_TOPIC_ID, topicId);
        intent.putExtra(PARAM_TOPIC_TITLE, topicTitle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setBackArrow(toolbar);

        coordinatorLayout = findViewById(R.id.coordinator_layout);

        recyclerView = findViewById(R.id.topic_recycler_view);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        quickAnswerTextView = findViewById(R.id.quick_answer_text_view);

        // The intro hint needs its target attached to the window, so it is posted to the view; a
        // failure while building it is only logged.
        quickAnswerTextView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    showQuickAnswerHint();
                } catch (Exception exception) {
                    Logger.error(exception);
                }
            }
        });

        // The progress bar stays up until the first page of replies arrives; if the portal fetch
        // fails, no adapter is built and the bar is hidden.
        showIndeterminateProgressBar();
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                onPortalFetched(portal, e);
            }
            public void onPortalFetched (Portal portal, ParseException e) {
                if (e == null) {
                    TopicActivity.this.portal = portal;
                    initAdapter();
                } else {
                    hideIndeterminateProgressBar();
                }
            }
        });
    }

    /**
     * Runs only after the portal is available, because TopicAdapter needs it to size its native
     * ads.
     */
    private void initAdapter() {
        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(layoutManager);

        this.adapter = new TopicAdapter(this, this.recyclerView, this.portal);
        this.adapter.setNativeAdFirstPosition(5);
        this.recyclerView.setAdapter(adapter);
        this.adapter.getLazyLoader().setOnLoadMoreListener(onLoadMoreListener);

        // The title from the intent shows at once and is replaced by the fetched topic's title
        // when it arrives.
        setTitle(getIntent().getExtras().getString(PARAM_TOPIC_TITLE));

        Topic.find(getIntent().getExtras().getString(PARAM_TOPIC_ID), new GetCallback<Topic>() {
            @Override
            public void done(Topic topic, ParseException e) {onTopicFetched(topic, e);}
            public void onTopicFetched (Topic topic, ParseException e) {
                if (e == null) {
                    TopicActivity.this.topic = topic;
                    // Order matters: topic must be assigned before loadUserPermissions and load,
                    // which both read this.topic, and loadReplies calls a method on it directly.
                    loadUserPermissions();
                    setTitle(topic.getTitle());
                    load();

                    // The view count is incremented on every successful open; the outcome is only
                    // logged, through Logger.error in both branches.
                    ParseCloudFunction.incrementTopicViews(TopicActivity.this.topic, new FunctionCallback<HashMap>() {
                        @Override
                        public void done(HashMap response, ParseException e) {onViewsIncremented(response, e);}
                        public void onViewsIncremented (HashMap response, ParseException e) {
                            if (e == null) {
                                Logger.error(response.toString());
                            } else {
                                Logger.error(e.getMessage());
                            }
                        }
                    });
                } else {
                    hideIndeterminateProgressBar();
                }
            }
        });
        this.adapter.setOnTopicListener(this);
    }

    /**
     * Does nothing unless a user is logged in and the topic is loaded. Owner, editable and hidden
     * come straight from the topic; admin needs an extra async user-info lookup, after which the
     * menu is rebuilt so onCreateOptionsMenu sees the final flags.
     */
    private void loadUserPermissions() {
        if (User.Companion.isLogged() && topic != null) {

            if (User.getCurrentUser().equals(this.topic.getUser())) {
                this.isOwner = true;
            }

            if (this.topic.isEditable()) {
                this.isEditable = true;
            }

            if (this.topic.isHidden()) {
                this.isHidden = true;
            }

            User.Companion.getLoggedUser().getUserInfo(new GetCallback<UserInfo>() {
                @Override
                public void done(UserInfo userInfo, ParseException e) {onUserInfoFetched(userInfo, e);}
                public void onUserInfoFetched (UserInfo userInfo, ParseException e) {
                    if (e == null) {
                        if (userInfo.isAdmin()) {
                            isAdmin = true;
                        }
                    }
                    // Runs even when the lookup fails, so the owner, editable and hidden flags
                    // still reach the menu.
                    supportInvalidateOptionsMenu();
                }
            });

        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (spotlightView != null && spotlightView.isShown()) {
                spotlightView.dispatchTouchEvent(ViewHelper.getOnTouchMotionEvent());
                return;
            }
        } catch (Exception exception) {
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 2001 with RESULT_OK triggers a reload; all other results are ignored.
        if (requestCode == 2001 && resultCode == RESULT_OK) {
            refresh();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (isOwner || isAdmin) {

            // Editable topics that are already hidden get no menu
            if (isEditable && isHidden) {
                return super.onCreateOptionsMenu(menu);
            }

            getMenuInflater().inflate(R.menu.menu_toolbar_topic_topic, menu);

            MenuItem editOption = menu.findItem(R.id.action_settings_edit_topic);
            MenuItem archiveOption = menu.findItem(R.id.action_settings_archive_topic);

            if (!isHidden) {
                archiveOption.setVisible(true);
            }

            if (isEditable) {
                editOption.setVisible(true);
            }

            return true;
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings_edit_topic) {
            editTopic();
        } else if (item.getItemId() == R.id.action_settings_archive_topic) {
            archiveTopic();
        }
        return true;
    }

    /**
     * Asks for confirmation, then opens the topic editor with the forum and topic ids and closes
     * this screen.
     */
    private void editTopic() {
        if (this.topic == null) {
            return;
        }

        DialogHelper.INSTANCE.showYesNoDialog(
                getActivity(),
                getString(R.string.edit),
                getString(R.string.are_you_sure_you_want_to_edit_this_post),
                new DialogHelper.OnSimpleClickListener() {
                    @Override
                    public void onYesClick() {
                        TopicCreatorActivity.open(getActivity(), TopicActivity.this.topic.getForum().getObjectId(), TopicActivity.this.topic.getObjectId());
                        finish();
                    }

                    @Override
                    public void onNoClick() {

                    }
                }
        );
    }

    /**
     * Asks for confirmation; on Archive, calls the cloud function while the progress bar shows. On
     * success the result is set to RESULT_OK before finish and clearAllAnGoToMain; on failure only
     * the error is logged and the screen stays open.
     */
    private void archiveTopic() {
        if (this.topic == null) {
            return;
        }

        DialogHelper.INSTANCE.showTwoOptionsDialog(
            getActivity(),
            true,
            getString(R.string.archive),
            getString(R.string.are_you_sure_to_archive_this_topic),
            getString(R.string.archive),
            getString(android.R.string.cancel),
            new DialogHelper.OnSimpleTwoOptionsClickListener() {
                @Override
                public void onOption1Click() {
                    showIndeterminateProgressBar();

                    ParseCloudFunction.archiveTopic(topic, new FunctionCallback<HashMap>() {
                        @Override
                        public void done(HashMap response, ParseException e) {onArchived(response, e);}
                        public void onArchived (HashMap response, ParseException e) {
                            hideIndeterminateProgressBar();

                            if (e == null) {
                                Logger.error(response.toString());

                                setResult(RESULT_OK);
                                finish();
                                clearAllAnGoToMain();
                            } else {
                                Logger.error(e.getMessage());
                            }
                        }
                    });
                }

                @Override
                public void onOption2Click() {

                }
            }
        );
    }

    /**
     * Always restarts from page 0, which rebuilds the whole list.
     */
    public void load() {
        loadReplies(0);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Only stores the order; it applies from the next loadReplies call, so a load or refresh is
     * needed to see it.
     */
    public void setRepliesSort(Topic.RepliesSort repliesSort) {
        this.repliesSort = repliesSort;
    }

    /**
     * Re-fetches the topic first so the header row shows current data, then reloads page 0; does
     * nothing before the topic is loaded or when the fetch fails.
     */
    public void refresh() {
        if (this.topic != null) {
            this.topic.fetchInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    if (e == null) {
                        load();
                    }
                }
            });
        }
    }

    /**
     * Requires topic to be set. Page 0 replaces the data set with the topic header row followed by
     * the replies, e.g. 10 replies give 11 items; later pages are appended. On error the list is
     * unchanged and the progress bar is left as it is.
     */
    private void loadReplies(final int page) {
        this.topic.findReplies(page, repliesSort, new FindCallback<Reply>() {
            @Override
            public void done(List<Reply> list, ParseException e) {
                if (e == null) {
                    hideIndeterminateProgressBar();
                    if (page == 0) {
                        List<TopicItem> items = new ArrayList<>();
                        items.add(new TopicItem(topic));
                        items.addAll(adapter.getTopicItems(list));
                        adapter.updateDataSet(items);
                    } else {
                        adapter.addItems(adapter.getTopicItems(list));
                    }
                }
            }
        });
    }

    public void showSuccessfullySnackbar() {
        Snackbar.make(coordinatorLayout, R.string.your_reply_has_been_added_successfully, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Marks the result OK so a caller that used the request-code overload of open can react to the
     * favorite change.
     */
    @Override
    public void onFavoriteStatusChanged() {
        setResult(RESULT_OK);
    }

    /**
     * Created as a field so it exists before initAdapter registers it; each call asks the lazy
     * loader for the next page number.
     */
    private LinearLazyLoader.OnLoadMoreListener onLoadMoreListener = new LinearLazyLoader.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadReplies(adapter.getLazyLoader().getNextPage());
        }
    };

    /**
     * Returns early when the target view is not yet attached to a window; anything the builder
     * throws propagates to onCreate, which catches it.
     */
    private void showQuickAnswerHint() throws Exception {
        if (!ViewCompat.isAttachedToWindow(quickAnswerTextView)) {
            return;
        }

        // Puts the alpha byte DC after the hash, giving the eight-digit #AARRGGBB form #DCD32F2F,
        // which Color.parseColor accepts.
        String iconFabColor = "#D32F2F".replace("#","#DC");

        spotlightView = new SpotlightView.Builder(getActivity())
                .fadeinTextDuration(300)
                .lineAnimDuration(300)
                .introAnimationDuration(300)
                .performClick(true)
                .headingTvColor(Color.parseColor("#FFFFFF"))
                .headingTvSize(32)
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .headingTvText(getString(R.string.quick_answer))
                .subHeadingTvText(getString(R.string.use_this_button_to_write_a_quick_reply_to_this_topic))
                .maskColor(Color.parseColor(iconFabColor))
                .target(quickAnswerTextView)
                .lineAndArcColor(Color.parseColor("#7C4DFF"))
                .dismissOnTouch(true)
                .enableDismissAfterShown(true)
                .usageId("IntroTopicQuickReply")
                .show();
    }
}
