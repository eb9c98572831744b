/*
 * Fills a profile header view holder with the user's photo, name, last-activity line, photo
 * counter and location. onBind resets the optional views to hidden, then shows only those with
 * data. The last-active line is shown through bindLastActiveAt either at once for a visitor who is
 * not logged in, or from LastActiveCallback once the logged user's own UserInfo arrives.
 */
package com.torvoto.amorenmexico.views.user.profile.bind

import android.support.v7.widget.RecyclerView
import android.view.View

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.Image
import com.torvoto.amorenmexico.libs.RecyclerViewImageFitResizer
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.views.gallery.photos.PhotosGalleryActivity
import com.torvoto.amorenmexico.views.user.profile.ProfileAdapter
import com.torvoto.amorenmexico.views.user.profile.ProfileItem
import com.torvoto.amorenmexico.views.user.profile.viewholder.ProfileUserInfoViewHolder
import com.parse.GetCallback
import com.parse.ParseException

object ProfileUserInfoBind {

    fun onBind(activity: BaseActivity, recyclerView: RecyclerView, profileAdapter: ProfileAdapter, item: ProfileItem, user: User, viewHolder: ProfileUserInfoViewHolder) {
        val userInfo = item.userInfo

        // A missing photo gives 0 for both dimensions. The side margin is twice card_margin, which
        // allows for the card's margin on each side.
        RecyclerViewImageFitResizer(recyclerView, viewHolder.mProfilePhotoImageView, user.profilePhoto?.originalWidth ?: 0, user.profilePhoto?.originalHeight ?: 0)
            .setMarginSideSize(Application.instance.resources.getDimensionPixelSize(R.dimen.card_margin) * 2)
            .resize()

        viewHolder.mProfilePhotoImageView.visibility = View.INVISIBLE
        Image.load(activity, user.profilePhoto?.originalUrl, viewHolder.mProfilePhotoImageView)
        viewHolder.mProfilePhotoImageView.visibility = View.VISIBLE
        viewHolder.mProfilePhotoImageView.setOnClickListener(PhotoClickListener(activity, user))

        viewHolder.mDisplayNameTextView.text = user.displayName

        // Hidden first so that a recycled holder does not keep an earlier user's text while the
        // asynchronous lookup runs or when the settings deny it.
        viewHolder.mLastActiveAtContainerRelativeLayout.visibility = View.GONE
        if (User.isLogged()) {
            // The callback is given the item's UserInfo, so the fetched info only gates the
            // display, and the shown data still comes from the profile.
            User.getLoggedUser()!!.getUserInfo(LastActiveCallback(activity, viewHolder, userInfo, user))
        } else {
            bindLastActiveAt(activity, viewHolder, userInfo, user)
        }

        // The count is one higher than profilePhotosCount, for example 3 gives "1 / 4".
        viewHolder.mPhotosCountTextView.text = "1 / ${user.profilePhotosCount + 1}"

        // Every location view is reset so that a recycled holder never shows stale location data
        // when discoveryUser is null or lacks a field.
        viewHolder.mLocationContainer.visibility = View.GONE
        viewHolder.mCityTextView.visibility = View.GONE
        viewHolder.mDistanceTextView.visibility = View.GONE
        viewHolder.mLocationDotDividerTextView.visibility = View.GONE

        item.discoveryUser?.run {

            val hasPlace = this.getPlace() != null
            val hasDistance = this.distance != null

            if (hasPlace || hasDistance) {
                viewHolder.mLocationContainer.visibility = View.VISIBLE
            }
            // The dot divider is shown only when both the city and the distance are present.
            if (hasPlace && hasDistance) {
                viewHolder.mLocationDotDividerTextView.visibility = View.VISIBLE
            }
            if (hasPlace) {
                viewHolder.mCityTextView.text = this.getPlace()
                viewHolder.mCityTextView.visibility = View.VISIBLE
            }
            if (hasDistance) {
                // For example, a distance of 12 replaces "{number}" in the number_km string with
                // "12".
                viewHolder.mDistanceTextView.text = activity.getString(R.string.number_km).replace("{number}", "${this.distance}")
                viewHolder.mDistanceTextView.visibility = View.VISIBLE
            }
        }
    }

    private fun bindLastActiveAt(activity: BaseActivity, holder: ProfileUserInfoViewHolder, info: UserInfo, user: User) {
        // When the profile's setting is off, the container stays GONE from onBind.
        if (info.settingsShowLastActiveAt) {
            val lastConnectionAt = activity.getString(R.string.last_connection_at_time)

            // Online status takes precedence, so the relative time is shown only for users who are
            // not online.
            val lastActiveText = when {
                info.isOnline -> activity.getString(R.string.online)
                else -> lastConnectionAt.replace("{time}", Application.instance.prettyTime!!.format(info.lastActiveAt))
            }

            holder.mLastActiveAtTextView.text = lastActiveText
            holder.mLastActiveAtContainerRelativeLayout.visibility = View.VISIBLE
        }
    }

    // Shows the profile's last activity only if the logged user's own settings allow it.
    private class LastActiveCallback(private val activity: BaseActivity, private val holder: ProfileUserInfoViewHolder, private val userInfo: UserInfo?, private val user: User) : GetCallback<UserInfo> {

        override fun done(info: UserInfo?, e: ParseException?) {
            // On an error nothing is shown. Otherwise, both this logged-user setting and the
            // profile's own setting checked in bindLastActiveAt must be true.
            if (e == null && info!!.settingsShowLastActiveAt) {
                bindLastActiveAt(activity, holder, userInfo!!, user)
            }
        }
    }

    private class PhotoClickListener(private val activity: BaseActivity, private val user: User) : View.OnClickListener {

        override fun onClick(view: View?) {
            // The profile photo id may be null when the user has no profile photo.
            PhotosGalleryActivity.openProfilePhotos(activity, user.objectId!!, user.profilePhoto?.objectId)
        }
    }
}
