/*
 * Feeds a RecyclerView with conversation rows mixed with native-ad, rate-us and app-of-the-day
 * rows, picking the view type and holder from each ConversationsNormalListItem's type. Room
 * conversations are wrapped into items by getConversationListItemsByRoom. A full refresh runs in
 * two steps: calculateDiff diffs the current items against the new ones inside a Single, then
 * updateDataSet swaps the contents and dispatches that diff. Single changes go through
 * updateConversation. Click callbacks and the long-click flag are stored here and handed to the
 * row binders in onBindViewHolder.
 */
package com.torvoto.amorenmexico.views.conversation.list.normal

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.Image
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.libs.SharedPreferencesHelper
import com.torvoto.amorenmexico.libs.adapters.FullLinearRecyclerViewAdapter
import com.torvoto.amorenmexico.models.room.RoomConversation
import com.torvoto.amorenmexico.views.ads.AppOfTheDayActivity
import com.torvoto.amorenmexico.views.conversation.list.ConversationListDiffCallback
import com.torvoto.amorenmexico.views.conversation.list.viewholder.ConversationListItemNativeAdViewHolder
import com.torvoto.amorenmexico.views.conversation.list.viewholder.ConversationListItemViewHolder
import com.torvoto.amorenmexico.views.topic.list.TopicsListAdapter
import com.torvoto.amorenmexico.views.topic.list.viewholder.TopicsListTopicRateUsViewHolder

import io.reactivex.Single

class ConversationsNormalListAdapter : FullLinearRecyclerViewAdapter {

    /**
     * Optional callbacks passed to rate-us and conversation rows, or run after the app-of-the-day
     * row opens its activity; null means no callback.
     */
    private var onRateUsClickListener: TopicsListAdapter.OnRateUsClickListener? = null
    fun setOnRateUsClickListener(listener: TopicsListAdapter.OnRateUsClickListener?) { onRateUsClickListener = listener }
    private var onAppOfTheDayClickListener: (() -> Unit)? = null
    fun setOnAppOfTheDayClickListener(listener: (() -> Unit)?) { onAppOfTheDayClickListener = listener }
    private var onConversationClickListener: (() -> Unit)? = null
    fun setOnConversationClickListener(listener: (() -> Unit)?) { onConversationClickListener = listener }

    // Habilita el OnLongClickListener en los items de conversación
    private var isLongClickEnabled = true

    /**
     * Without the flag, long clicks on conversation rows stay enabled.
     */
    constructor(activity: BaseActivity, recyclerView: RecyclerView) : super(activity, recyclerView)
    constructor(activity: BaseActivity, recyclerView: RecyclerView, enableLongClickListener: Boolean) : super(activity, recyclerView) {
        this.isLongClickEnabled = enableLongClickListener
    }

    /**
     * Wraps each conversation in a CONVERSATION item, keeping order; null input yields an empty
     * list. Same as the companion version, which needs no adapter instance.
     */
    fun getConversationListItemsByRoom(conversations: List<RoomConversation>?): ArrayList<ConversationsNormalListItem> {
        val arrayList = ArrayList<ConversationsNormalListItem>()

        if (conversations != null) {
            for (item in conversations) {
                val item1 = ConversationsNormalListItem(item)

                arrayList.add(item1)
            }
        }

        return arrayList
    }

    /**
     * The diff runs only when the Single is subscribed, on whatever scheduler the subscriber uses,
     * comparing mItems as they are at that moment with newItems; a DiffUtil result only matches
     * the list it was computed from, so mItems must not change before updateDataSet applies it.
     */
    fun calculateDiff(newItems: List<ConversationsNormalListItem>): Single<DiffUtil.DiffResult> {
        return Single.create {
            val diffResult = DiffUtil.calculateDiff(
                    ConversationListDiffCallback(
                            mItems,
                            newItems))
            it.onSuccess(diffResult)
        }
    }

    fun updateDataSet(diffResult: DiffUtil.DiffResult, newItems: List<ConversationsNormalListItem>) {
        // Contents are replaced before dispatching so the adapter already reports the new items
        // when the RecyclerView rebinds the changed positions.
        mItems.clear()
        mItems.addAll(newItems)
        diffResult.dispatchUpdatesTo(this)
        lazyLoader.setLoaded()
    }

    fun clearAll() {
        // Size is read before clearing; with 5 items this removes positions 0 to 4.
        val itemCount = mItems.size
        mItems.clear()
        notifyItemRangeRemoved(0, itemCount)
    }

    fun updateConversation(conversation: RoomConversation?) {
        if (conversation == null) {
            return
        }

        val itemsCount = items.size
        var foundIndex = -1

        // The loop does not stop at a match, so if several items share the id, the last one is
        // updated.
        for (i in 0 until itemsCount) {
            val item = (items[i] as ConversationsNormalListItem)
            if (item.conversation != null && item.conversation!!.conversationId == conversation.conversationId) {
                foundIndex = i
            }
        }

        // An unknown conversation goes in at the first conversation row, above older conversations
        // but below any leading ad or rate-us rows; with no conversation rows at all it goes to
        // position 0.
        if (foundIndex == -1) {
            val item = ConversationsNormalListItem(conversation)
            addItem(findFirstConversationPosition(), item, false)
        } else {
            // The existing item is changed in place, so its position in the list stays the same.
            val item = items[foundIndex] as ConversationsNormalListItem?
            item?.conversation = conversation
        }

        // A full refresh is signalled for both the insert and the in-place update.
        notifyDataSetChanged()
    }

