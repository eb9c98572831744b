/*
 * Feeds notifications into a list that also holds native ad rows, using NotificationsListItem for
 * every row. Each item's type selects one of two view types and one of several bind helpers. Every
 * bind helper receives the internal click listener. That listener posts a seen event on RxBus,
 * forwards the click to the external listener, then marks the item seen and redraws its row.
 * updateSeenStyle recolours rows by seen state on every bind, and itemsChanged compares the first
 * notification's updatedAt so callers can tell whether a fresh list differs from the shown one.
 */
package com.torvoto.amorenmexico.views.notification.list

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.RxBus
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.libs.ads.recylerview.NativeAdLinearRecyclerViewAdapter
import com.torvoto.amorenmexico.models.Notification
import com.torvoto.amorenmexico.models.Topic
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.views.conversation.list.viewholder.ConversationListItemNativeAdViewHolder
import com.torvoto.amorenmexico.views.notification.list.bind.NotificationProfileVisited
import com.torvoto.amorenmexico.views.notification.list.bind.NotificationTopicFavoriteBind
import com.torvoto.amorenmexico.views.notification.list.bind.NotificationTopicReplyBind
import com.torvoto.amorenmexico.views.notification.list.bind.NotificationTopicReplyVoteBind
import com.torvoto.amorenmexico.views.notification.list.viewholder.NotificationViewHolder

class NotificationsListAdapter constructor(activity: BaseActivity, recyclerView: RecyclerView) : NativeAdLinearRecyclerViewAdapter(activity, recyclerView) {

    /**
     * Optional. When it is null, clicks still post the bus event and mark items seen.
     */
    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Both view type ids are returned by getChildItemViewType, and onCreateChildViewHolder tests
     * only for adViewType; any other value produces a notification holder.
     */
    private val normalViewType = 3000
    private val adViewType = 3001

    /**
     * The same order applies to both callbacks: bus event first, then the external listener, then
     * the seen update on this adapter.
     */
    private val mAdapterOnItemClickListener = object : OnItemClickListener {
        override fun onTopicNotificationClick(item: NotificationsListItem, notification: Notification, topic: Topic) {

            //notify that a notification was seen
            RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_NOTIFICATION_SEEN))

            mOnItemClickListener?.onTopicNotificationClick(item, notification, topic)

            //set seen and refresh item
            val pos = getItemPosition(item)

