/*
 * Handles the result of a UserInfo lookup by loading both thumbnails and then showing
 * ItsAMatchDialog. It runs the same nested chain as StartMatchActivityCallback: target thumbnail,
 * then a fetch of the logged user's profile photo, then that thumbnail. Any error, or a missing
 * logged user or photo, ends the chain without showing anything.
 */
package com.torvoto.amorenmexico.views.home.likeornot

import android.graphics.Bitmap
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.Image
import com.torvoto.amorenmexico.models.Photo
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.parse.GetCallback
import com.parse.ParseException

class ShowMatchDialogCallback(private val activity: BaseActivity) : GetCallback<UserInfo> {

    override fun done(targetUserInfo: UserInfo?, e: ParseException?) {
        onUserFound(targetUserInfo, e)
    }

    fun onUserFound(targetUserInfo: UserInfo?, e: ParseException?) {
        // Nothing to do if there is an error
        if (e != null) { return }

        val activity = this.activity
        Image.downloadBitmap(activity, targetUserInfo!!.user.profilePhoto?.thumbnailUrl, object : Image.OnBitmapReadyCallback {
            override fun onReady(targetBitmap: Bitmap?) {
                // Without a logged user or a profile photo, the chain ends here.
                val meUser = User.getLoggedUser() ?: return
                val profilePhoto = meUser.profilePhoto ?: return
                // The photo is fetched if needed before its thumbnail URL is read in the next
                // step.
                profilePhoto.fetchIfNeededInBackground(object : GetCallback<Photo> {
                    override fun done(photo: Photo?, e: ParseException?) {
                        // Nothing to do if there is an error
                        if (e != null) { return }

                        Image.downloadBitmap(activity, User.getLoggedUser()?.profilePhoto?.thumbnailUrl, object : Image.OnBitmapReadyCallback {
                            override fun onReady(meBitmap: Bitmap?) {
                                // Unlike the activity path, this path needs both bitmaps to be
                                // non-null. If either download returned null, the !! throws
                                // instead of showing an empty picture.
                                // The activity may have been left while the downloads ran.
                                if (activity.isFinishing || activity.isDestroyed) { return }
                                ItsAMatchDialog(activity, targetUserInfo).build(meBitmap!!, targetBitmap!!).show()
                            }
                        })
                    }
                })
            }
        })
    }
}
