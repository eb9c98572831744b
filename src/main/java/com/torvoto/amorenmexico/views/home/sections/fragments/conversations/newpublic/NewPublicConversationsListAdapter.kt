/*
 * Feeds a RecyclerView list that mixes public conversation rows with native ad rows, backed by
 * NewPublicConversationsListItem entries held in the inherited items list. getItemViewType maps
 * each entry's type to one of two view type codes. onCreateViewHolder inflates the layout and
 * holder for that code, and onBindViewHolder fills it: conversations go through
 * NewPublicConversationListItemBind, and ads are shown in the holder's container. The companion
 * builder wraps a list of conversations into entries that the fragment hands to the adapter.
 */
package com.torvoto.amorenmexico.views.home.sections.fragments.conversations.newpublic

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.libs.adapters.FullLinearRecyclerViewAdapter
import com.torvoto.amorenmexico.models.PublicConversation
import com.torvoto.amorenmexico.views.conversation.list.viewholder.ConversationListItemNativeAdViewHolder
import com.torvoto.amorenmexico.views.conversation.list.viewholder.ConversationListItemViewHolder

class NewPublicConversationsListAdapter(activity: BaseActivity, recyclerView: RecyclerView) : FullLinearRecyclerViewAdapter(activity, recyclerView) {

    /**
     * Every entry in items must be a NewPublicConversationsListItem or the cast throws; any type
     * other than NATIVE_AD falls to the conversation view type.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position] as NewPublicConversationsListItem
        if (item.type == NewPublicConversationsListItem.Type.NATIVE_AD) {
            return NATIVE_AD_VIEW_TYPE
        }
        return ITEM_VIEW_TYPE
    }


    /**
     * Any code other than NATIVE_AD_VIEW_TYPE gets the conversation layout, so the holder built
     * here must match the class onBindViewHolder casts to for the same position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == NATIVE_AD_VIEW_TYPE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.content_conversations_list_item_native_ad, parent, false)
            viewHolder = ConversationListItemNativeAdViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.content_conversations_list_item, parent, false)
            viewHolder = ConversationListItemViewHolder(view)
        }
        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position] as NewPublicConversationsListItem
        // Any exception while binding, such as a failed cast or a null conversation, is logged and
        // swallowed, and the row keeps whatever it last showed.
        try {

            if (item.type == NewPublicConversationsListItem.Type.PUBLIC_CONVERSATION) {
                NewPublicConversationListItemBind.onBind(activity, item.conversation!!, viewHolder as ConversationListItemViewHolder)
            } else if (item.type == NewPublicConversationsListItem.Type.NATIVE_AD) {
                val itemViewHolder = viewHolder as ConversationListItemNativeAdViewHolder
                // An ad entry with no ad object leaves its container unfilled.
                if (item.nativeAd != null) {
                    item.nativeAd!!.show(itemViewHolder.nativeAdContainer)
                }
            }

        } catch (e: Exception) {
            Logger.error(e.message)
        }
    }


    companion object {
        private val ITEM_VIEW_TYPE = 2001
        private val NATIVE_AD_VIEW_TYPE = 2002

        /**
         * Get the list items from the conversations list
         * @param conversations
         * @return
         */
        fun getPublicConversationsListItems(conversations: List<PublicConversation>): ArrayList<NewPublicConversationsListItem> {
            val items = ArrayList<NewPublicConversationsListItem>()
            for (c in conversations) {
                val item = NewPublicConversationsListItem(c)
                items.add(item)
            }
            return items
        }
    }

}