            // A negative position means the item was not found, so neither the flag nor the row is
            // updated.
            if (pos > -1) {
                // The flag is set before updateItem so that the rebind, through updateSeenStyle,
                // draws the row in the seen style.
                item.notification.seen = true
                // A failure while refreshing the row is logged and does not escape into the click
                // handling.
                try {
                    updateItem(pos, item)
                } catch (e: Exception) {
                    Logger.error(e.message)
                }
            }
        }

        // Profile-visit clicks follow the same sequence as topic clicks.
        override fun onProfileVisitedClickListener(item: NotificationsListItem, notification: Notification, user: User) {

            //notify that a notification was seen
            RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_NOTIFICATION_SEEN))

            mOnItemClickListener?.onProfileVisitedClickListener(item, notification, user)

            //set seen and refresh item
            val pos = getItemPosition(item)

            if (pos > -1) {
                item.notification.seen = true
                try {
                    updateItem(pos, item)
                } catch (e: Exception) {
                    Logger.error(e.message)
                }
            }
        }
    }

    interface OnItemClickListener {
        fun onProfileVisitedClickListener(item: NotificationsListItem, notification: Notification, user: User)
        fun onTopicNotificationClick(item: NotificationsListItem, notification: Notification, topic: Topic)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    /**
     * Wraps each notification in one item, in input order; an empty input gives an empty list, and
     * no ad items are added here.
     */
    fun getNotificationsListItems(notifications: List<Notification>): ArrayList<NotificationsListItem> {

        val items = ArrayList<NotificationsListItem>()

        for (notification in notifications)
            items.add(NotificationsListItem(notification))

        return items
    }

    /**
     * The result is true only when both first notifications exist and their updatedAt millis
     * differ. For example, 1000 shown against 2000 new gives true, while equal times give false. A
     * null argument, or a list holding no notification, gives false.
     */
    fun itemsChanged(newFirstNotification: Notification?): Boolean {

        if (newFirstNotification != null) {

            val currentItems = items
            val firstNotification = findFirstNotification(currentItems)

            if (firstNotification != null) {

                val currentUpdatedAt = firstNotification.updatedAt.time
                val newUpdatedAt = newFirstNotification.updatedAt.time

                return currentUpdatedAt != newUpdatedAt

            }

        }

        return false
    }

    /**
     * Walks the items in order, skipping non-notification entries and items whose notification is
     * null.
     */
    private fun findFirstNotification(items: List<*>): Notification? {
        for (item in items) {
            if (item is NotificationsListItem) {
                if (item.notification != null)
                    return item.notification
            }
        }
        return null
    }

    override fun getChildItemViewType(position: Int): Int {

        // The cast assumes every entry is a NotificationsListItem; any other entry throws here.
        val feedItem = items[position] as NotificationsListItem
        return if (feedItem.type === NotificationsListItem.Type.NATIVE_AD) adViewType else normalViewType

    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {

            adViewType -> {
                // Ad rows reuse the conversation list's native ad layout and view holder.
                val groupView = LayoutInflater.from(parent.context).inflate(R.layout.content_conversations_list_item_native_ad, parent, false)
                ConversationListItemNativeAdViewHolder(groupView)
            }

            else -> {
                val groupView = LayoutInflater.from(parent.context).inflate(R.layout.content_notifications_list_item_notification, parent, false)
                NotificationViewHolder(groupView)
            }

        }
    }

    override fun onBindChildViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val feedItem = items[position] as NotificationsListItem

        // Any exception during binding, including a holder cast that does not match the item type,
        // is only logged, so one bad row does not crash the list.
        try {

            // The seen style is applied before the type-specific bind, for every row type.
            updateSeenStyle(holder, position)

            // An item whose type matches none of these branches gets only the seen style.
            if (feedItem.type === NotificationsListItem.Type.NEW_TOPIC_REPLY) {

                NotificationTopicReplyBind.onBind(activity,
                        holder as NotificationViewHolder,
                        feedItem,
                        feedItem.notification,
                        mAdapterOnItemClickListener)

            } else if (feedItem.type === NotificationsListItem.Type.NEW_TOPIC_REPLY_VOTE) {

                NotificationTopicReplyVoteBind.onBind(activity,
                        holder as NotificationViewHolder,
                        feedItem,
                        feedItem.notification,
                        mAdapterOnItemClickListener)

            } else if (feedItem.type === NotificationsListItem.Type.NEW_TOPIC_FAVORITE) {

                NotificationTopicFavoriteBind.onBind(activity,
                        holder as NotificationViewHolder,
                        feedItem,
                        feedItem.notification,
                        mAdapterOnItemClickListener)

            } else if (feedItem.type === NotificationsListItem.Type.NEW_PROFILE_VISITED) {

                NotificationProfileVisited.onBind(activity,
                        holder as NotificationViewHolder,
                        feedItem,
                        feedItem.notification,
                        mAdapterOnItemClickListener)

            } else if (feedItem.type === NotificationsListItem.Type.NATIVE_AD) {

                val vh = holder as ConversationListItemNativeAdViewHolder
                // The ad object draws itself into the holder's container.
                feedItem.nativeAd.show(vh.nativeAdContainer)
            }

        } catch (e: Exception) {
            Logger.error(e.message)
        }

    }

    /**
     * This method updates the view's style background color/text color depending on if a item
     * was seen or not by the user.
     */
    private fun updateSeenStyle(viewHolder: RecyclerView.ViewHolder, position: Int) {

        val listItem = items[position] as NotificationsListItem

        // Ad holders and items without a notification keep their layout's default styling.
        if (viewHolder is NotificationViewHolder && listItem.notification != null) {
            val holder = viewHolder

            val notification = listItem.notification

            // The seen style is set first because recycled holders may still carry the unseen
            // colours from a previous row.
            holder.mContainerRelativeLayout.setBackgroundResource(R.drawable.background_white_ripple)
            holder.mCreatedAtTextView.setTextColor(ContextCompat.getColor(activity, R.color.colorSecondaryText))

            // For example, an unseen notification gets the light blue background and the unseen
            // date colour, while a seen one keeps the white background set just above.
            if (!notification.seen) {
                holder.mContainerRelativeLayout.setBackgroundResource(R.drawable.background_ripple_light_blue)
                holder.mCreatedAtTextView.setTextColor(ContextCompat.getColor(activity, R.color.colorNotificationCreatedAtUnseen))
            }
        }
    }
}