    /**
     * Returns the index of the first CONVERSATION item, or 0 when there is none; for [RATE_US,
     * CONVERSATION, CONVERSATION] it returns 1.
     */
    private fun findFirstConversationPosition(): Int {
        val itemsCount = items.size

        for (i in 0 until itemsCount) {
            if ((items[i] as ConversationsNormalListItem).type == ConversationsNormalListItem.Type.CONVERSATION) {
                return i
            }
        }

        return 0
    }

    /**
     * Any type not matched below, that is CONVERSATION, maps to VIEW_TYPE_CONVERSATION.
     */
    override fun getItemViewType(position: Int): Int {
        if ((items[position] as ConversationsNormalListItem).type == ConversationsNormalListItem.Type.NATIVE_AD) {
            return VIEW_TYPE_NATIVE_AD
        }

        if ((items[position] as ConversationsNormalListItem).type == ConversationsNormalListItem.Type.RATE_US) {
            return VIEW_TYPE_RATE_US
        }

        if ((items[position] as ConversationsNormalListItem).type == ConversationsNormalListItem.Type.APP_OF_THE_DAY) {
            return VIEW_TYPE_APP_OF_THE_DAY
        }

        return VIEW_TYPE_CONVERSATION
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_NATIVE_AD) {
            ConversationListItemNativeAdViewHolder(
                    LayoutInflater
                            .from(parent.context)
                            .inflate(
                                    R.layout.content_conversations_list_item_native_ad,
                                    parent,
                                    false))
        } else if (viewType == VIEW_TYPE_RATE_US) {
            TopicsListTopicRateUsViewHolder(
                    LayoutInflater
                            .from(parent.context)
                            .inflate(
                                    R.layout.content_topics_list_item_rate_us,
                                    parent,
                                    false))
        } else if (viewType == VIEW_TYPE_APP_OF_THE_DAY) {
            // App-of-the-day rows reuse the conversation holder with their own layout, so
            // onBindViewHolder can fill its title, subtitle, photo and badge views.
            ConversationListItemViewHolder(
                    LayoutInflater
                            .from(parent.context)
                            .inflate(
                                    R.layout.content_conversations_list_item_app,
                                    parent,
                                    false))
        } else {
            ConversationListItemViewHolder(
                    LayoutInflater
                            .from(parent.context)
                            .inflate(
                                    R.layout.content_conversations_list_item,
                                    parent,
                                    false))
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position] as ConversationsNormalListItem

        // Any failure while binding, such as a holder of the wrong class or a conversation item
        // with no conversation, is logged and leaves the row unbound.
        try {
            if (item.type == ConversationsNormalListItem.Type.CONVERSATION) {
                ConversationNormalListItemBind.onBind(activity, item.conversation!!, viewHolder as ConversationListItemViewHolder, onConversationClickListener, isLongClickEnabled)
            } else if (item.type == ConversationsNormalListItem.Type.NATIVE_AD) {
                val holder = viewHolder as ConversationListItemNativeAdViewHolder
                val ad = item.nativeAd

                // An ad item with no ad leaves its container as it is.
                if (ad != null) {
                    ad.show(holder.nativeAdContainer)
                }
            } else if (item.type == ConversationsNormalListItem.Type.RATE_US) {
                val holder = viewHolder as TopicsListTopicRateUsViewHolder

                holder.bind(activity, this, position, onRateUsClickListener)
            } else if (item.type == ConversationsNormalListItem.Type.APP_OF_THE_DAY) {
                val holder = viewHolder as ConversationListItemViewHolder
                holder.mTitleTextView.text = activity.getString(R.string.app_of_the_day)
                holder.mSubtitleTextView.text = activity.getString(R.string.check_out_our_app_of_the_day)

                Image.load(activity, R.mipmap.ic_launcher, holder.mProfilePhotoImageView)

                // The badge reads the preference on every bind rather than using the item's
                // mustShowAppOfTheDayBadge, so it follows the current setting; when shown, it
                // always shows a count of 1.
                if (SharedPreferencesHelper.getInstance().mustShowConversationsListAppOfTheDay()) {
                    holder.mUnreadMessagesCountTextView.text = "1"
                    holder.mUnreadMessagesCountRelativeLayout.visibility = View.VISIBLE
                } else {
                    holder.mUnreadMessagesCountRelativeLayout.visibility = View.GONE
                }

                // The activity opens before the callback runs.
                holder.mContainerLinearLayout.setOnClickListener {
                    AppOfTheDayActivity.open(activity)
                    onAppOfTheDayClickListener?.invoke()
                }
            }
        } catch (e: Exception) {
            Logger.error(e.message)
        }
    }

    companion object {
        /**
         * Only distinctness matters: getItemViewType returns these and onCreateViewHolder maps
         * them back to layouts.
         */
        private const val VIEW_TYPE_CONVERSATION = 2001
        private const val VIEW_TYPE_NATIVE_AD = 2002
        private const val VIEW_TYPE_RATE_US = 2003
        private const val VIEW_TYPE_APP_OF_THE_DAY = 2004

        fun getConversationListItemsByRoom(conversations: List<RoomConversation>?): ArrayList<ConversationsNormalListItem> {
            val arrayList = ArrayList<ConversationsNormalListItem>()

            if (conversations != null) {
                for (item in conversations) {
                    val item1 = ConversationsNormalListItem(item)

                    arrayList.add(item1)
                }
            }

            return arrayList
        }
    }
}
