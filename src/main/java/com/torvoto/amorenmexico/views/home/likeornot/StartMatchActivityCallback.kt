/*
 * Handles the result of a UserInfo lookup by building the extras for ItsAMatchActivity through a
 * chain of nested async callbacks. It downloads the target's thumbnail, makes sure the logged
 * user's profile photo is fetched, downloads that thumbnail, and then starts the activity. Each
 * step runs only after the previous one has finished. Any error or missing user or photo ends the
 * chain silently, without showing anything.
 */
package com.torvoto.amorenmexico.views.home.likeornot

import android.content.Intent
import android.graphics.Bitmap
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.Image
import com.torvoto.amorenmexico.models.Photo
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.parse.GetCallback
import com.parse.ParseException

class StartMatchActivityCallback(private val activity: BaseActivity) : GetCallback<UserInfo> {

    override fun done(targetUserInfo: UserInfo?, e: ParseException?) {
        onUserFound(targetUserInfo, e)
    }

    fun onUserFound(targetUserInfo: UserInfo?, e: ParseException?) {
        // Nothing to do if there is an error
        if (e != null) { return }

        val activity = this.activity
        // With no error the user info must be non-null, or the !! throws. A null thumbnail URL is
        // passed through as is, and whatever bitmap comes back, null included, goes into the
        // extras.
        Image.downloadBitmap(activity, targetUserInfo!!.user.profilePhoto?.thumbnailUrl, object : Image.OnBitmapReadyCallback {
            override fun onReady(targetBitmap: Bitmap?) {
                // Without a logged user or a profile photo, the match screen is never opened.
                val meUser = User.getLoggedUser() ?: return
                val profilePhoto = meUser.profilePhoto ?: return
                // The photo may not be loaded yet, so it is fetched first. Its thumbnail URL is
                // only read after this completes.
                profilePhoto.fetchIfNeededInBackground(object : GetCallback<Photo> {
                    override fun done(photo: Photo?, e: ParseException?) {
                        // Nothing to do if there is an error
                        if (e != null) { return }

                        // The logged user is read again here rather than reusing meUser from the
                        // outer callback.
                        Image.downloadBitmap(activity, User.getLoggedUser()?.profilePhoto?.thumbnailUrl, object : Image.OnBitmapReadyCallback {
                            override fun onReady(meBitmap: Bitmap?) {
                                // These extra keys must stay the same as the ones
                                // ItsAMatchActivity reads in onCreate.
                                val intent = Intent(activity, ItsAMatchActivity::class.java)
                                intent.putExtra(ItsAMatchActivity.PARAM_TARGET_USER_INFO, targetUserInfo)
                                intent.putExtra(ItsAMatchActivity.PARAM_TARGET_BITMAP, targetBitmap)
                                intent.putExtra(ItsAMatchActivity.PARAM_ME_BITMAP, meBitmap)

                                activity.startActivity(intent)
                            }
                        })
                    }
                })
            }
        })
    }
}
