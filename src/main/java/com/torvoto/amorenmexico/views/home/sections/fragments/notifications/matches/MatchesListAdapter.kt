/*
 * Feeds a RecyclerView with MatchesListItem rows, each either a match shown with the
 * profile-visited row layout or a native ad shown with the conversation ad layout. getItemViewType
 * picks the layout from the item's type, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder binds by that same type, so the type-to-holder pairing must stay consistent
 * across all three. Row taps pass the tapped match's DiscoveryUser to an optional
 * OnItemClickListener. getItems turns server MatchModel lists into rows, and itemsChanged lets the
 * owner decide whether a newer first match needs a reload.
 */
package com.torvoto.amorenmexico.views.home.sections.fragments.notifications.matches

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.cloud.models.MatchModel
import com.torvoto.amorenmexico.libs.Image
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.libs.adapters.FullLinearRecyclerViewAdapter
import com.torvoto.amorenmexico.models.DiscoveryUser
import com.torvoto.amorenmexico.models.Match
import com.torvoto.amorenmexico.views.conversation.list.viewholder.ConversationListItemNativeAdViewHolder
import com.torvoto.amorenmexico.views.user.profilevisited.viewholder.ProfileVisitedItemViewHolder

class MatchesListAdapter(activity: BaseActivity, recyclerView: RecyclerView) : FullLinearRecyclerViewAdapter(activity, recyclerView) {

    /**
     * Set by the owning fragment; while it is null, row taps do nothing.
     */
    private var mOnItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    /**
     * Compares the newest match from a server check with the first match currently held, and
     * returns true only when they differ. A null argument, or a list with no match row, returns
     * false, while a held match with no updatedAt counts as changed. Example: held updatedAt 1000
     * ms and new 1000 ms gives false; new 2000 ms gives true.
     */
    fun itemsChanged(newFirstNotification: Match?): Boolean {
        if (newFirstNotification == null) {
            return false
        }

        val firstNotification = findFirstMatch(items) ?: return false
        return if (firstNotification.updatedAt != null && firstNotification.updatedAt!!.time == newFirstNotification.updatedAt.time) {
            false
        } else true
    }

    /**
     * Skips ad rows and rows whose match is null, so a list that starts with an ad still yields
     * the first real match.
     */
    private fun findFirstMatch(list: List<*>): MatchModel? {
        return list.filterIsInstance<MatchesListItem>()
                .firstOrNull { it.match != null }
                ?.match
    }

    /**
     * Every entry in items must be a MatchesListItem, since anything else fails this cast.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position] as MatchesListItem
        return if (item.type == MatchesListItem.Type.NATIVE_AD)
            viewTypeNativeAd
        else viewTypeMatch
    }

    /**
     * Any viewType other than the ad type gets the profile-visited holder, which is the holder
     * bindMatch casts to.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Create a new view.
        val vh: RecyclerView.ViewHolder
        if (viewType == viewTypeNativeAd) {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.content_conversations_list_item_native_ad, parent, false)

            vh = ConversationListItemNativeAdViewHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.content_profile_visited_list_item, parent, false)

            vh = ProfileVisitedItemViewHolder(v)
        }

        return vh
    }

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        val listItem = items[position] as MatchesListItem

        // A failed holder cast or any error while binding is logged instead of propagating, so
        // that row keeps whatever it showed before.
        try {
            if (listItem.type == MatchesListItem.Type.MATCH) {
                bindMatch(listItem, vh as ProfileVisitedItemViewHolder)
            } else if (listItem.type == MatchesListItem.Type.NATIVE_AD) {
                val conversationNativeAdViewHolder = vh as ConversationListItemNativeAdViewHolder
                val nativeAd = listItem.nativeAd
                // An ad row with no ad object leaves its container untouched.
                nativeAd?.show(conversationNativeAdViewHolder.nativeAdContainer)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Fills the photo, name and relative match time; the match itself must be non-null, because
     * matchesAt is read with !!.
     */
    private fun bindMatch(item: MatchesListItem, vh: ProfileVisitedItemViewHolder) {
        val discoveryUser = item.match?.discoveryUser
        Image.loadCircle(activity,
                discoveryUser?.profilePhotoThumbnailUrl,
                vh.mProfilePhotoImageView)
        vh.mProfilePhotoImageView.visibility = View.VISIBLE
        vh.mTitleTextView.text = discoveryUser?.displayName
        // If prettyTime is null, the subtitle is set to null and shows nothing.
        vh.mSubtitleTextView.text = Application.getInstance().prettyTime?.format(item.match!!.matchesAt)
        // The listener field is read at tap time, so a listener set after binding still receives
        // the click.
        vh.mContainerRelativeLayout.setOnClickListener {
            if(discoveryUser == null) return@setOnClickListener

            if(mOnItemClickListener!=null) mOnItemClickListener!!.onClick(discoveryUser)
        }
    }

    interface OnItemClickListener {
        fun onClick(discoveryUser: DiscoveryUser)
    }

    companion object {
        /**
         * The two ids only need to differ from each other; getItemViewType returns them and
         * onCreateViewHolder tests them.
         */
        private var viewTypeNativeAd = 2001
        private var viewTypeMatch = 2002

        /**
         * Wraps each MatchModel in a match row and keeps the order; a null list gives an empty
         * list rather than null.
         */
        fun getItems(objects: List<MatchModel>?): List<MatchesListItem> {
            val matchesListItems = ArrayList<MatchesListItem>()
            if (objects == null) return matchesListItems

            for(match in objects) {
                matchesListItems.add(MatchesListItem(match))
            }

            return matchesListItems
        }
    }
}
