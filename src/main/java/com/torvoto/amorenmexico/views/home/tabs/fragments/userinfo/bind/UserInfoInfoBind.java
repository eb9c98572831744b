/*
 * Fills one user-info row of a list: it shows the display name, loads the profile photo in the
 * background, wires row taps to the profile screen and the add-photos button to the photo manager,
 * and may show a spotlight hint over that button. Everything happens in one static call that
 * writes straight into the holder's views, so the holder must already have looked them up.
 */
package com.torvoto.amorenmexico.views.home.tabs.fragments.userinfo.bind;

import android.view.View;

import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.Image;
import com.torvoto.amorenmexico.libs.SpotlightHelper;
import com.torvoto.amorenmexico.models.Photo;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.models.UserInfo;
import com.torvoto.amorenmexico.views.home.tabs.fragments.userinfo.viewholder.UserInfoInfoViewHolder;
import com.torvoto.amorenmexico.views.myphotos.MyPhotosActivity;
import com.torvoto.amorenmexico.views.user.newprofile.NewProfileActivity;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

public class UserInfoInfoBind {

    public static void onBind(final BaseActivity activity, final UserInfoInfoViewHolder holder, final User user, final UserInfo info) throws Exception {
        holder.mDisplayNameTextView.setText(user.getDisplayName());
        // Both done overloads of the Parse callback go into loadProfilePhoto. It loads the
        // original-size URL only when no error came back; otherwise the image view is left as it
        // was.
        user.getProfilePhoto(new GetCallback() {

            @Override
            public void done(ParseObject parseObject, ParseException e) {
                loadProfilePhoto((Photo)parseObject, e);
            }

            @Override
            public void done(Object o, Throwable throwable) {
                loadProfilePhoto((Photo)o, (ParseException)throwable);
            }

            public void loadProfilePhoto(Photo photo, ParseException e) {
                if (e == null) {
                    Image.load(activity, photo.getOriginalUrl(), holder.mProfilePhotoImageView);
                }
            }

        });
        holder.mContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the profile screen for the UserInfo passed in, not for the User.
                NewProfileActivity.Companion.open(activity, info);
            }

        });
        // The count never drops below 1. For example, 0 photos shows "1 / 1" and 3 photos shows "1
        // / 3"; the leading number is always 1.
        int photosCount = user.getProfilePhotosCount() > 0 ? user.getProfilePhotosCount() : 1;
        holder.mPhotosCountTextView.setText("1" + " / " + photosCount);
        holder.mAddPhotosButtonRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping does nothing unless someone is logged in, and the photo screen opens for
                // the current user's id, not the bound user's.
                if (User.Companion.isLogged()) {
                    MyPhotosActivity.Companion.open(activity, User.getCurrentUser().getObjectId());
                } 
            }

        });
        // The spotlight is only attached while the activity is not finishing.
        if (!activity.isFinishing()) {
            SpotlightHelper.INSTANCE.showUploadNewProfilePhotosToYourProfileSpotlight(activity, holder.mAddPhotosButtonRelativeLayout);
        } 
    }

}
