package com.torvoto.amorenmexico.views.home.sections

import android.content.Intent

import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.RxBus
import com.torvoto.amorenmexico.base.ads.BaseAds
import com.torvoto.amorenmexico.base.cloud.NotificationController
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.views.conversation.conversation.tabs.ConversationTabsActivity
import com.torvoto.amorenmexico.views.conversation.list.ConversationsListActivity
import com.torvoto.amorenmexico.views.discovery.settings.DiscoverySettingsActivity
import com.torvoto.amorenmexico.views.followers.my.MyFollowersListActivity
import com.torvoto.amorenmexico.views.forum.ForumsListActivity
import com.torvoto.amorenmexico.views.newsfeed.post.NewFeedPostActivity
import com.torvoto.amorenmexico.views.notification.tabs.NotificationsTabsActivity
import com.torvoto.amorenmexico.views.topic.topic.TopicActivity
import com.torvoto.amorenmexico.views.user.info.UserInfoActivity
import com.torvoto.amorenmexico.views.user.profile.viewpager.ProfileViewPagerActivity
import com.torvoto.amorenmexico.views.user.profilevisited.ProfileVisitedListActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Controls which screen will be open depending on the "type" extra of the activity's intent.
 */
class NewHomeNotificationSectionsRouter {

    /**
     * Activity which called this router.
     */
    internal lateinit var mActivity: BaseActivity

    /**
     * Intent of the [mActivity] parameter.
     */
    internal var mIntent: Intent? = null

    /**
     * Route listener.
     */
    internal var mRouteListener: RouteListener? = null

    /**
     * Constructor used without a route listener.
     *
     * @param activity Activity which will be routed.
     */
    constructor(activity: BaseActivity) {
        init(activity)
    }

    /**
     * Constructor used with a route listener.
     *
     * @param activity Activity which will be routed.
     * @param routeListener Route listener.
     */
    constructor(activity: BaseActivity, routeListener: RouteListener) {
        mRouteListener = routeListener

        init(activity)
    }

    /**
     * Initializes the fields and routes the activity's intent.
     *
     * @param activity Activity which will be routed.
     */
    fun init(activity: BaseActivity) {
        mActivity = activity
        mIntent = activity.intent

        if (mIntent?.hasExtra("type") == true) {
            routeNotification()
        } else {
            mRouteListener?.onNone()
        }
    }

