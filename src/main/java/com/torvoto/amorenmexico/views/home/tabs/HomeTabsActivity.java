/*
 * Hosts the home screen: a tabbed pager of topic, forum and, for logged-in users only, user-info
 * fragments, plus a navigation drawer, a toolbar with conversation and notification badges, and a
 * floating action button whose icon and target depend on the selected tab. onCreate builds the
 * pager before it touches the tabs, because the tabs are created from the adapter's pages. The
 * selected tab is recorded in fragmentType, which the FAB click handler and onPayloadReceived
 * read. Badge counts are fetched asynchronously on resume and on incoming payloads and pushed into
 * HomeTabsToolbar. Spotlight hints are anchored on the FAB, and the users-online view is shown
 * only after the welcome hint has been displayed.
 */
package com.torvoto.amorenmexico.views.home.tabs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Analytics;
import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.base.BaseFragment;
import com.torvoto.amorenmexico.base.cloud.NotificationController;
import com.torvoto.amorenmexico.libs.Logger;
import com.torvoto.amorenmexico.libs.NavigationViewUtils;
import com.torvoto.amorenmexico.libs.ViewHelper;
import com.torvoto.amorenmexico.libs.fivestars.ExitFiveStars;
import com.torvoto.amorenmexico.models.Notification;
import com.torvoto.amorenmexico.models.Portal;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.notification.NotificationManager;
import com.torvoto.amorenmexico.notification.NotificationRouter;
import com.torvoto.amorenmexico.views.conversation.conversation.tabs.ConversationTabsActivity;
import com.torvoto.amorenmexico.views.discovery.DiscoveryActivity;
import com.torvoto.amorenmexico.views.forum.ForumsListActivity;
import com.torvoto.amorenmexico.views.home.tabs.fragments.ForumsListTabFragment;
import com.torvoto.amorenmexico.views.home.tabs.fragments.TopicsListTabFragment;
import com.torvoto.amorenmexico.views.home.tabs.fragments.userinfo.UserInfoTabFragment;
import com.torvoto.amorenmexico.views.intro.welcome.WelcomeIntroActivity;
import com.torvoto.amorenmexico.views.login.LoginActivity;
import com.torvoto.amorenmexico.views.notification.list.NotificationsListActivity;
import com.torvoto.amorenmexico.views.settings.SettingsActivity;
import com.torvoto.amorenmexico.views.topic.favorites.FavoritesListActivity;
import com.torvoto.amorenmexico.views.topic.my.MyTopicsListActivity;
import com.h6ah4i.android.tablayouthelper.TabLayoutHelper;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.readystatesoftware.viewbadger.BadgeView;
import com.wooplr.spotlight.SpotlightView;
import com.wooplr.spotlight.prefs.PreferencesManager;
import com.wooplr.spotlight.utils.SpotlightListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Also receives drawer selections through NavigationViewUtils, both menu item clicks and clicks on
 * the settings row.
 */
public class HomeTabsActivity extends BaseActivity implements NavigationViewUtils.OnNavigationViewItemSelectedListener {

    /**
     * Identifies the content of the selected tab; the value drives the FAB behaviour and whether
     * notification payloads refresh the badge.
     */
    public enum FragmentType {
        TOPICS,
        FORUMS,
        USERS,
        CONVERSATIONS,
        NOTIFICATIONS
    }

