/*
 * Turns MatchesListItem rows that carry a match into rows showing the other user's circular photo,
 * name and how long ago the match was created. Taps on a row are forwarded to a registered
 * listener. itemsChanged lets a caller compare a fresh first match against the first match row the
 * adapter already holds, using the updatedAt timestamp. Exceptions thrown while binding a row are
 * logged instead of propagated.
 */
package com.torvoto.amorenmexico.views.home.sections.fragments.notifications.liked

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
import com.torvoto.amorenmexico.views.home.sections.fragments.notifications.matches.MatchesListItem
import com.torvoto.amorenmexico.views.user.profilevisited.viewholder.ProfileVisitedItemViewHolder

class MatchesLikedMeAdapter(activity: BaseActivity, recyclerView: RecyclerView) : FullLinearRecyclerViewAdapter(activity, recyclerView) {
    private var mListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    /**
     * Returns true only when a new match is given, the adapter holds a match row, and that row's
     * updatedAt is null or differs to the millisecond. For example, stored 1000 ms against new
     * 2000 ms gives true. Equal times, or an adapter with no match rows, give false.
     */
    fun itemsChanged(newFirstNotification: Match?): Boolean {
        if (newFirstNotification != null) {
            val adapterItems = items
            val matchesListItem = findFirstMatch(adapterItems)
            if (matchesListItem != null) {
                val adapterFirstNotification = matchesListItem.updatedAt
                when {
                    adapterFirstNotification == null -> return true
                    adapterFirstNotification.time != newFirstNotification.updatedAt.time -> return true
                }
            }
        }

        return false
    }

    /**
     * Skips items that are not MatchesListItem and rows whose match is null.
     */
    private fun findFirstMatch(items: List<*>): MatchModel? {
        return items.filterIsInstance<MatchesListItem>().firstOrNull { it.match != null }?.match
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.content_profile_visited_list_item, parent, false)
        return ProfileVisitedItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast sits outside the try, so an item of any other class throws here. Rows whose
        // type is not MATCH are left unbound.
        val item = items[position] as MatchesListItem

        try {
            if (item.type == MatchesListItem.Type.MATCH) {
                bindMatchItem(item, holder as ProfileVisitedItemViewHolder)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private fun bindMatchItem(item: MatchesListItem, holder: ProfileVisitedItemViewHolder) {
        val discoveryUser = item.match?.discoveryUser

        Image.loadCircle(activity, discoveryUser?.profilePhotoThumbnailUrl, holder.mProfilePhotoImageView)
        holder.mProfilePhotoImageView.visibility = View.VISIBLE
        holder.mTitleTextView.text = discoveryUser?.displayName

        // A null match throws at the !! here. The try in onBindViewHolder catches and logs it,
        // leaving the row partly bound.
        holder.mSubtitleTextView.text = Application.getInstance().prettyTime?.format(item.match!!.createdAt)

        holder.mContainerRelativeLayout.setOnClickListener {
            // A row whose match has no user stays clickable but does nothing.
            if (discoveryUser != null)
                mListener?.onClick(discoveryUser)
        }
    }

    interface OnItemClickListener {
        fun onClick(discoveryUser: DiscoveryUser)
    }
}
