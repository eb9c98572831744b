/*
 * Shows conversation messages in a RecyclerView through a shared ConversationMessageViewHolder.
 * The companion helpers wrap messages as ConversationItem values, and group messages are tagged
 * GROUP. A refresh takes two steps: calculateDiff returns a lazy Single that compares the current
 * mItems with the new list, and updateDataSet then swaps the list and dispatches that result. Each
 * row's view type comes from its GROUP tag and from whether the sender is the logged user, and
 * that type selects one of four layouts.
 */
package com.torvoto.amorenmexico.views.conversation.conversation

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.adapters.FullLinearRecyclerViewAdapter
import com.torvoto.amorenmexico.models.Message
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.room.RoomMessage
import com.torvoto.amorenmexico.views.conversation.conversation.bind.ConversationMessageBind
import com.torvoto.amorenmexico.views.conversation.conversation.viewholder.ConversationMessageViewHolder
import io.reactivex.Single
import io.reactivex.SingleObserver

class ConversationAdapter(activity: BaseActivity, recyclerView: RecyclerView) : FullLinearRecyclerViewAdapter(activity, recyclerView) {

    /**
     * Optional, and passed to the binder even when it is null.
     */
    private var itemClickListener: OnItemClickListener? = null


    companion object {

        /**
         * The four codes cover every mix of group or plain and own or other, as chosen in
         * getItemViewType.
         */
        private const val VIEW_TYPE_LEFT_MESSAGE = 1001
        private const val VIEW_TYPE_RIGHT_MESSAGE = 1002
        private const val VIEW_TYPE_GROUP_LEFT_MESSAGE = 1003
        private const val VIEW_TYPE_GROUP_RIGHT_MESSAGE = 1004

        /**
         * A null or empty input gives a new empty list; otherwise each message is wrapped in its
         * input order.
         */
        fun getConversationItems(messages: List<RoomMessage>?): ArrayList<ConversationItem> {
            val conversationItems = arrayListOf<ConversationItem>()

            if (messages != null && messages.isNotEmpty()) {
                messages.forEach { conversationItems.add(ConversationItem(it)) }
                return conversationItems
            }

            return conversationItems
        }


        fun getConversationItem(message: RoomMessage): ConversationItem {
            return ConversationItem(message)
        }


        fun getConversationGroupItems(messages: List<Message>): ArrayList<ConversationItem> {
            val conversationItems = arrayListOf<ConversationItem>()
            // Each Message is converted with toRoomMessage and tagged GROUP, which routes it to
            // the group layouts.
            messages.forEach { conversationItems.add(ConversationItem(it.toRoomMessage(), ConversationItem.Type.GROUP)) }
            return conversationItems
        }
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    interface OnItemClickListener {
        fun onPhotoClick(photoId: String)

        fun onVideoClick(videoId: String)
    }

    fun calculateDiff(newItems: List<ConversationItem>): Single<DiffUtil.DiffResult> {
        return object : Single<DiffUtil.DiffResult>() {
            /**
             * The diff runs on whichever thread subscribes, and mItems is read at subscription
             * time, not when the Single is built.
             */
            override fun subscribeActual(observer: SingleObserver<in DiffUtil.DiffResult>) {
                val diffUtilCallback = ConversationDiffCallback(mItems, newItems)
                val diffResult = DiffUtil.calculateDiff(diffUtilCallback)
                observer.onSuccess(diffResult)
            }
        }
    }

    fun updateDataSet(diffResult: DiffUtil.DiffResult, newItems: List<ConversationItem>) {
        // newItems must be the list given to calculateDiff, and mItems must not change in between,
        // or the dispatched positions will not match the data.
        mItems.clear()
        mItems.addAll(newItems)
        diffResult.dispatchUpdatesTo(this)
        // Tells the lazy loader that the current load has finished.
        lazyLoader.setLoaded()
    }

    override fun getItemViewType(position: Int): Int {
        val message = items[position] as ConversationItem

        val type = message.type
        // own is true when the sender id equals the logged user's objectId; with no logged user
        // the comparison is against null.
        val own = message.message.userId == User.getLoggedUser()?.objectId
        // Example: a GROUP item sent by the logged user gives 1004, and a plain item from someone
        // else gives 1001.
        return if (type == ConversationItem.Type.GROUP) {
            if (own) VIEW_TYPE_GROUP_RIGHT_MESSAGE else VIEW_TYPE_GROUP_LEFT_MESSAGE
        } else {
            if (own) VIEW_TYPE_RIGHT_MESSAGE else VIEW_TYPE_LEFT_MESSAGE
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            VIEW_TYPE_GROUP_LEFT_MESSAGE -> {
                val view = LayoutInflater
                        .from(parent.context).inflate(R.layout.content_conversation_group_left_message, parent, false)
                return ConversationMessageViewHolder(view)
            }
            VIEW_TYPE_GROUP_RIGHT_MESSAGE -> {
                val view = LayoutInflater
                        .from(parent.context).inflate(R.layout.content_conversation_group_right_message, parent, false)
                return ConversationMessageViewHolder(view)
            }
            VIEW_TYPE_LEFT_MESSAGE -> {
                val view = LayoutInflater
                        .from(parent.context).inflate(R.layout.content_conversation_left_message, parent, false)
                return ConversationMessageViewHolder(view)
            }
            else -> {
                val view = LayoutInflater
                        .from(parent.context).inflate(R.layout.content_conversation_right_message, parent, false)
                return ConversationMessageViewHolder(view)
            }
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = items[position] as ConversationItem

        // A failure while binding is printed and not rethrown, so one bad message does not crash
        // the list.
        try {
            ConversationMessageBind.onBind(activity, message.message, holder as ConversationMessageViewHolder, itemClickListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
