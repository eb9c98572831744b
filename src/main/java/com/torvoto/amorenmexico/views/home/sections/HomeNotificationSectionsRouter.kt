/*
 * Routes a BaseActivity's launch intent to the screen named by its "type" extra. It also tells an
 * optional RouteListener which home section the event belongs to. The constructors call init,
 * which reads the intent and, when a type is present, runs routing straight away. Most
 * notification types show a BaseAds interstitial first and do their work inside its callback.
 * Several of them act only when the activity reports isHome(). After opening a notification's
 * screen, setNotificationsAsSeen updates the user's last-seen time and marks that single
 * notification as seen, both only for a logged-in user.
 */
package com.torvoto.amorenmexico.views.home.sections

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.RxBus
import com.torvoto.amorenmexico.base.ads.BaseAds
import com.torvoto.amorenmexico.base.cloud.NotificationController
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.views.conversation.conversation.ConversationActivity
import com.torvoto.amorenmexico.views.conversation.conversation.tabs.ConversationTabsActivity
import com.torvoto.amorenmexico.views.discovery.settings.DiscoverySettingsActivity
import com.torvoto.amorenmexico.views.forum.ForumsListActivity
import com.torvoto.amorenmexico.views.topic.topic.TopicActivity
import com.torvoto.amorenmexico.views.user.profile.viewpager.ProfileViewPagerActivity
import com.torvoto.amorenmexico.views.user.profilevisited.ProfileVisitedListActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class HomeNotificationSectionsRouter {

    /**
     * Assigned in init before any routing, since routing and setNotificationsAsSeen both read it.
     */
    private lateinit var mActivity: BaseActivity
    private var mIntent: Intent? = null
    /**
     * Stays null with the one-argument constructor; every call goes through ?., so routing then
     * still opens screens but reports no section.
     */
    private var mRouteListener: RouteListener? = null

    constructor(activity: BaseActivity) {
        init(activity)
    }

    constructor(activity: BaseActivity, routeListener: RouteListener) {
        // The listener must be stored before init, because init may route at once and call it; in
        // the other order the first callback would be lost.
        this.mRouteListener = routeListener

        init(activity)
    }

    /**
     * Public, so calling it again re-reads the activity's current intent and routes once more.
     */
    fun init(activity: BaseActivity) {

        this.mActivity = activity
        this.mIntent = mActivity.intent

        if (this.mIntent != null && this.mIntent!!.hasExtra("type")){

            routing()
        }
        else{

          // Reached when there is no intent or it has no "type" extra; onNone says there is
          // nothing to route.
          mRouteListener?.onNone()
        }
    }

    // Opens the section that matches the notification type carried by the launch intent
    private fun routing(){

        // Matched against fixed strings in order; an unknown or null type matches no branch, so no
        // screen opens and no listener method is called.
        val type = mIntent?.getStringExtra("type")

        // When isHome() is false this branch is skipped, and no later branch matches the same
        // string. For example, "newTopicReply" on a non-home activity does nothing.
        if (type == "newTopicReply" && mActivity.isHome()){

            // The listener call, navigation and seen-marking run only when BaseAds invokes this
            // lambda, not directly in routing.
            BaseAds.instance.showNewNotificationInterstitial(mActivity as AppCompatActivity){

                mRouteListener?.onNewNotification()

                TopicActivity.open(
                        mActivity,
                        mIntent!!.getStringExtra("topicId"),
                        ""
                )

                setNotificationsAsSeen(mIntent!!.getStringExtra("notificationId"))
            }
        }
        else if (type == "newTopicFavorite" && mActivity.isHome()){

            BaseAds.instance.showNewNotificationInterstitial(mActivity as AppCompatActivity){

                mRouteListener?.onNewNotification()

                TopicActivity.open(
                        mActivity,
                        mIntent!!.getStringExtra("topicId"),
                        ""
                )

                setNotificationsAsSeen(mIntent!!.getStringExtra("notificationId"))
            }
        }
        else if (type == "newTopicReplyVote" && mActivity.isHome()){

            BaseAds.instance.showNewNotificationInterstitial(mActivity as AppCompatActivity){

                mRouteListener?.onNewNotification()

                TopicActivity.open(
                        mActivity,
                        mIntent!!.getStringExtra("topicId"),
                        ""
                )

                setNotificationsAsSeen(mIntent!!.getStringExtra("notificationId"))
            }
        }
        else if (type == "newPortalTopic" && mActivity.isHome()){

            // Uses the topic interstitial, reports a topic event and does not mark any
            // notification as seen.
            BaseAds.instance.showNewTopicInterstitial(mActivity as AppCompatActivity){

                mRouteListener?.onTopicEvent()

                TopicActivity.open(
                        mActivity,
                        mIntent!!.getStringExtra("topicId"),
                        ""
                )
            }
        }
        else if (type == "newMessage" && mActivity.isHome()){

            // The listener is told before the conversation screen opens.
            mRouteListener?.onConversationEvent()

            val conversationId = mIntent!!.getStringExtra("conversationId")

            ConversationActivity.open(
                    mActivity,
                    conversationId
            )
        }
        else if (type == "newConversationGroupMessage" && mActivity.isHome()){

            mRouteListener?.onConversationGroupEvent()

            ConversationTabsActivity.openConversationGroupFromList(
                    mActivity,
                    mIntent!!.getStringExtra("conversationId")
            )
        }
        else if (type =="profilePhotoChanged"){

            mRouteListener?.onUserInfoChange()
        }
        else if (type == "openTopicFromLogin"){

            mRouteListener?.onTopicEvent()

            TopicActivity.open(
                    mActivity,
                    mIntent!!.getStringExtra("topicId"),
                    ""
            )
        }
        else if (type == "openTopicCreatorFromLogin"){

            mRouteListener?.onForumsEvent()

            ForumsListActivity.open(
                    mActivity,
                    true,
                    true
            )
        }
        else if (type == "openDiscoveryFromLogin"){

            mRouteListener?.onDiscoveryEvent()
        }
        else if (type == "openConversationsListDiscoveryFromLogin"){

            mRouteListener?.onConversationEvent()

            ConversationTabsActivity.openDiscovery(mActivity)
        }
        else if (type == "openConversationsListFromLogin"){

            mRouteListener?.onConversationEvent()
        }
        else if (type == "openNotificationsListFromLogin"){

            mRouteListener?.onNewNotification()
        }
        else if (type == "openUserProfileFromLogin"){

            mRouteListener?.onDiscoveryEvent()

            // Requires the userInfoId extra; each !! throws if it is absent.
            val userInfoId = mIntent!!.extras!!.getString("userInfoId")!!

            // The pager gets a one-element list holding the same id it is asked to show, e.g. list
            // ["u1"] with selected id "u1".
            val userInfoIds = ArrayList<String>()
            userInfoIds.add(userInfoId)

            ProfileViewPagerActivity.open(
                    mActivity,
                    userInfoIds,
                    userInfoId
            )
        }
        else if (type == "openDiscoverySettingsFromLogin"){

            mRouteListener?.onDiscoveryEvent()

            DiscoverySettingsActivity.open(mActivity)
        }
        else if (type == "openMyProfileFromLogin"){

            mRouteListener?.onUserInfoChange()
        }
        else if (type == "openNotificationFromShortcut"){

            mRouteListener?.onConversationEvent()
        }
        else if (type == "newProfileVisited" && mActivity.isHome()){

            BaseAds.instance.showNewNotificationInterstitial(mActivity as AppCompatActivity){

                // Profile-visited notifications report onNone rather than a section, then open the
                // visitors list.
                mRouteListener?.onNone()

                ProfileVisitedListActivity.open(mActivity)

                setNotificationsAsSeen(mIntent!!.getStringExtra("notificationId"))
            }
        }
        else if (type == "newMatch"){

            BaseAds.instance.showNewNotificationInterstitial(mActivity as AppCompatActivity){

                mRouteListener?.onNewNotification()

                RxBus.instance.send(RxBus.Item(RxBus.Type.TYPE_NEW_MATCH))
            }
        }
        else if (type == "newMatchReminder"){

            // Only shows the interstitial and reports onNone; nothing is opened.
            BaseAds.instance.showNewNotificationInterstitial(mActivity as AppCompatActivity){

                mRouteListener?.onNone()
            }
        }
    }

    /**
     * Makes two requests: a last-seen update for every call, and a per-notification update only
     * when notificationId is non-null.
     */
    private fun setNotificationsAsSeen(notificationId: String?){

        if (!User.isLogged())
            return

        // The disposable is registered with the activity; work runs on the io scheduler and
        // results come back to the two consumer objects on the main thread.
        mActivity.addDisposable(
                NotificationController.updateLastSeenAt()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                LastSeenSuccessConsumer,
                                LastSeenErrorConsumer
                        )
        )

        if (notificationId != null){

            // Runs inside mActivity.execute; the empty lambdas discard both the result and any
            // error of this update.
            mActivity.execute {

                NotificationController.updateAsSeen(notificationId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {},
                                {}
                        )
            }
        }
    }

    /**
     * Has one callback per home section a route can point to; onNone covers intents with no type
     * and types with no section.
     */
    interface RouteListener{
        fun onUserInfoChange()
        fun onTopicEvent()
        fun onConversationEvent()
        fun onConversationGroupEvent()
        fun onForumsEvent()
        fun onDiscoveryEvent()
        fun onNewNotification()

        fun onNone()
    }
}
