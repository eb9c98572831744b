/*
 * Binds a "profile visited" notification row. The click handler and relative timestamp are set at
 * once; the visiting user is fetched in the background, and only when that fetch succeeds are the
 * title and circular thumbnail filled in.
 */
package com.torvoto.amorenmexico.views.notification.list.bind

import android.view.View

import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.AppStringsHelper
import com.torvoto.amorenmexico.libs.Image
import com.torvoto.amorenmexico.models.Notification
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.views.notification.list.NotificationsListAdapter
import com.torvoto.amorenmexico.views.notification.list.NotificationsListItem
import com.torvoto.amorenmexico.views.notification.list.viewholder.NotificationViewHolder

object NotificationProfileVisited {

    fun onBind(
        activity: BaseActivity,
        holder: NotificationViewHolder,
        item: NotificationsListItem,
        notification: Notification,
        onClickListener: NotificationsListAdapter.OnItemClickListener
    ) {
        // The click is wired before the fetch, so it hands over notification.user as it stands at
        // bind time.
        holder.mContainerRelativeLayout.setOnClickListener {
            onClickListener.onProfileVisitedClickListener(item, notification, notification.user)
        }
        // Requires prettyTime to be initialised; the !! throws otherwise.
        holder.mCreatedAtTextView.text = Application.instance.prettyTime!!.format(notification.lastUpdatedAt)
        notification.user.fetchIfNeededInBackground<User> { user, e ->
            if (e != null) return@fetchIfNeededInBackground
            // Hide the photo until its thumbnail has been loaded
            holder.mProfilePhotoImageView.visibility = View.INVISIBLE
            // If the photo lookup fails, the image stays INVISIBLE from the step above.
            user.getProfilePhoto { profilePhoto, e->
                if (e != null) return@getProfilePhoto
                Image.loadCircle(activity, profilePhoto.thumbnailUrl, holder.mProfilePhotoImageView)
                holder.mProfilePhotoImageView.visibility = View.VISIBLE
            }
            // Set regardless of the photo outcome, since the photo arrives through its own
            // callback.
            holder.mTitleTextView.text = AppStringsHelper.getBodyForNewProfileVisited(user)
        }
    }

}
