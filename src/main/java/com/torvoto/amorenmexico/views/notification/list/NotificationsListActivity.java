/*
 * Shows the logged-in user's notifications as a paged list for the current portal. onCreate builds
 * the list and its adapter, then asks the application for the portal; loadInitialPage runs only
 * after that fetch succeeds, so the portal field is set before the first query. Page 0 replaces
 * the adapter's data, and later pages, asked for by the adapter's lazy loader, are appended.
 * Tapping an item opens the topic or the profile-visited screen and, for a logged-in user, marks
 * the notification as seen in the background; creating the screen also records the user's
 * last-seen time.
 */
package com.torvoto.amorenmexico.views.notification.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.base.cloud.NotificationController;
import com.torvoto.amorenmexico.base.cloud.models.NotificationModel;
import com.torvoto.amorenmexico.libs.LinearLazyLoader;
import com.torvoto.amorenmexico.libs.Logger;
import com.torvoto.amorenmexico.models.Notification;
import com.torvoto.amorenmexico.models.Portal;
import com.torvoto.amorenmexico.models.Topic;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.views.topic.topic.TopicActivity;
import com.torvoto.amorenmexico.views.user.profilevisited.ProfileVisitedListActivity;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

public class NotificationsListActivity extends BaseActivity {

    /**
     * Starts this screen from any activity; it takes no intent extras.
     */
    public static void open(BaseActivity activity) {
        activity.startActivity(new Intent(activity, NotificationsListActivity.class));
    }

    /**
     * Set only by the portal callback when the fetch succeeds, and passed to every notification
     * query; it stays null while the fetch is pending or after it fails.
     */
    private Portal portal;

    private TextView welcomeTextView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private NotificationsListAdapter adapter;

    /**
     * Loads whatever page the lazy loader reports as next; any page other than 0 is appended to
     * the list rather than replacing it.
     */
    private LinearLazyLoader.OnLoadMoreListener loadMoreListener = new LinearLazyLoader.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadNotifications(adapter.getLazyLoader().getNextPage());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setBackArrow(toolbar);

        recyclerView = (RecyclerView) findViewById(R.id.notifications_recycler_view);
        welcomeTextView = (TextView) findViewById(R.id.welcome_text_view);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Ads are switched off on the adapter before it is attached, and the load-more listener is
        // hooked to the adapter's own lazy loader.
        adapter = new NotificationsListAdapter(getActivity(), recyclerView);
        adapter.disableAds(true);
        recyclerView.setAdapter(adapter);
        adapter.getLazyLoader().setOnLoadMoreListener(loadMoreListener);