    /**
     * Displays the app's interstitial and redirects the user to an specific screen depending on how they got to the current screen and which
     * action had to be done.
     */
    private fun routeNotification() {
        when (mIntent?.getStringExtra("type")) {
            "newTopicReply" -> {
                if (mActivity.isHome()) {
                    BaseAds.instance.showNewNotificationInterstitial(mActivity) {
                        TopicActivity.open(mActivity, mIntent!!.getStringExtra("topicId"), "")
                        markNotificationAsSeen(mIntent!!.getStringExtra("notificationId"))
                    }
                    return
                }
            }
            "newTopicFavorite" -> {
                if (mActivity.isHome()) {
                    BaseAds.instance.showNewNotificationInterstitial(mActivity) {
                        TopicActivity.open(mActivity, mIntent!!.getStringExtra("topicId"), "")
                        markNotificationAsSeen(mIntent!!.getStringExtra("notificationId"))
                    }
                    return
                }
            }
            "newTopicReplyVote" -> {
                if (mActivity.isHome()) {
                    BaseAds.instance.showNewNotificationInterstitial(mActivity) {
                        TopicActivity.open(mActivity, mIntent!!.getStringExtra("topicId"), "")
                        markNotificationAsSeen(mIntent!!.getStringExtra("notificationId"))
                    }
                    return
                }
            }
            "newPortalTopic" -> {
                if (mActivity.isHome()) {
                    BaseAds.instance.showNewTopicInterstitial(mActivity) {
                        TopicActivity.open(mActivity, mIntent!!.getStringExtra("topicId"), "")
                    }
                    return
                }
            }
            "newMessage" -> {
                if (mActivity.isHome()) {
                    val conversationId = mIntent!!.getStringExtra("conversationId")

                    if (conversationId == null) {
                        ConversationsListActivity.open(mActivity)
                    } else {
                        ConversationsListActivity.open(mActivity, conversationId)
                    }

                    return
                }
            }
            "newConversationGroupMessage" -> {
                if (mActivity.isHome()) {
                    ConversationTabsActivity.openConversationGroupFromList(mActivity, mIntent!!.getStringExtra("conversationId"))
                    return
                }
            }
            "profilePhotoChanged" -> {
            }
            "openTopicFromLogin" -> TopicActivity.open(mActivity, mIntent!!.getStringExtra("topicId"), "")
            "openTopicCreatorFromLogin" -> ForumsListActivity.open(mActivity, true, true)
            "openDiscoveryFromLogin" -> mRouteListener?.onDiscoveryEvent()
            "openConversationsListDiscoveryFromLogin" -> ConversationTabsActivity.openDiscovery(mActivity)
            "openConversationsListFromLogin" -> mRouteListener?.onConversationEvent()
            "openNotificationsListFromLogin" -> NotificationsTabsActivity.open(mActivity)
            "openUserProfileFromLogin" -> {
                mRouteListener?.onDiscoveryEvent()

                val userInfoId = mIntent!!.extras.getString("userInfoId")

                val profilesIds = ArrayList<String>()
                profilesIds.add(userInfoId)

                ProfileViewPagerActivity.open(mActivity, profilesIds, userInfoId)
            }
            "openDiscoverySettingsFromLogin" -> DiscoverySettingsActivity.open(mActivity)
            "openMyProfileFromLogin" -> UserInfoActivity.open(mActivity)
            "openNotificationFromShortcut" -> ConversationsListActivity.open(mActivity)
            "newProfileVisited" -> {
                if (mActivity.isHome()) {
                    BaseAds.instance.showNewNotificationInterstitial(mActivity) {
                        ProfileVisitedListActivity.open(mActivity)
                        markNotificationAsSeen(mIntent!!.getStringExtra("notificationId"))
                    }
                    return
                }
            }
            "newMatch" -> {
                BaseAds.instance.showNewNotificationInterstitial(mActivity) {
                    NotificationsTabsActivity.open(mActivity)
                    RxBus.instance.send(RxBus.Item(RxBus.Type.TYPE_NEW_MATCH))
                }
            }
            "newMatchReminder" -> {
                BaseAds.instance.showNewNotificationInterstitial(mActivity) {
                    mRouteListener?.onNone()
                }
            }
            "newFollowingFeedPost" -> {
                val feedPostId = mIntent!!.getStringExtra("feedPostId")

                BaseAds.instance.showNewNotificationInterstitial(mActivity) {
                    NewFeedPostActivity.open(mActivity, feedPostId)
                }
            }
            "newFollower" -> {
                BaseAds.instance.showNewNotificationInterstitial(mActivity) {
                    MyFollowersListActivity.open(mActivity)
                }
            }
            "newLike" -> {
                BaseAds.instance.showNewNotificationInterstitial(mActivity) {
                    val feedPostId = mIntent!!.getStringExtra("feedPostId")
                    NewFeedPostActivity.open(mActivity, feedPostId)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Marks this notification as seen when the user is logged in.
     *
     * @param notificationId Notification id to be marked as seen.
     */
    private fun markNotificationAsSeen(notificationId: String?) {
        if (!User.isLogged()) {
            return
        }

        mActivity.execute(SeenUpdateSubscriber)

        notificationId ?: return

        mActivity.execute {
            NotificationController.updateAsSeen(notificationId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(NotificationItemConsumer, IgnoreErrorConsumer)
        }
    }

    /**
     * Receives the events chosen by the router.
     */
    interface RouteListener {

        /**
         * Redirects the routing to the Discovery screen.
         */
        fun onDiscoveryEvent()

        /**
         * Redirects the routing to the Conversations list screen.
         */
        fun onConversationEvent()

        /**
         * Redirects the routing to the conversation groups.
         */
        fun onConversationGroupEvent()

        /**
         * Redirects the routing to the Topics screen.
         */
        fun onTopicEvent()

        /**
         * Redirects the routing to the Forums list screen.
         */
        fun onForumsEvent()

        /**
         * Redirects the routing to the News Feed screen.
         */
        fun onNewsFeedEvent()

        /**
         * Updates the user's info.
         */
        fun onUserInfoChange()

        /**
         * Updates the new notification status.
         */
        fun onNewNotification()

        /**
         * If nothing happens.
         */
        fun onNone()
    }
}
