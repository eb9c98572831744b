/*
 * Builds the app's home screen: a navigation drawer, a toolbar with notification and conversation
 * badges, a floating button for asking a question, and a list of topic sections. Each resume
 * rebuilds the list through a chain of callbacks: latest topics for everyone, then favorites and
 * the user's own topics for a logged-in user, each section under a header item. Every load first
 * fetches the portal from the Application singleton and then queries topics on it. Badge counts
 * depend on the menu items that onCreateOptionsMenu stores, so badge updates wait until that menu
 * exists.
 */
package com.torvoto.amorenmexico.views.home;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.base.Constants;
import com.torvoto.amorenmexico.base.cloud.NotificationController;
import com.torvoto.amorenmexico.libs.DialogHelper;
import com.torvoto.amorenmexico.libs.LinearLazyLoader;
import com.torvoto.amorenmexico.libs.NavigationViewUtils;
import com.torvoto.amorenmexico.libs.SnackbarHelper;
import com.torvoto.amorenmexico.libs.ViewHelper;
import com.torvoto.amorenmexico.libs.fivestars.FiveStars;
import com.torvoto.amorenmexico.models.Favorite;
import com.torvoto.amorenmexico.models.Portal;
import com.torvoto.amorenmexico.models.Report;
import com.torvoto.amorenmexico.models.Topic;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.notification.NotificationRouter;
import com.torvoto.amorenmexico.views.conversation.list.ConversationsListActivity;
import com.torvoto.amorenmexico.views.forum.ForumsListActivity;
import com.torvoto.amorenmexico.views.home.list.HomeItem;
import com.torvoto.amorenmexico.views.home.list.HomeListAdapter;
import com.torvoto.amorenmexico.views.intro.welcome.WelcomeIntroActivity;
import com.torvoto.amorenmexico.views.login.LoginActivity;
import com.torvoto.amorenmexico.views.notification.list.NotificationsListActivity;
import com.torvoto.amorenmexico.views.topic.favorites.FavoritesListActivity;
import com.torvoto.amorenmexico.views.topic.my.MyTopicsListActivity;
import com.torvoto.amorenmexico.views.topic.topic.TopicActivity;
import com.google.android.gms.ads.MobileAds;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.wooplr.spotlight.SpotlightView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Also receives drawer events through NavigationViewUtils, which is why the drawer item clicks and
 * the open and close hooks are implemented here.
 */
public class HomeActivity extends BaseActivity implements NavigationViewUtils.OnNavigationViewListener {

    //UI
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private FloatingActionButton fab;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private HomeListAdapter adapter;
    /**
     * Set in onCreateOptionsMenu. While this field or conversationsMenuItem is still null,
     * isUserLogged returns without touching the badges.
     */
    private MenuItem notificationsMenuItem;
    private MenuItem conversationsMenuItem;
    /**
     * Created only when the drawer closes. onBackPressed checks it so Back can dismiss the
     * spotlight instead of leaving the screen.
     */
    private SpotlightView spotlightView;
    private CoordinatorLayout coordinatorLayout;