        // Load the required portal values
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                onPortalFetched(portal, e);
            }

            // On failure nothing else happens: the portal stays null, no query runs, and neither
            // the list nor the welcome text changes.
            public void onPortalFetched(Portal portal, ParseException e) {
                if (e == null) {
                    NotificationsListActivity.this.portal = portal;
                    loadInitialPage();
                }
            }
        });

        // Both handlers first open the target screen and then, only for a logged-in user, send the
        // mark-as-seen update; the screen opens even when nobody is logged in.
        adapter.setOnItemClickListener(new NotificationsListAdapter.OnItemClickListener() {
            @Override
            public void onTopicNotificationClick(final NotificationsListItem item, final Notification notification, Topic topic) {
                // Opens the topic handed over by the binder, which reads it from the notification
                // at tap time.
                TopicActivity.open(getActivity(), topic.getObjectId(), topic.getTitle());

                // If is logged then mark it as seen
                if (User.Companion.isLogged())
                    execute(new Function0() {
                        @Override
                        public Object invoke() {
                            return markAsSeen();
                        }

                        // Runs the seen update on the io scheduler and delivers its result on the
                        // main thread; the success and error consumers are both empty, so neither
                        // outcome changes anything on this screen. The Disposable goes back to
                        // execute.
                        public Disposable markAsSeen() {
                            return NotificationController.INSTANCE.updateAsSeen(notification.getObjectId())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<NotificationModel>() {
                                                   @Override
                                                   public void accept(NotificationModel notificationModel) throws Exception {
                                                       onNotificationUpdated(notificationModel);
                                                   }

                                                   public void onNotificationUpdated(NotificationModel notificationModel) throws Exception {
                                                   }
                                               },
                                            new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) throws Exception {
                                                    onUpdateError(throwable);
                                                }

                                                public void onUpdateError(Throwable throwable) throws Exception {
                                                }
                                            });
                        }
                    });
            }

            @Override
            public void onProfileVisitedClickListener(NotificationsListItem item, final Notification notification, User user) {
                // The user argument is not passed on; the profile-visits screen opens without
                // extras.
                ProfileVisitedListActivity.Companion.open(getActivity());

                // If is logged then mark it as seen
                if (User.Companion.isLogged())
                    execute(new Function0() {
                        @Override
                        public Object invoke() {
                            return markAsSeen();
                        }

                        // Same update as for topic notifications: io scheduler, main-thread
                        // delivery, result and error both ignored.
                        public Disposable markAsSeen() {
                            return NotificationController.INSTANCE.updateAsSeen(notification.getObjectId())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<NotificationModel>() {
                                                   @Override
                                                   public void accept(NotificationModel notificationModel) throws Exception {
                                                       onNotificationUpdated(notificationModel);
                                                   }

                                                   public void onNotificationUpdated(NotificationModel notificationModel) throws Exception {
                                                   }
                                               },
                                            new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) throws Exception {
                                                    onUpdateError(throwable);
                                                }

                                                public void onUpdateError(Throwable throwable) throws Exception {
                                                }
                                            });
                        }
                    });
            }
        });

        // For a logged-in user, records the last-seen time as soon as the screen is created,
        // whether or not the portal or any notifications load; the subscription is handed to
        // addDisposable, and its result and errors are ignored.
        if (User.Companion.isLogged())
            addDisposable(NotificationController.INSTANCE.updateLastSeenAt()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                                   @Override
                                   public void accept(Boolean updated) throws Exception {
                                       onLastSeenUpdated(updated);
                                   }

                                   public void onLastSeenUpdated(Boolean updated) throws Exception {
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    onUpdateError(throwable);
                                }

                                public void onUpdateError(Throwable throwable) throws Exception {
                                }
                            }));

        showBanner();
    }

    /**
     * Runs only from the successful portal callback. A logged-out user gets the welcome text and
     * no query is made; otherwise page 0 is requested and the progress bar shown, and the query
     * callback hides it on success or failure.
     */
    private void loadInitialPage() {
        if (!User.Companion.isLogged()) {
            welcomeTextView.setVisibility(View.VISIBLE);
            return;
        }

        // Load first page of notifications
        loadNotifications(0);
        showIndeterminateProgressBar();
    }

    /**
     * Queries the logged user's notifications for the stored portal and the given page and wraps
     * each result in a list item; the captured page number tells the callback whether to replace
     * or append.
     */
    private void loadNotifications(final int page) {
        User.Companion.getLoggedUser().findNotifications(portal, page, new FindCallback<Notification>() {

            @Override
            public void done(List<Notification> notifications, ParseException e) {
                if (e == null) {
                    final List<NotificationsListItem> items = new ArrayList<>();
                    for (Notification notification : notifications)
                        items.add(new NotificationsListItem(notification));

                    // Page 0 replaces the adapter's data and any other page is appended. For
                    // example, page 0 returning three notifications shows exactly those three, and
                    // page 1 returning two more adds them below, giving five rows.
                    if (page == 0)
                        adapter.updateDataSet(items);
                    else
                        adapter.addItems(items);

                    // The welcome text appears only when page 0 comes back empty; an empty later
                    // page appends nothing and leaves the text as it was.
                    hideIndeterminateProgressBar();

                    // Show the welcome text when the first page is empty
                    if (page == 0 && notifications.size() == 0)
                        welcomeTextView.setVisibility(View.VISIBLE);
                } else {
                    // On failure the error message is logged and the progress bar hidden; the list
                    // keeps its previous rows.
                    Logger.error(e.getMessage());
                    hideIndeterminateProgressBar();
                }
            }
        });
    }
}
