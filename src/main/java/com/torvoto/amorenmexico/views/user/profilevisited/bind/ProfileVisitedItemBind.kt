/*
 * Fills one profile-visit row with the visitor's photo, name and time since the last visit, taken
 * from the item's DiscoveryUser and visit time. It also attaches a tap handler that hands that
 * user to the adapter's listener.
 */
package com.torvoto.amorenmexico.views.user.profilevisited.bind

import android.view.View

import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.Image
import com.torvoto.amorenmexico.models.DiscoveryUser
import com.torvoto.amorenmexico.views.user.profilevisited.ProfileVisitedAdapter
import com.torvoto.amorenmexico.views.user.profilevisited.ProfileVisitedItem
import com.torvoto.amorenmexico.views.user.profilevisited.viewholder.ProfileVisitedItemViewHolder

object ProfileVisitedItemBind {

    @Throws(Exception::class)
    fun onBind(activity: BaseActivity, item: ProfileVisitedItem, holder: ProfileVisitedItemViewHolder, listener: ProfileVisitedAdapter.OnItemClickListener?) {
        // discoveryUser may be null; the safe calls below then pass null for the photo and name,
        // and a tap does nothing.
        val discoveryUser = item.profileVisited.discoveryUser

        Image.loadCircle(activity, discoveryUser?.profilePhotoThumbnailUrl, holder.mProfilePhotoImageView)
        holder.mProfilePhotoImageView.visibility = View.VISIBLE

        holder.mTitleTextView.text = discoveryUser?.displayName
        // The relative time comes from the app-wide prettyTime; if that is null, the subtitle is
        // set to null.
        holder.mSubtitleTextView.text = Application.instance.prettyTime?.format(item.profileVisited.lastVisitAt)
        holder.mContainerRelativeLayout.setOnClickListener(ItemClickListener(discoveryUser, listener))
    }

    private class ItemClickListener(val user: DiscoveryUser?, val listener: ProfileVisitedAdapter.OnItemClickListener?): View.OnClickListener{
        override fun onClick(view: View?) {
            user?.let { listener?.onClick(it) }
        }
    }
}