    public NavigationViewUtils mNavigationViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this);

        //UI findings
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        recyclerView = (RecyclerView) findViewById(R.id.home_recycler_view);

        //Recycler view
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter owns the lazy loader that asks for more pages as the list scrolls.
        adapter = new HomeListAdapter(getActivity(), recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(onItemClickListener);
        adapter.getLazyLoader().setOnLoadMoreListener(onLoadMoreListener);

        //Navigation view
        mNavigationViewHelper = new NavigationViewUtils(this, toolbar, navigationView, drawerLayout);
        mNavigationViewHelper.setEnableSettings(true);
        mNavigationViewHelper.setOnNavigationViewListener(this);
        // The drawer menu is chosen once at creation, so a change in login state shows up only
        // when the activity is created again.
        if (User.Companion.isLogged()) {
            mNavigationViewHelper.setMenu(R.menu.menu_nav_home_logged_user);
        } else {
            mNavigationViewHelper.setMenu(R.menu.menu_nav_home_anonymous_user);
        }

        //FAB
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // Asking a question needs an account, so an anonymous user is sent to login instead of the
        // forum list.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (User.Companion.isLogged()) {
                    ForumsListActivity.open(getActivity(), true, true);
                } else {
                    LoginActivity.Companion.open(getActivity());
                }
            }
        });

        //Open drawer
        mNavigationViewHelper.openDrawer();

        //Welcome intro
        WelcomeIntroActivity.open(this);

        //Notification router
        new NotificationRouter(this);

        //Five stars
        final FiveStars fiveStars = new FiveStars(this, 2);
        // Only the feedback callback does any work. The review, positive-button and dismiss
        // callbacks are left empty.
        fiveStars.setFiveStarsListener(new FiveStars.FiveStarsListener() {
            @Override
            public void onReview(int numStars) {
            }

            @Override
            public void onPositiveButtonClick() {
            }

            @Override
            public void onFeedback(final String feedback) {
                //Save the user's feedback as a report
                Application.Companion.getInstance().getPortal(new GetCallback() {
                    // Both done overloads cast their arguments and pass them to onPortalLoaded, so
                    // the result is handled the same way whichever overload the SDK calls.
                    @Override
                    public void done(Object o, Throwable throwable) {
                        onPortalLoaded((Portal)o, (ParseException)throwable);
                    }

                    @Override
                    public void done(ParseObject parseObject, ParseException e) {
                        onPortalLoaded((Portal)parseObject, e);
                    }

                    // The report needs the portal. If loading the portal fails, the exception text
                    // is shown in a snackbar and no report is saved.
                    public void onPortalLoaded(Portal portal, ParseException e) {
                        if (e==null) {
                            Report report = new Report();
                            report.initFeedback(portal, feedback);
                            report.saveInBackground();
                            // The thank-you snackbar is shown as soon as the save starts, without
                            // waiting for saveInBackground to finish.
                            SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.thanks_for_your_feedback), true);
                        } else {
                            SnackbarHelper.createSimpleSnackbar(coordinatorLayout, e.toString(), true);
                        }
                    }
                });
            }

            @Override
            public void onDismiss() {
            }
        }).show();

        //Indeterminate progress bar
        showIndeterminateProgressBar();
    }

    @Override
    public void onBackPressed() {
        //Detect SpotlightView.
        try {
            // A showing spotlight is dismissed by sending it a synthetic touch event, because it
            // is set to dismiss on touch. Any exception from this falls through to normal Back
            // handling.
            if (spotlightView != null && spotlightView.isShown()){
                spotlightView.dispatchTouchEvent(ViewHelper.getOnTouchMotionEvent()); //close spotlight if visible
                return;
            }
        } catch (Exception e) { }

        // Asks for confirmation before exiting, but only when this activity is the task root.
        // Otherwise Back returns to the previous activity as usual.
        if (isTaskRoot()) {
            DialogHelper.INSTANCE.showTwoOptionsDialog(getActivity(), false, getString(R.string.exit),
                    getString(R.string.are_you_sure_you_want_to_exit), getString(R.string.exit), getString(android.R.string.cancel),
                    new DialogHelper.OnSimpleTwoOptionsClickListener() {
                @Override
                public void onOption1Click() {
                    // Cancel does nothing, so the dialog just closes and the home screen stays
                    // open.
                    getActivity().finish();
                }

                @Override
                public void onOption2Click() {}
            });
        } else {
            super.onBackPressed();
        }
    }

    //Resume
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the home list and both badges are refreshed each time the user
        // returns to this screen.
        dismissNotifications();
        isUserLogged();
    }

    /**
     * Resets both badges to zero and then fills in fresh counts for a logged-in user. Anonymous
     * users keep zero badges.
     */
    private void isUserLogged() {
        // Before the options menu is inflated there are no badge items to update.
        // onCreateOptionsMenu calls this method again once they exist.
        if (notificationsMenuItem == null || conversationsMenuItem == null) {
            return;
        }

        //Badge
        updateBadgeCount(notificationsMenuItem, 0);
        // Zeroing first keeps counts from an earlier session from showing after logout, because
        // the logged-out path returns right after this.
        updateBadgeCount(conversationsMenuItem, 0);

        // Only logged-in users have notifications or conversations to count.
        if (!User.Companion.isLogged()) {
            return;
        }

        //Unseen count
        addDisposable(NotificationController.INSTANCE.unseenCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    // The subscription is handed to addDisposable in BaseActivity, and the result
                    // arrives on the main thread so the badge can be updated directly.
                    @Override
                    public void accept(Object o) throws Exception {
                        try {
                            // If the emitted value cannot be cast to an int, the exception is
                            // swallowed and the notifications badge stays at zero.
                            int unseenCount = ((int) o);
                            updateBadgeCount(notificationsMenuItem, unseenCount);
                        } catch (Exception e) {
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    // A failed count leaves the badge at the zero set above.
                    public void handleError(Throwable throwable) throws Exception {
                        //Errors are ignored
                    }
                }));

        //Load Conversations total unread
        User.Companion.getLoggedUser().countUnreadConversationsTotal(new FunctionCallback() {
            // Both overloads pass into onUnreadCountLoaded. The conversations badge changes only
            // on success, so a failure leaves it at zero.
            @Override
            public void done(Object o, Throwable throwable) {
                onUnreadCountLoaded((Integer)o, (ParseException) throwable);
            }

            @Override
            public void done(Object o, ParseException e) {
                onUnreadCountLoaded((Integer)o, e);
            }

            // The Parse callback delivers the total as an Integer, and updateBadgeCount receives
            // it unboxed.
            public void onUnreadCountLoaded(Integer total, ParseException e) {
                if (e == null) {
                    updateBadgeCount(conversationsMenuItem, total);
                }
            }
        });
    }

    /**
     * Despite its name, this method rebuilds the home list. It runs three loads one after another,
     * each started from the previous callback, and all of them add to the shared items list. The
     * adapter gets the list once, at the point where the chain stops.
     */
    private void dismissNotifications() {
        // Shared by every nested callback so the sections keep their order: latest topics, then
        // favorites, then my topics.
        final List<HomeItem> items = new ArrayList<>();
        loadTopics(0, new FindCallback<Topic>() {
            @Override
            public void done(List<Topic> topicList, ParseException e) {
                hideIndeterminateProgressBar();

                // If the latest topics fail to load, the adapter is not updated and the previous
                // list stays on screen. The progress bar has already been hidden above.
                if (e!=null) {
                    return;
                }

                //Add latest topics
                items.add(new HomeItem(2001, getString(R.string.latest_topics), getString(R.string.see_all_topics)));
                // Header id 2001 is matched in onItemClick to open the forum list. A topic item
                // follows the header for each topic loaded.
                for (int i=0; i < topicList.size(); i++) {
                    items.add(new HomeItem(topicList.get(i)));
                }

                //If user isn't logged we don't load favorite topics or my topics
                if (!User.Companion.isLogged()) {
                    // Anonymous users get only the latest-topics section, and onLoadMoreListener
                    // adds further pages to it.
                    adapter.updateDataSet(items);
                    return;
                }

                //Load favorites
                loadFavoriteTopics(new FindCallback<Topic>() {
                    // When favorites fail, the list keeps only what was added so far and my topics
                    // are not loaded.
                    @Override
                    public void done(List<Topic> list, ParseException e) {
                        if (e==null) {

                            //Add favorite topics
                            items.add(new HomeItem(2002, getString(R.string.favorite_topics), getString(R.string.see_all_favorites)));
                            // Header 2002 opens the favorites screen when clicked.
                            items.addAll(HomeItem.getItems(list));

                            //Load my topics
                            loadMyTopics(new FindCallback<Topic>() {
                                @Override
                                public void done(List<Topic> topicList, ParseException e) {
                                    // Header 2003 opens the user's own topics when clicked.
                                    if (e==null) {

                                        //Add my topics
                                        items.add(new HomeItem(2003, getString(R.string.my_topics), getString(R.string.see_all_my_topics)));
                                        items.addAll(HomeItem.getItems(topicList));
                                        adapter.updateDataSet(items);
                                    } else {
                                        // If my topics fail, the list still shows the latest and
                                        // favorite sections gathered so far.
                                        adapter.updateDataSet(items);
                                    }
                                }
                            });
                        } else {
                            // Favorites failed, so the list shows only the latest topics.
                            adapter.updateDataSet(items);
                        }
                    }
                });
            }
        });
    }

    //Lazy loading methods
    private LinearLazyLoader.OnLoadMoreListener onLoadMoreListener = new LinearLazyLoader.OnLoadMoreListener() {
        // Called by the adapter's lazy loader when the list needs more items.
        @Override
        public void onLoadMore() {
            // Paging is skipped for logged-in users. Their latest section holds a fixed five
            // topics and is followed by other sections that new items must not be added after.
            if (User.Companion.isLogged()) {
                return;
            }

            // Passes the lazy loader's next page value as the skip argument. A failed load adds
            // nothing.
            loadTopics(adapter.getLazyLoader().getNextPage(), new FindCallback<Topic>() {
                @Override
                public void done(List<Topic> topicList, ParseException e) {
                    if (e==null) {
                        List<HomeItem> list = new ArrayList<>();
                        for (Topic topic:topicList) {
                            list.add(new HomeItem(topic));
                        }
                        adapter.addItems(list);
                    }
                }
            });
        }
    };

    //Load latests topics
    private void loadTopics(final int skip, final FindCallback<Topic> callback) {
        // Logged-in users see a short preview of 5 latest topics above their other sections.
        // Anonymous users see 20 per load, because latest topics are their only section.
        final int limit = (User.Companion.isLogged()) ? 5:20;
        // Every path ends in callback.done. A portal failure reaches the caller with a null list
        // and the error.
        Application.Companion.getInstance().getPortal(new GetCallback() {
            @Override
            public void done(Object o, Throwable throwable) {
                onPortalLoaded((Portal)o, (ParseException)throwable);
            }

            @Override
            public void done(ParseObject parseObject, ParseException e) {
                onPortalLoaded((Portal)parseObject, e);
            }

            public void onPortalLoaded(Portal portal, ParseException e) {
                if (e==null) {
                    portal.findAllTopics(skip, limit, new FindCallback<Topic>() {
                        @Override
                        public void done(List<Topic> list, ParseException e) {
                            callback.done(list, e);
                        }
                    });
                } else {
                    // Callers check the error before using the list, so the null list is never
                    // read.
                    callback.done(null, e);
                }
            }
        });
    }

    //Get favorite topics
    private void loadFavoriteTopics(final FindCallback<Topic> callback) {
        // The caller calls this only for a logged-in user. Here an anonymous user gets no callback
        // at all.
        if (!User.Companion.isLogged()) {
            return;
        }

        Application.Companion.getInstance().getPortal(new GetCallback() {
            @Override
            public void done(Object o, Throwable throwable) {
                onPortalLoaded((Portal)o, (ParseException)throwable);
            }

            @Override
            public void done(ParseObject parseObject, ParseException e) {
                onPortalLoaded((Portal)parseObject, e);
            }

            public void onPortalLoaded(Portal portal, ParseException e) {
                if (e==null) {
                    User user = User.Companion.getLoggedUser();
                    // Asks for up to three favorites from offset zero. Each Favorite is turned
                    // into its Topic, so the caller works only with topics.
                    user.findFavoriteTopics(portal, 0, 3, new FindCallback<Favorite>() {
                        @Override
                        public void done(List<Favorite> list, ParseException e) {
                            if (e != null) {
                                callback.done(null, e);
                            } else {
                                // On success the error is null, so the caller receives the topics
                                // with no error.
                                List<Topic> topics = new ArrayList<>();
                                for (Favorite favorite:list) {
                                    topics.add(favorite.getTopic());
                                }
                                callback.done(topics, e);
                            }
                        }
                    });
                }
            }
        });
    }

    //Get my topics
    private void loadMyTopics(final FindCallback<Topic> callback) {
        if (!User.Companion.isLogged()) {
            return;
        }

        Application.Companion.getInstance().getPortal(new GetCallback() {
            @Override
            public void done(Object o, Throwable throwable) {
                onPortalLoaded((Portal)o, (ParseException)throwable);
            }

            @Override
            public void done(ParseObject parseObject, ParseException e) {
                onPortalLoaded((Portal)parseObject, e);
            }

            public void onPortalLoaded(Portal portal, ParseException e) {
                if (e==null) {
                    User user = User.Companion.getLoggedUser();
                    // Loads up to three of the user's own topics from offset zero, ordered by the
                    // time of the last reply, and passes the result straight to the caller.
                    user.findMyTopics(portal, 0, 3, Topic.TopicSort.LAST_REPLY_CREATED_AT, new FindCallback<Topic>() {
                        @Override
                        public void done(List<Topic> list, ParseException e) {
                            callback.done(list, e);
                        }
                    });
                }
            }
        });
    }

    //Items click
    private HomeListAdapter.OnItemClickListener onItemClickListener = new HomeListAdapter.OnItemClickListener() {
        // Topic rows open that topic by its object id and title. Header rows go to the second
        // overload.
        @Override
        public void onItemClick(Topic topic) {
            TopicActivity.open(getActivity(), topic.getObjectId(), topic.getTitle());
        }

        @Override
        public void onItemClick(HomeItem item) {
            // These ids must match the header ids that dismissNotifications creates. Any other id
            // does nothing.
            if (item.getId()==2001) {
                ForumsListActivity.open(getActivity(), false, false);
            } else if (item.getId()==2002) {
                FavoritesListActivity.open(getActivity());
            } else if (item.getId()==2003) {
                MyTopicsListActivity.open(getActivity());
            }
        }
    };

    //Toolbar menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_toolbar_home, menu);

        //Setup menu badges
        Drawable notificationsIcon = ContextCompat.getDrawable(this, R.drawable.ic_notifications_white_24dp);
        // Each toolbar icon starts with a zero badge in the shared default style.
        ActionItemBadge.update(getActivity(), menu.findItem(R.id.action_notifications), notificationsIcon, Constants.INSTANCE.getDefaultBadgeStyle(getActivity()), 0);

        Drawable conversationsIcon = ContextCompat.getDrawable(this, R.drawable.ic_chat_bubble_white_24dp);
        ActionItemBadge.update(getActivity(), menu.findItem(R.id.action_conversations), conversationsIcon, Constants.INSTANCE.getDefaultBadgeStyle(getActivity()), 0);

        // Keeps the items so later badge updates can find them, which also ends the early return
        // in isUserLogged.
        notificationsMenuItem = menu.findItem(R.id.action_notifications);
        updateBadgeCount(notificationsMenuItem, 0);

        conversationsMenuItem = menu.findItem(R.id.action_conversations);
        updateBadgeCount(conversationsMenuItem, 0);

        // On the first launch onResume can run before the menu exists. This call fills the badges
        // once the menu items are available.
        isUserLogged();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (!User.Companion.isLogged()) {
            // For an anonymous user, any toolbar item opens login. Notifications and conversations
            // open only for a logged-in user.
            LoginActivity.Companion.open(getActivity());
        } else {
            if (id == R.id.action_notifications) {
                NotificationsListActivity.open(getActivity());
            } else if (id == R.id.action_conversations) {
                ConversationsListActivity.Companion.open(getActivity());
            }
        }

        return super.onOptionsItemSelected(item);
    }

    //Navigation view item click
    @Override
    public void onNavigationViewItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Ids not listed here do nothing. Forums open with both flags false, unlike the floating
        // button, which passes true for both.
        if (id == R.id.nav_forums) {
            ForumsListActivity.open(this, false, false);
        } else if (id == R.id.nav_conversations) {
            ConversationsListActivity.Companion.open(getActivity());
        } else if (id == R.id.nav_favorites) {
            FavoritesListActivity.open(this);
        } else if (id == R.id.nav_login) {
            LoginActivity.Companion.open(getActivity());
        }
    }

    /**
     * The integer-id form of the callback is left empty. Only the MenuItem form above handles
     * clicks.
     */
    @Override
    public void onNavigationViewItemSelected(int menuId) {

    }

    @Override
    public void onNavigationViewOpened() {
        //Do nothing
    }

    @Override
    public void onNavigationViewClosed() {
        // The spotlight on the floating button is built each time the drawer closes. Any error
        // while building it is ignored, so closing the drawer still works.
        try {
            findProgressBar();
        } catch (Exception e) { }
    }
    //SpotlightView and ShowCase
    private void findProgressBar() throws Exception {
        // If the button is not yet attached to the window there is nothing to point at, so no
        // spotlight is made.
        if (!ViewCompat.isAttachedToWindow(fab)) {
            return;
        }

        // Puts an alpha byte in front of the color: "#D32F2F" becomes "#DCD32F2F", an ARGB string
        // that Color.parseColor accepts as a translucent mask.
        final String MaskColor = "#D32F2F".replace("#", "#DC");
        // Assigning the field lets onBackPressed dismiss this spotlight. It closes on touch, and
        // its target is the floating button.
        spotlightView = new SpotlightView.Builder(getActivity())
                .fadeinTextDuration(300)
                .lineAnimDuration(300)
                .introAnimationDuration(300)
                .performClick(true)
                .headingTvColor(Color.parseColor("#FFFFFF"))
                .headingTvSize(32)
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .headingTvText(getString(R.string.ask_a_question))
                .subHeadingTvText(getString(R.string.use_this_button_to_write_a_question))
                .maskColor(Color.parseColor(MaskColor))
                .target(fab)
                .lineAndArcColor(Color.parseColor("#7C4DFF"))
                .dismissOnTouch(true)
                .enableDismissAfterShown(true)
                .usageId("IntroWelcome")
                .show();
    }

    @Override
    public void onPayloadReceived(JSONObject payload) {
        // The base class handles the payload first. After that, this screen only refreshes the
        // conversations badge.
        super.onPayloadReceived(payload);
        // Anonymous users have no conversations badge to refresh.
        if (!User.Companion.isLogged()) {
            return;
        }

        //New message
        try {
            // A payload without a "type" field throws. The catch at the end ignores it, so only
            // newMessage payloads lead to a recount.
            String type = payload.getString("type");
            if (type.equals("newMessage")) {
                //Load Conversations total unread
                User.Companion.getLoggedUser().countUnreadConversationsTotal(new FunctionCallback() {
                    // The total is recounted from the server instead of adding one locally. On
                    // failure the badge keeps its current value.
                    @Override
                    public void done(Object o, Throwable throwable) {
                        onUnreadCountLoaded((Integer) o, (ParseException) throwable);
                    }

                    @Override
                    public void done(Object o, ParseException e) {
                        onUnreadCountLoaded((Integer) o, e);
                    }

                    public void onUnreadCountLoaded(Integer total, ParseException e) {
                        if (e == null) {
                            updateBadgeCount(conversationsMenuItem, total);
                        }
                    }
                });
            }
        } catch (Exception e) { }
    }
}
