/*
 * Drives a diffed RecyclerView list that mixes conversation rows with native ad slots, a rate-us
 * prompt and an app-of-the-day entry. getItemViewType turns each ConversationsNormalListItem's
 * type into a view-type code. onCreateViewHolder inflates the layout and holder for that code.
 * onBindViewHolder then casts the holder back according to the item's type and fills it. Click
 * callbacks live in fields set from outside and are only read at bind time, so a callback assigned
 * after a row is bound does not reach that row until it is bound again. The companion converts
 * Room conversations into list items.
 */
package com.torvoto.amorenmexico.views.conversation.list.reactive

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.Image
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.libs.SharedPreferencesHelper
import com.torvoto.amorenmexico.libs.adapters.RecyclerViewDiffAdapter
import com.torvoto.amorenmexico.models.room.RoomConversation
import com.torvoto.amorenmexico.views.ads.AppOfTheDayActivity
import com.torvoto.amorenmexico.views.conversation.list.normal.ConversationNormalListItemBind
import com.torvoto.amorenmexico.views.conversation.list.normal.ConversationsNormalListItem
import com.torvoto.amorenmexico.views.conversation.list.viewholder.ConversationListItemNativeAdViewHolder
import com.torvoto.amorenmexico.views.conversation.list.viewholder.ConversationListItemViewHolder
import com.torvoto.amorenmexico.views.topic.list.TopicsListAdapter
import com.torvoto.amorenmexico.views.topic.list.viewholder.TopicsListTopicRateUsViewHolder

