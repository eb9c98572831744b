/*
 * Shows the signed-in user's notifications for the current portal in a vertical list that loads
 * more pages as the user scrolls. Tapping a notification opens the matching topic or the
 * profile-visitor list and marks the notification as seen. The portal is fetched asynchronously in
 * onViewCreated, and the refresh paths wait until it is set. Showing the tab, a network-connected
 * bus event and onResume each check the newest notification and reload from page zero when the
 * adapter reports a change; some push payloads also force a reload. Page zero replaces the list
 * with a native-ad item followed by the notifications, and later pages are appended.
 */
package com.torvoto.amorenmexico.views.home.tabs.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseFragment;
import com.torvoto.amorenmexico.base.RxBus;
import com.torvoto.amorenmexico.base.ads.nativead.NativeAd;
import com.torvoto.amorenmexico.base.cloud.NotificationController;
import com.torvoto.amorenmexico.base.cloud.models.NotificationModel;
import com.torvoto.amorenmexico.libs.LinearLazyLoader;
import com.torvoto.amorenmexico.models.Notification;
import com.torvoto.amorenmexico.models.Portal;
import com.torvoto.amorenmexico.models.Topic;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.views.home.tabs.HomeTabsActivity;
import com.torvoto.amorenmexico.views.notification.list.NotificationsListAdapter;
import com.torvoto.amorenmexico.views.notification.list.NotificationsListItem;
import com.torvoto.amorenmexico.views.topic.topic.TopicActivity;
import com.torvoto.amorenmexico.views.user.profilevisited.ProfileVisitedListActivity;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public class NotificationsListTabFragment extends BaseFragment {

    public static final String TAG = "NotificationsListTabFragment";

    private RecyclerView recyclerView;
    private NotificationsListAdapter adapter;
    /**
     * Set only by the successful portal callback and null until then; loadProgressBar and onResume
     * check it before querying.
     */
    private Portal portal;
    private TextView emptyText;

    public static BaseFragment newInstance() {
        return new NotificationsListTabFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_tabs, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.home_tabs_recycler_view);
        emptyText = view.findViewById(R.id.welcome_text_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new NotificationsListAdapter(getBaseActivity(), recyclerView);
        adapter.disableAds(true);
        adapter.getLazyLoader().setOnLoadMoreListener(onLoadMoreListener);

        recyclerView.setAdapter(adapter);
        emptyText.setText(R.string.you_dont_have_notifications_yet);

        // The portal arrives asynchronously; on error nothing is loaded and portal stays null. A
        // signed-out user sees the empty text, and a signed-in user gets the first page through
        // reloadNotifications.
        Application.Companion.getInstance().getPortal(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                Portal portal = (Portal) object;
                if (e == null) {
                    NotificationsListTabFragment.this.portal = portal;
                    if (!User.Companion.isLogged()) {
                        emptyText.setVisibility(View.VISIBLE);
                    } else {
                        showIndeterminateProgressBar();
                        reloadNotifications();
                    }
                }
            }
        });

        // Both handlers navigate first. For a signed-in user they then mark the tapped
        // notification as seen on the io scheduler and hand the Disposable to execute. The
        // returned model and any error are both ignored, so the list itself is not changed here.
        adapter.setOnItemClickListener(new NotificationsListAdapter.OnItemClickListener() {
            @Override
            public void onTopicNotificationClick(NotificationsListItem item,final Notification notification, Topic topic) {
                TopicActivity.open(getBaseActivity(), topic.getObjectId(), topic.getTitle());
                if(User.Companion.isLogged()){
                    execute(new Function0<Disposable>() {
                        @Override
                        public Disposable invoke() {
                            return NotificationController.INSTANCE.updateAsSeen(notification.getObjectId())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<NotificationModel>() {
                                        @Override
                                        public void accept(NotificationModel notificationModel) throws Exception {

                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {

                                        }
                                    });
                        }
                    });
                }
            }

            @Override
            public void onProfileVisitedClickListener(NotificationsListItem item,
                                                      final Notification notification, User profileVisitor) {
                ProfileVisitedListActivity.Companion.open(getBaseActivity());
                if(User.Companion.isLogged()){
                    execute(new Function0<Disposable>() {
                        @Override
                        public Disposable invoke() {
                            return NotificationController.INSTANCE.updateAsSeen(notification.getObjectId())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<NotificationModel>() {
                                        @Override
                                        public void accept(NotificationModel model) throws Exception {

                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {

                                        }
                                    });
                        }
                    });
                }
            }
        });

        // A network-connected event reruns the newest-notification check in loadProgressBar; every
        // other event type is ignored, and null stands in for the Unit result.
        addLocalEventListener(new Function1<RxBus.Item,Unit>() {
            @Override
            public Unit invoke(RxBus.Item item) {
                if(item.getType() == RxBus.Type.TYPE_NETWORK_CONNECTED){
                    loadProgressBar();
                }
                return null;
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs the newest-notification check only when the tab becomes visible again, not when it
        // is hidden.
        if (!hidden) {
            loadProgressBar();
        }
    }

    /**
     * Queries with the arguments 0 and 1 and compares only the first notification returned, using
     * adapter.itemsChanged. When that reports a change, the whole list is reloaded from page zero
     * with the progress bar shown. An error or an empty result leaves the list as it is.
     */
    private void loadProgressBar() {
        if (portal == null || !User.Companion.isLogged()) return;
        User.Companion.getLoggedUser().findNotifications(portal, 0, 1, new FindCallback<Notification>() {
            @Override
            public void done(List<Notification> notifications, ParseException e) {
                if (e == null) {
                    if (notifications.size() > 0) {
                        if (adapter.itemsChanged(notifications.get(0))) {
                            reloadNotifications();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same check as loadProgressBar but through updateIfNewNotifications, which reloads
        // without showing the progress bar.
        if (!User.Companion.isLogged() || portal == null)
            return;
        updateIfNewNotifications();
    }

    @Override
    public void onPayloadReceived(JSONObject payload) {
        super.onPayloadReceived(payload);
        // A payload is acted on only when the host is a HomeTabsActivity whose current tab is not
        // NOTIFICATIONS; any other host returns at once. A payload with no "type" key makes
        // getString throw, and the catch below swallows that like any other exception.
        try {
            if (getBaseActivity() instanceof HomeTabsActivity) {
                HomeTabsActivity homeTabsActivity = (HomeTabsActivity) getBaseActivity();
                if (homeTabsActivity.getCurrentFragmentType() != null &&
                        homeTabsActivity.getCurrentFragmentType() == HomeTabsActivity.FragmentType.NOTIFICATIONS)
                    return;
            } else return;

            String type = payload.getString("type");
            if (type == null) return;
            // Only types accepted by Notification.isAvailableNotificationType trigger a full
            // reload.
            if (Notification.isAvailableNotificationType(type)) {
                reloadNotifications();
            }
        } catch (Exception ex) {
        }
    }

    private void reloadNotifications() {
        showIndeterminateProgressBar();
        loadNotifications(0);
    }

    /**
     * Uses the same newest-item comparison as loadProgressBar but calls loadNotifications(0)
     * directly. It reads portal and the logged user without checks and relies on the guard in
     * onResume.
     */
    private void updateIfNewNotifications() {
        User.Companion.getLoggedUser().findNotifications(portal, 0, 1, new FindCallback<Notification>() {
            @Override
            public void done(List<Notification> objects, ParseException e) {
                if (e == null) {
                    if (objects.size() > 0) {
                        if (adapter.itemsChanged(objects.get(0))) {
                            loadNotifications(0);
                        }
                    }
                }
            }
        });
    }

    /**
     * A skip of 0 rebuilds the whole list; any other value comes from the lazy loader's
     * getNextPage and is appended. Results that fail, or that arrive after the fragment is no
     * longer added, are dropped before getBaseActivity or the views are touched.
     */
    private void loadNotifications(final int skip) {
        User.Companion.getLoggedUser().findNotifications(portal, skip, new FindCallback<Notification>() {
            @Override
            public void done(List<Notification> objects, ParseException e) {
                if (e == null && isAdded()) {
                    if (skip == 0) {
                        // The first page starts with a native ad item
                        ArrayList<NotificationsListItem> items = new ArrayList<>();
                        // The ad item is always at position 0 of the first page, so emptyText
                        // follows objects.size() rather than the item count. For example, 3
                        // notifications give 4 items with the text hidden, and 0 notifications
                        // give 1 item with the text visible.
                        NativeAd nativeAd = new NativeAd(getBaseActivity(), NativeAd.Size.SIZE_100);
                        nativeAd.load(null);
                        items.add(new NotificationsListItem(nativeAd));
                        items.addAll(adapter.getNotificationsListItems(objects));
                        adapter.updateDataSet(items);
                        if (objects.size() < 1) {
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        adapter.addItems(adapter.getNotificationsListItems(objects));
                    }
                    hideIndeterminateProgressBar();
                }
            }
        });
    }

    /**
     * Attached to the adapter's lazy loader in onViewCreated; each trigger fetches the loader's
     * next page and appends it.
     */
    private LinearLazyLoader.OnLoadMoreListener onLoadMoreListener = new LinearLazyLoader.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadNotifications(adapter.getLazyLoader().getNextPage());
        }
    };
}
