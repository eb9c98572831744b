/*
 * Fills one banned-user row. It puts the user's display name and a round thumbnail into the
 * holder's views, and makes a tap on the row's container open that user's profile by object id.
 */
package com.torvoto.amorenmexico.views.user.banned.bind;

import android.view.View;

import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.Image;
import com.torvoto.amorenmexico.models.Photo;
import com.torvoto.amorenmexico.models.UserInfo;
import com.torvoto.amorenmexico.views.user.banned.BannedUsersListAdapter;
import com.torvoto.amorenmexico.views.user.banned.viewholder.BannedUserItemViewHolder;
import com.torvoto.amorenmexico.views.user.profile.ProfileActivity;

public class BannedUserItemBind {

    /**
     * Declared to throw Exception, so a failure here, such as a missing user, reaches the caller
     * instead of being handled in this method.
     */
    public static void onBind(final BaseActivity activity, BannedUsersListAdapter adapter, BannedUserItemViewHolder holder, final UserInfo userInfo, int position) throws Exception {
        String displayName = userInfo.getUser().getDisplayName();
        holder.mDisplayNameTextView.setText(displayName);
        // A user without a profile photo has none to show; the row still opens the profile.
        Photo profilePhoto = userInfo.getUser().getProfilePhoto();
        Image.loadCircle(activity, profilePhoto != null ? profilePhoto.getThumbnailUrl() : null, holder.mProfilePhotoImageView);
        // The listener captures this bind's userInfo. Binding a recycled holder again replaces the
        // listener, so a tap always opens the user last bound to that row.
        holder.mContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ProfileActivity.Companion.openByUserInfo(activity, userInfo.getObjectId());
            }
        });
    }
}
