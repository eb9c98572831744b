/*
 * Shows a conversation list with three kinds of rows (conversations, native ads and a rate-us
 * prompt), each stored as a ConversationListItem in the inherited items list. getItemViewType
 * turns an item's type into a view-type constant, onCreateViewHolder inflates the matching layout
 * and holder, and onBindViewHolder fills it based on the item type. updateConversation moves a
 * changed conversation, or adds a new one, to the top of the conversation rows. The rate-us
 * listener must be set before rows are bound, because it is read when each rate-us holder is
 * bound.
 */
package com.torvoto.amorenmexico.views.conversation.list

import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.libs.adapters.FullLinearRecyclerViewAdapter
import com.torvoto.amorenmexico.models.Conversation
import com.torvoto.amorenmexico.views.conversation.list.bind.ConversationListItemBind
import com.torvoto.amorenmexico.views.conversation.list.viewholder.ConversationListItemNativeAdViewHolder
import com.torvoto.amorenmexico.views.conversation.list.viewholder.ConversationListItemViewHolder
import com.torvoto.amorenmexico.views.topic.list.TopicsListAdapter
import com.torvoto.amorenmexico.views.topic.list.viewholder.TopicsListTopicRateUsViewHolder

class ConversationsListAdapter(activity: BaseActivity, recyclerView: RecyclerView) : FullLinearRecyclerViewAdapter(activity, recyclerView) {

    /**
     * Passed to every rate-us holder at bind time, so a listener set later only reaches rows bound
     * after that.
     */
    private var onRateUsClickListener: TopicsListAdapter.OnRateUsClickListener? = null
    fun setOnRateUsClickListener(listener: TopicsListAdapter.OnRateUsClickListener?) { onRateUsClickListener = listener }

    companion object {
        /**
         * These only need to differ from each other, because getItemViewType and
         * onCreateViewHolder compare them to choose a layout.
         */
        private const val TYPE_CONVERSATION: Int = 2001
        private const val TYPE_NATIVE_AD: Int = 2002
        private const val TYPE_RATE_US : Int = 2003
    }

    /**
     * Wraps each conversation as a conversation-type row in input order; an empty list gives an
     * empty ArrayList.
     */
    fun getConversationListItems(conversations: List<Conversation>): ArrayList<ConversationListItem> {
        return conversations.mapTo(ArrayList()) { ConversationListItem(it) }
    }

    fun getConversationGroupListItems(conversations: List<Conversation>): ArrayList<ConversationListItem> {
        return conversations.mapTo(ArrayList()) {
            val _item = ConversationListItem(it)
            _item
        }
    }

    /**
     * Every entry in items must be a ConversationListItem, or the cast throws ClassCastException.
     */
    fun updateConversation(conversation: Conversation?) {
        if (conversation == null) {
            return
        }

        var itemIndex = -1

        // The loop does not stop at the first match, so if an objectId appears twice, the last
        // index found wins.
        for (i in items.indices) {
            val item = items[i] as ConversationListItem

            val itemConversation = item.conversation
            if (itemConversation != null && itemConversation.objectId == conversation.objectId) {
                itemIndex = i
            }
        }

        Handler()

        val item: ConversationListItem

        // Example: items [AD, C1, C2] and an update to C2 gives itemIndex 2. After removal, the
        // first conversation is at 1, so the list becomes [AD, C2, C1]. An unknown conversation is
        // inserted in the same way.
        if (itemIndex == -1) {
            item = ConversationListItem(conversation)
            addItem(getFirstConversationPosition(), item, false)
        } else {
            item = items[itemIndex] as ConversationListItem
            item.conversation = conversation

            // The item is removed before the insert position is computed, so that position is
            // measured on the list without it.
            removeItem(itemIndex)
            addItem(getFirstConversationPosition(), item, false)
        }

        // Redraws every row, so the row that moved and any rows that shifted all show their new
        // positions.
        notifyDataSetChanged()
    }

    // Index of the first conversation item, or 0 when there is none
    private fun getFirstConversationPosition(): Int {
        for (i in items.indices) {
            val item = items[i] as ConversationListItem
            if (item.type == ConversationListItem.Type.CONVERSATION) {
                return i
            }
        }
        return 0
    }

    /**
     * Any type other than NATIVE_AD or RATE_US, including CONVERSATION, maps to TYPE_CONVERSATION.
     */
    override fun getItemViewType(position: Int): Int {
        if ((items[position] as ConversationListItem).type == ConversationListItem.Type.NATIVE_AD) {
            return TYPE_NATIVE_AD
        } else if ((items[position] as ConversationListItem).type == ConversationListItem.Type.RATE_US) {
            return TYPE_RATE_US
        }

        return TYPE_CONVERSATION
    }

    /**
     * Each view type gets a holder class that matches the cast onBindViewHolder makes for that
     * item type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_NATIVE_AD) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.content_conversations_list_item_native_ad,
                            parent, false)
            return ConversationListItemNativeAdViewHolder(view)
        } else if (viewType == TYPE_RATE_US) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.content_topics_list_item_rate_us, parent, false)
            return TopicsListTopicRateUsViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.content_conversations_list_item,
                            parent, false)
            return ConversationListItemViewHolder(view)
        }
    }

    /**
     * Any exception here, such as a failed cast or a failed ad display, is only logged, and the
     * row keeps the holder's current content.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position] as ConversationListItem

        try {
            if (item.type == ConversationListItem.Type.CONVERSATION) {
                ConversationListItemBind.onBind(activity, item.conversation,
                        viewHolder as ConversationListItemViewHolder)
            } else if (item.type == ConversationListItem.Type.NATIVE_AD) {
                val holder = viewHolder as ConversationListItemNativeAdViewHolder
                item.nativeAd.show(holder.nativeAdContainer)
            } else if (item.type == ConversationListItem.Type.RATE_US) {
                val holder = viewHolder as TopicsListTopicRateUsViewHolder
                holder.bind(activity, this, position, onRateUsClickListener)
            }
        } catch (e: Exception) {
            Logger.error(e.message)
        }
    }
}