class NewConversationsListAdapter(
    private val context: BaseActivity,
    private val enableLongClickListener: Boolean = true,
    diffCallback: NewConversationsListDiffCallback
) : RecyclerViewDiffAdapter<ConversationsNormalListItem>(diffCallback) {

    companion object {

        /**
         * View-type codes returned by getItemViewType and switched on in onCreateViewHolder;
         * RecyclerView only needs them to differ from one another.
         */
        private const val VIEW_TYPE_CONVERSATION = 2001
        private const val VIEW_TYPE_NATIVE_AD = 2002
        private const val VIEW_TYPE_RATE_US = 2003
        private const val VIEW_TYPE_APP_OF_THE_DAY = 2004

        /**
         * Wraps each Room conversation in a list item and keeps the input order; a null input
         * returns an empty list, never null.
         */
        fun getConversationListItemsByRoom(conversations: List<RoomConversation>?)
                : ArrayList<ConversationsNormalListItem> {
            val conversationsListItems = arrayListOf<ConversationsNormalListItem>()
            if (conversations == null) return conversationsListItems
            for (conversation in conversations) conversationsListItems.add(ConversationsNormalListItem(conversation))
            return conversationsListItems
        }
    }

    /**
     * Optional rate-us handler, handed to the rate-us holder on each bind; null is passed through
     * unchanged.
     */
    private var onRateUsClickListener: TopicsListAdapter.OnRateUsClickListener? = null
    fun setOnRateUsClickListener(listener: TopicsListAdapter.OnRateUsClickListener?) { onRateUsClickListener = listener }
    private var onAppOfTheDayClickListener: (() -> Unit)? = null
    fun setOnAppOfTheDayClickListener(listener: (() -> Unit)?) { onAppOfTheDayClickListener = listener }

    /**
     * Passed to ConversationNormalListItemBind on every conversation-row bind, together with
     * enableLongClickListener.
     */
    var onConversationClickListener: (() -> Unit)? = null

    /**
     * Any type other than NATIVE_AD, RATE_US or APP_OF_THE_DAY, including CONVERSATION, maps to
     * the plain conversation view type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).type) {
            ConversationsNormalListItem.Type.NATIVE_AD -> VIEW_TYPE_NATIVE_AD
            ConversationsNormalListItem.Type.RATE_US -> VIEW_TYPE_RATE_US
            ConversationsNormalListItem.Type.APP_OF_THE_DAY -> VIEW_TYPE_APP_OF_THE_DAY
            else -> VIEW_TYPE_CONVERSATION
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            VIEW_TYPE_NATIVE_AD -> {
                val nativeAdView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.content_conversations_list_item_native_ad, parent, false)
                viewHolder = ConversationListItemNativeAdViewHolder(nativeAdView)
            }
            VIEW_TYPE_RATE_US -> {
                val rateUsView: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.content_topics_list_item_rate_us, parent, false)
                viewHolder = TopicsListTopicRateUsViewHolder(rateUsView)
            }
            // The app-of-the-day row reuses ConversationListItemViewHolder over its own layout, so
            // onBindViewHolder can cast it and fill the same title, subtitle, photo and badge
            // views.
            VIEW_TYPE_APP_OF_THE_DAY -> {
                val appView: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.content_conversations_list_item_app, parent, false)
                viewHolder = ConversationListItemViewHolder(appView)
            }
            else -> {
                val conversationView: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.content_conversations_list_item, parent, false)
                viewHolder = ConversationListItemViewHolder(conversationView)
            }
        }
        return viewHolder
    }

    /**
     * The cast is chosen by the item's type and matches the holder that onCreateViewHolder built
     * for that type's view code. Any exception thrown while binding, such as a failed cast or a
     * CONVERSATION item with a null conversation, is caught and logged, so it never propagates out
     * of this method.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val conversationsListItem = getItem(position)
        try {
            if (conversationsListItem.type == ConversationsNormalListItem.Type.CONVERSATION) {
                ConversationNormalListItemBind.onBind(
                    context,
                    conversationsListItem.conversation!!,
                    viewHolder as ConversationListItemViewHolder,
                    onConversationClickListener,
                    enableLongClickListener
                )
            } else if (conversationsListItem.type == ConversationsNormalListItem.Type.NATIVE_AD) {
                val conversationAdViewHolder = viewHolder as ConversationListItemNativeAdViewHolder

                // A null nativeAd leaves the ad container untouched.
                conversationsListItem.nativeAd?.show(conversationAdViewHolder.nativeAdContainer)
            } else if (conversationsListItem.type == ConversationsNormalListItem.Type.RATE_US) {
                val listItemRateUsViewHolder = viewHolder as TopicsListTopicRateUsViewHolder
                listItemRateUsViewHolder.bind(context, onRateUsClickListener)
            } else if (conversationsListItem.type == ConversationsNormalListItem.Type.APP_OF_THE_DAY) {
                val conversationViewHolder = viewHolder as ConversationListItemViewHolder

                conversationViewHolder.mTitleTextView.text = context.getString(R.string.app_of_the_day)
                conversationViewHolder.mSubtitleTextView.text =
                    context.getString(R.string.check_out_our_app_of_the_day)
                Image.load(context, R.mipmap.ic_launcher, conversationViewHolder.mProfilePhotoImageView)
                // Both branches set visibility because holders are recycled, and without the GONE
                // branch a badge shown earlier would persist on a reused row. The flag is read
                // from preferences at bind time, not taken from the item.
                if (SharedPreferencesHelper.getInstance().mustShowConversationsListAppOfTheDay()) {
                    conversationViewHolder.mUnreadMessagesCountTextView.text = "1"
                    conversationViewHolder.mUnreadMessagesCountRelativeLayout.visibility = View.VISIBLE
                } else {
                    conversationViewHolder.mUnreadMessagesCountRelativeLayout.visibility = View.GONE
                }
                // Opens the app-of-the-day screen first and then notifies the optional listener.
                conversationViewHolder.mContainerLinearLayout.setOnClickListener {
                    AppOfTheDayActivity.open(context)

                    onAppOfTheDayClickListener?.invoke()
                }
            }
        } catch (e: Exception) {
            // Only the exception message is logged, not the stack trace.
            Logger.error(e.message)
        }

    }


}