    private BadgeView badgeView;
    private SpotlightView spotlightView;
    private FloatingActionButton fab;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private HomeTabsViewPagerAdapter viewPagerAdapter;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private NavigationViewUtils navigationViewUtils;
    private UsersOnlineView usersOnlineView;
    private CoordinatorLayout coordinatorLayout;
    private PreferencesManager preferencesManager;
    private HomeTabsToolbar homeTabsToolbar;
    private TabLayoutHelper tabLayoutHelper;
    /**
     * Starts as TOPICS because page 0 is the topics list and the FAB is shown for it before any
     * tab selection event fires.
     */
    private FragmentType fragmentType = FragmentType.TOPICS;
    /**
     * Set only when the portal loads without error, so it stays null until then and after a failed
     * load.
     */
    private Portal portal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_tabs);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        tabLayout = (TabLayout) findViewById(R.id.home_tabs_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.home_tabs_view_pager);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        // Wires the toolbar, drawer and navigation view together; this activity is registered as
        // the listener so drawer clicks arrive at the two onNavigationViewItemSelected overloads.
        navigationViewUtils = new NavigationViewUtils(this, toolbar, navigationView, drawerLayout);
        navigationViewUtils.setEnableSettings(true);
        navigationViewUtils.setOnNavigationViewListener(this);

        usersOnlineView = new UsersOnlineView(getActivity());
        preferencesManager = new PreferencesManager(getActivity());

        // The drawer menu variant must agree with the login state, the same check that decides
        // whether the user tab exists.
        if (User.Companion.isLogged()) {
            navigationViewUtils.setMenu(R.menu.menu_nav_home_logged_user);
        } else {
            navigationViewUtils.setMenu(R.menu.menu_nav_home_anonymous_user);
        }

        homeTabsToolbar = new HomeTabsToolbar(getActivity());

        // Must run before the tab setup below: setupWithViewPager creates one tab per adapter
        // page, and getTabAt only returns tabs that already exist.
        setupViewPager();

        // The callback overrides both done signatures and routes each to onPortalLoaded, casting
        // the loose Object/Throwable pair to Portal and ParseException.
        Application.Companion.getInstance().getPortal(new GetCallback() {
            @Override
            public void done(ParseObject parseObject, ParseException e) {
                onPortalLoaded((Portal) parseObject, e);
            }

            @Override
            public void done(Object object, Throwable e) {
                onPortalLoaded((Portal) object, (ParseException) e);
            }

            public void onPortalLoaded(Portal portal, ParseException e) {
                if (e == null) {
                    HomeTabsActivity.this.portal = portal;
                }
            }
        });

        // make tabs fixed if screen is wide enough for them to fit, if not make tabs scrollable
        tabLayoutHelper = new TabLayoutHelper(tabLayout, viewPager);
        // With auto adjust on, the helper picks fixed or scrollable mode from the available width.
        tabLayoutHelper.setAutoAdjustTabModeEnabled(true);

        // Tab tags are the keys the tab selection listener compares against; the topics tab uses
        // the fragment's TAG constant, the others use literal strings.
        tabLayoutHelper.getTabLayout().getTabAt(0)
                .setTag(TopicsListTabFragment.Companion.getTAG()).setText(R.string.recent);
        tabLayoutHelper.getTabLayout().getTabAt(1)
                .setTag("ForumsListTabFragment").setText(R.string.forums);

        // add user tab only if user is logged
        if (User.Companion.isLogged()) {
            // Index 2 exists only when setupViewPager added the user fragment, which uses this
            // same login check; a mismatch would make getTabAt return null.
            tabLayoutHelper.getTabLayout().getTabAt(2)
                    .setTag("UserInfoTabFragment")
                    .setIcon(R.drawable.ic_person_white_24dp);
        }

        // The FAB acts only on the TOPICS and CONVERSATIONS tab types; on other tab types a click
        // does nothing. Anonymous users are sent to login with an entry point specific to each
        // button.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragmentType == FragmentType.TOPICS) {
                    if (User.Companion.isLogged()) {
                        ForumsListActivity.open(getActivity(), true, true);
                    } else {
                        LoginActivity.Companion.openFromTopicCreatorButton(getActivity());
                    }
                }

                if (fragmentType == FragmentType.CONVERSATIONS) {
                    if (User.Companion.isLogged()) {
                        DiscoveryActivity.Companion.open(getActivity());
                    } else {
                        LoginActivity.Companion.openFromDiscoveryButton(getActivity());
                    }
                }
            }
        });

        // show the fab by default (Topics tab by default)
        fab.show();
        Logger.error("OnFabShow");

        // Runs on every tab change: the FAB is hidden first, and each branch re-shows it only
        // where it applies, so on forums or user tabs it stays hidden.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                fab.hide();

                // The user tab is tagged only when logged in, so a tab without a tag simply leaves
                // the FAB hidden and fragmentType unchanged.
                if (tab.getTag() == null) {
                    return;
                }

                if (tab.getTag().equals(TopicsListTabFragment.Companion.getTAG())) {
                    fragmentType = FragmentType.TOPICS;

                    fab.setImageResource(R.drawable.ic_mode_edit_white_24dp);
                    fab.show();
                } else if (tab.getTag().equals("ForumsListTabFragment")) {
                    fragmentType = FragmentType.FORUMS;
                } else if (tab.getTag().equals("UsersListTabFragment")) {
                    fragmentType = FragmentType.USERS;
                } else if (tab.getTag().equals("ConversationsListTabFragment")) {
                    fragmentType = FragmentType.CONVERSATIONS;

                    fab.setImageResource(R.drawable.ic_add_white_24dp);

                    // The FAB is shown only after the portal loads. If the portal forces adult
                    // content, it appears only for a logged-in adult user; otherwise it always
                    // appears. A load error leaves it hidden.
                    Application.Companion.getInstance().getPortal(new GetCallback() {
                        @Override
                        public void done(ParseObject parseObject, ParseException e) {
                            onPortalLoaded((Portal) parseObject, e);
                        }

                        @Override
                        public void done(Object object, Throwable e) {
                            onPortalLoaded((Portal) object, (ParseException) e);
                        }

                        public void onPortalLoaded(Portal portal, ParseException e) {
                            if (e == null) {
                                if (portal.forceAdult()) { // 18+
                                    if (User.Companion.isLogged() && User.Companion.getLoggedUser().isAdult()) {
                                        fab.show();
                                        showMakeFriendsSpotlight();
                                    }
                                } else {
                                    fab.show();
                                    showMakeFriendsSpotlight();
                                }
                            }
                        }
                    });

                    // Clears the posted system notification with this id when the conversations
                    // tab opens.
                    NotificationManager.dismiss(Notification.NOTIFICATION_REQUEST_CODE_NEW_MESSAGE);
                } else if (tab.getTag().equals("NotificationsListTabFragment")) {
                    fragmentType = FragmentType.NOTIFICATIONS;

                    if (User.Companion.isLogged()) {
                        // Marks notifications as seen on a background thread, then refreshes the
                        // toolbar badge on the main thread. Errors are swallowed, which leaves the
                        // badge unchanged.
                        addDisposable(NotificationController.INSTANCE.updateLastSeenAt()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        onUpdated(aBoolean);
                                    }

                                    public void onUpdated(Boolean updated) throws Exception {
                                        HomeTabsActivity.this.updateNotificationBadge();
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        onError(throwable);
                                    }

                                    public void onError(Throwable throwable) throws Exception {

                                    }
                                }));
                    }

                    // Clears the posted system notifications with these two ids while the
                    // notifications tab is open.
                    NotificationManager.dismiss(Notification.NOTIFICATION_REQUEST_CODE_NEW_TOPIC_REPLY);
                    NotificationManager.dismiss(Notification.NOTIFICATION_REQUEST_CODE_NEW_TOPIC_REPLY_VOTE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Started here so that its result returns to onActivityResult, where closing the intro
        // triggers the welcome spotlight.
        WelcomeIntroActivity.open(this);

        // Jumps straight to page 2 without animation. For user-info changes this happens only when
        // logged in, because only then is page 2 the user tab.
        new NotificationRouter(this, new NotificationRouter.RouteListener() {
            @Override
            public void onNewNotification() {
                viewPager.setCurrentItem(2, false);
            }

            @Override
            public void onUserInfoChange() {
                if (User.Companion.isLogged()) {
                    viewPager.setCurrentItem(2, false);
                }
            }

            @Override
            public void onConversationEvent() {

            }
        });

        // The users-online view always leads to discovery, or to login for anonymous users. A
        // non-null action is also recorded as an analytics event.
        usersOnlineView.setOnClickListener(new UsersOnlineView.OnClickListener() {
            @Override
            public void onClick(String action) {
                if (User.Companion.isLogged()) {
                    DiscoveryActivity.Companion.open(getActivity());
                } else {
                    LoginActivity.Companion.openFromDiscoveryButton(getActivity());
                }

                if (action != null) {
                    Analytics.getInstance().trackEvent("HomeTabs", "BottomBar", action);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar_home_tabs, menu);

        // Must run after inflation, since HomeTabsToolbar looks up the conversation and
        // notification items in the inflated menu.
        homeTabsToolbar.onCreateOptionsMenu(menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_conversations) {
            if (User.Companion.isLogged()) {
                ConversationTabsActivity.open(getActivity());
            } else {
                LoginActivity.Companion.openFromHomeToolbarConversationsIcon(getActivity());
            }
        } else if (item.getItemId() == R.id.action_notifications) {
            if (User.Companion.isLogged()) {
                NotificationsListActivity.open(getActivity());
            } else {
                LoginActivity.Companion.openFromHomeToolbarNotificationsIcon(getActivity());
            }
        } else if (item.getItemId() == R.id.action_discovery) {
            if (User.Companion.isLogged()) {
                DiscoveryActivity.Companion.open(getActivity());
            } else {
                LoginActivity.Companion.openFromDiscoveryButton(getActivity());
            }
        }

        // The conversation, notification and discovery icons each open their screen, or the login
        // screen for anonymous users.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the page list in tab order (topics at 0, forums at 1, user info at 2 when logged in).
     * The indices used by onCreate and the notification router depend on this order.
     */
    private void setupViewPager() {
        viewPagerAdapter = new HomeTabsViewPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(viewPagerAdapter);
        // A limit of 5 is at least the page count, so every page fragment stays alive when it is
        // off screen.
        viewPager.setOffscreenPageLimit(5);

        tabLayout.setupWithViewPager(viewPager);

        List<BaseFragment> items = new ArrayList<>();
        items.add(TopicsListTabFragment.Companion.newInstance());
        items.add(ForumsListTabFragment.newInstance());

        // add user tab only if user is logged
        if (User.Companion.isLogged()) {
            items.add(UserInfoTabFragment.newInstance());
        }

        // Handing the list to the adapter calls notifyDataSetChanged, which lets the linked
        // TabLayout rebuild its tabs to match the page count.
        viewPagerAdapter.updateDataSet(items);
    }

    /**
     * Failures in building or showing the spotlight are logged, not thrown, so a tab switch is
     * never interrupted by the hint.
     */
    private void showMakeFriendsSpotlight() {
        try {
            showSpotlight("IntroFragmentConversationsFabMakeFriends",
                    getString(R.string.meet_people), getString(R.string.use_this_button_to_make_new_friends));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public FragmentType getCurrentFragmentType() {
        return fragmentType;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // When the welcome intro reports it was closed, the "IntroWelcome" hint is shown on the
        // FAB and any failure is ignored. That usage id is the one dismissNotifications checks.
        if (requestCode == WelcomeIntroActivity.WELCOME_INTRO_REQUEST_CODE) {
            if (resultCode == WelcomeIntroActivity.RESULT_CLOSED) {
                try {
                    showSpotlight("IntroWelcome",
                            getString(R.string.ask_a_question), getString(R.string.use_this_button_to_write_a_question));
                } catch (Exception e) {
                }
            }
        }

        // Forwards every result to each page fragment, null entries skipped, whatever the request
        // code.
        if (viewPagerAdapter.getItems() != null && viewPagerAdapter.getItems().size() > 0) {
            for (BaseFragment item : viewPagerAdapter.getItems()) {
                if (item != null) {
                    item.onActivityResult(requestCode, resultCode, intent);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshBadges();

        dismissNotifications();
    }

    /**
     * A visible spotlight consumes the back press: a synthetic touch is dispatched to it, and
     * because dismissOnTouch is set that touch closes it. Otherwise, as the last activity of its
     * task it asks through the exit dialog before finishing; in other cases back behaves normally.
     */
    @Override
    public void onBackPressed() {
        try {
            if (spotlightView != null && spotlightView.isShown()) {
                spotlightView.dispatchTouchEvent(ViewHelper.getOnTouchMotionEvent());
                return;
            }
        } catch (Exception e) {
        }

        if (this.isTaskRoot()) {
            ExitFiveStars.showExitDialog(getActivity(), new ExitFiveStars.Listener() {
                @Override
                public void onExitClick() {
                    getActivity().finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Always dismisses the users-online view first, then shows it again only once the
     * "IntroWelcome" spotlight has been recorded as displayed. It is called on every resume and
     * when that spotlight is clicked.
     */
    private void dismissNotifications() {
        usersOnlineView.dismiss();

        // if the welcome spotlight has not been shown yet don't show the users online view
        if (!preferencesManager.isDisplayed("IntroWelcome")) {
            return;
        }

        usersOnlineView.show();
    }

    @Override
    public void onNavigationViewItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.nav_conversations:
                ConversationTabsActivity.open(getActivity());
                break;
            case R.id.nav_favorites:
                FavoritesListActivity.open(this);
                break;
            case R.id.nav_forums:
                ForumsListActivity.open(this, false, false);
                break;
            case R.id.nav_login:
                LoginActivity.Companion.open(getActivity());
                break;
            case R.id.nav_my_topics:
                MyTopicsListActivity.open(getActivity());
                break;
        }
    }

    @Override
    public void onNavigationViewItemSelected(int resourceId) {
        if (resourceId == R.id.nav_settings_relative_layout) {
            SettingsActivity.open(getActivity());
        }
    }

    /**
     * Called on every resume, so the badges also pick up counts that changed while other screens
     * were in front.
     */
    private void refreshBadges() {
        updateBadges();
    }

    /**
     * Anonymous users get no badge queries; the two update methods below call getLoggedUser
     * without checking login themselves.
     */
    private void updateBadges() {
        if (!User.Companion.isLogged()) {
            return;
        }

        updateConversationBadge();
        updateNotificationBadge();
    }

    private void updateConversationBadge() {
        // Counts unread conversations for the logged-in user and sets the toolbar badge. On error
        // the previous count stays.
        User.Companion.getLoggedUser().countUnreadConversationsTotal(new FunctionCallback() {
            @Override
            public void done(Object o, ParseException e) {
                onCountLoaded((Integer) o, e);
            }

            @Override
            public void done(Object o, Throwable e) {
                onCountLoaded((Integer) o, (ParseException) e);
            }

            public void onCountLoaded(Integer count, ParseException e) {
                if (e == null) {
                    homeTabsToolbar.setConversationBadgeCount(count);
                }
            }
        });
    }

    /**
     * Fetches the unseen count on an io thread and applies it on the main thread. A result that is
     * not an Integer, or any failure, leaves the badge unchanged; for example, a result of 3 sets
     * the notifications badge to 3.
     */
    private void updateNotificationBadge() {
        addDisposable(NotificationController.INSTANCE.unseenCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        try {
                            int badgeCount = ((Integer) o).intValue();

                            homeTabsToolbar.setNotificationsBadgeCount(badgeCount);
                        } catch (Exception e) {
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) throws Exception {

                    }
                }));
    }

    public void setNotificationBadgeCount(int count) {
        badgeView.setText(String.valueOf(count));

        if (count < 1) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }

    /**
     * Does nothing until the FAB is attached to a window, since the spotlight is anchored to it.
     * The usage id decides which hint this is and is the id the click listener receives.
     */
    private void showSpotlight(String usageId, String messageTitle, String messageSubtitle) throws Exception {
        if (!ViewCompat.isAttachedToWindow(fab)) {
            return;
        }

        // Inserts "DC" after the hash, giving the 8-digit "#DCD32F2F", which parseColor reads with
        // its first two hex digits as alpha.
        String maskColor = "#D32F2F".replace("#", "#DC");

        spotlightView = new SpotlightView.Builder(getActivity())
                .fadeinTextDuration(300L)
                .lineAnimDuration(300L)
                .introAnimationDuration(300L)
                .performClick(true)
                .headingTvColor(Color.parseColor("#FFFFFF"))
                .headingTvSize(32)
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .headingTvText(messageTitle)
                .subHeadingTvText(messageSubtitle)
                .maskColor(Color.parseColor(maskColor))
                .target(fab)
                .lineAndArcColor(Color.parseColor("#7C4DFF"))
                .dismissOnTouch(true)
                .enableDismissAfterShown(true)
                .usageId(usageId)
                .setListener(new SpotlightListener() {
                    @Override
                    public void onUserClicked(String viewId) {
                        // Only a click on the "IntroWelcome" spotlight triggers a re-check of the
                        // users-online view, which dismissNotifications now shows because that
                        // hint counts as displayed.
                        if (viewId == null) {
                            return;
                        }

                        if (viewId.equals("IntroWelcome")) {
                            dismissNotifications();
                        }
                    }
                })
                .show();
    }

    /**
     * Incoming push payloads refresh the badges for logged-in users only. A payload without a
     * "type" field throws inside the try and is ignored.
     */
    @Override
    public void onPayloadReceived(JSONObject payload) {
        super.onPayloadReceived(payload);

        if (!User.Companion.isLogged()) {
            return;
        }

        try {
            String type = payload.getString("type");

            // Message types update only the conversation badge. Any other type updates the
            // notification badge, except when the notifications tab is current, where selecting it
            // has already refreshed that badge.
            if (type.equals("newMessage") || type.equals("newConversationGroupMessage")) {
                updateConversationBadge();
            } else {
                if (fragmentType != FragmentType.NOTIFICATIONS) {
                    updateNotificationBadge();
                }
            }
        } catch (Exception e) {
        }
    }
}
