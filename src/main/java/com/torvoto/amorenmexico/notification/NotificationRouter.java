/*
 * Reads the "type" string extra from the activity's launch intent and opens the matching screen,
 * marking server-side notifications as seen where it applies. Routing runs immediately during
 * construction through init. Notification-driven types act only when the activity reports
 * isHome(), while login and shortcut types act from any activity. The optional RouteListener is
 * told about profile changes, and the seen updates run through RxJava, with their subscriptions
 * handed to the activity.
 */
package com.torvoto.amorenmexico.notification;

import android.content.Intent;

import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.base.ads.BaseAds;
import com.torvoto.amorenmexico.base.cloud.NotificationController;
import com.torvoto.amorenmexico.base.cloud.models.NotificationModel;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.views.conversation.conversation.tabs.ConversationTabsActivity;
import com.torvoto.amorenmexico.views.discovery.DiscoveryActivity;
import com.torvoto.amorenmexico.views.forum.ForumsListActivity;
import com.torvoto.amorenmexico.views.home.HomeActivity;
import com.torvoto.amorenmexico.views.notification.list.NotificationsListActivity;
import com.torvoto.amorenmexico.views.topic.topic.TopicActivity;
import com.torvoto.amorenmexico.views.user.profilevisited.ProfileVisitedListActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class NotificationRouter {

    /**
     * Of these callbacks, this class only invokes onUserInfoChange, for the "profilePhotoChanged"
     * type.
     */
    public interface RouteListener {
        void onNewNotification();
        void onConversationEvent();
        void onUserInfoChange();
    }

    private Intent intent;
    private RouteListener listener;
    private BaseActivity activity;

    /**
     * The listener is assigned before init because routing inside init may call it.
     */
    public NotificationRouter(BaseActivity baseActivity, RouteListener listener) {
        this.listener = listener;

        init(baseActivity);
    }

    /**
     * With no listener, a "profilePhotoChanged" intent is ignored.
     */
    public NotificationRouter(BaseActivity baseActivity) {
        init(baseActivity);
    }

    /**
     * Public, so routing can be re-run for an activity. It re-reads the activity's current intent
     * each time. Returning when there is no "type" extra keeps routeFromIntent from reading a
     * missing type. The drawer is closed before any new screen opens.
     */
    public void init(BaseActivity baseActivity) {
        activity = baseActivity;
        intent = baseActivity.getIntent();

        if (intent == null || !intent.hasExtra("type")) {
            return;
        }

        closeDrawerIfOpen();

        routeFromIntent();
    }

    /**
     * Only HomeActivity has a navigation drawer, and its helper may not be set up yet.
     */
    private void closeDrawerIfOpen() {
        if (activity instanceof HomeActivity) {
            if (((HomeActivity)activity).mNavigationViewHelper != null) {
                ((HomeActivity)activity).mNavigationViewHelper.closeDrawer();
            }
        }
    }

    /**
     * Types are compared in order, and the first match wins. An unknown type, or a home-only type
     * on an activity that is not home, matches nothing and does nothing. For example, "newMessage"
     * arriving at a non-home activity opens no conversation.
     */
    private void routeFromIntent() {
        String type = intent.getStringExtra("type");

        // Replies, favorites and reply votes all open the topic from "topicId" and mark the
        // notification from "notificationId" as seen.
        if (type.equals("newTopicReply") && activity.isHome()) {

            TopicActivity.open(activity, intent.getStringExtra("topicId"), "");
            markNotificationSeen(intent.getStringExtra("notificationId"));

        } else if (type.equals("newTopicFavorite") && activity.isHome()) {

            TopicActivity.open(activity, intent.getStringExtra("topicId"), "");
            markNotificationSeen(intent.getStringExtra("notificationId"));

        } else if (type.equals("newTopicReplyVote") && activity.isHome()) {

            TopicActivity.open(activity, intent.getStringExtra("topicId"), "");
            markNotificationSeen(intent.getStringExtra("notificationId"));

        } else if (type.equals("newPortalTopic") && activity.isHome()) {

            // If an interstitial is loaded, the topic opens only after the ad closes, and the next
            // ad is then loaded. Otherwise the topic opens at once. No seen marking happens for
            // this type.
            if (BaseAds.Companion.getInstance().getNewTopicInterstitial() != null) {
                BaseAds.Companion.getInstance().getNewTopicInterstitial().setOnAdClosedCallback(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        TopicActivity.open(activity, intent.getStringExtra("topicId"), "");
                        BaseAds.Companion.getInstance().loadNewTopicInterstitial();
                        return null;
                    }
                });

                BaseAds.Companion.getInstance().getNewTopicInterstitial().show(activity);
            } else {
                TopicActivity.open(activity, intent.getStringExtra("topicId"), "");
            }

        } else if (type.equals("newMessage") && activity.isHome()) {

            ConversationTabsActivity.openConversationFromList(activity, intent.getStringExtra("conversationId"), true);

        } else if (type.equals("newConversationGroupMessage") && activity.isHome()) {

            ConversationTabsActivity.openConversationGroupFromList(activity, intent.getStringExtra("conversationId"));

        } else if (type.equals("profilePhotoChanged")) {

            if (listener != null)
                listener.onUserInfoChange();

        } else if (type.equals("openTopicFromLogin")) {

            TopicActivity.open(activity, intent.getStringExtra("topicId"), "");

        } else if (type.equals("openTopicCreatorFromLogin")) {

            ForumsListActivity.open(activity, true, true);

        } else if (type.equals("openDiscoveryFromLogin")) {

            DiscoveryActivity.Companion.open(activity);

        } else if (type.equals("openConversationsListDiscoveryFromLogin")) {

            ConversationTabsActivity.openDiscovery(activity);

        } else if (type.equals("openConversationsListFromLogin")) {

            ConversationTabsActivity.open(activity);

        } else if (type.equals("openNotificationsListFromLogin")) {

            NotificationsListActivity.open(activity);

        } else if (type.equals("openNotificationFromShortcut")) {

            ConversationTabsActivity.open(activity);

        } else if (type.equals("newProfileVisited") && activity.isHome()) {

            ProfileVisitedListActivity.Companion.open(activity);
            markNotificationSeen(intent.getStringExtra("notificationId"));

        }
    }

    /**
     * Does nothing for a user who is not logged in. It always updates the user's last-seen time,
     * and marks the single notification as seen only when an id is present. Both requests run on
     * the io scheduler and deliver on the main thread.
     */
    private void markNotificationSeen(String notificationId) {
        if (!User.Companion.isLogged()) {
            return;
        }

        activity.addDisposable(
            NotificationController.INSTANCE.updateLastSeenAt()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        handleResult(result);
                    }

                    private void handleResult(Boolean result) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) throws Exception {
                    }
                })
        );

        // A null id happens when the intent lacks "notificationId". The second request is then
        // skipped, and only the last-seen time is updated.
        if (notificationId != null) {
            // The activity receives a factory for the subscription rather than the subscription
            // itself.
            activity.execute(new Function0<Disposable>() {
                @Override
                public Disposable invoke() {
                    return updateSeen();
                }

                Disposable updateSeen() {
                    return NotificationController.INSTANCE.updateAsSeen(notificationId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<NotificationModel>() {
                                @Override
                                public void accept(NotificationModel notificationModel) throws Exception {
                                    handleModel(notificationModel);
                                }

                                private void handleModel(NotificationModel notificationModel) throws Exception {
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    handleError(throwable);
                                }

                                private void handleError(Throwable throwable) throws Exception {
                                }
                            });
                }
            });
        }
    }
}
