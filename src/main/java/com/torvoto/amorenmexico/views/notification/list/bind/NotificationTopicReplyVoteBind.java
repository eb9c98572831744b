/*
 * Fills a notification row for a vote on a topic reply. The click handler and the time text are
 * set at once, then the notification's user is fetched in the background. Once the user arrives,
 * the profile photo and the topic are requested separately, and the title comes from
 * AppStringsHelper using the fetched user and topic.
 */
package com.torvoto.amorenmexico.views.notification.list.bind;

import android.view.View;

import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.AppStringsHelper;
import com.torvoto.amorenmexico.libs.Image;
import com.torvoto.amorenmexico.models.Notification;
import com.torvoto.amorenmexico.models.Photo;
import com.torvoto.amorenmexico.models.Topic;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.views.notification.list.NotificationsListAdapter;
import com.torvoto.amorenmexico.views.notification.list.NotificationsListItem;
import com.torvoto.amorenmexico.views.notification.list.viewholder.NotificationViewHolder;
import com.parse.GetCallback;
import com.parse.ParseException;

public class NotificationTopicReplyVoteBind {

    public static void onBind(final BaseActivity activity, final NotificationViewHolder viewHolder, final NotificationsListItem item, final Notification notification, final NotificationsListAdapter.OnItemClickListener listener) throws Exception {
        viewHolder.mContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener ignores the tap; the topic passed on is the notification's, read
                // when tapped.
                if (listener != null)
                    listener.onTopicNotificationClick(item, notification, notification.getTopic());
            }
        });

        // Same time text as the other notification rows, taken from the notification's last
        // update.
        viewHolder.mCreatedAtTextView.setText(Application.Companion.getInstance().getPrettyTime().format(notification.getLastUpdatedAt()));

        // Fetch user data
        notification.getUser().fetchIfNeededInBackground(new GetCallback<User>() {
            @Override
            public void done(final User user, ParseException e) {
                // All further work depends on this fetch; on failure the photo and title views are
                // not touched.
                if (e == null) {
                    // Kept invisible until a profile photo loads successfully.
                    viewHolder.mProfilePhotoImageView.setVisibility(View.INVISIBLE);
                    user.getProfilePhoto(new GetCallback<Photo>() {
                        @Override
                        public void done(Photo photo, ParseException e) {
                            if (e == null) {
                                Image.loadCircle(activity, photo.getThumbnailUrl(), viewHolder.mProfilePhotoImageView);
                                viewHolder.mProfilePhotoImageView.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    // Fetch the topic data
                    notification.getTopic(new GetCallback<Topic>() {
                        @Override
                        public void done(Topic topic, ParseException e) {
                            if (e == null) {
                                // Unlike the favorite row, the message uses the user from this
                                // fetch rather than the notification's field; a failed topic fetch
                                // leaves the title unchanged.
                                viewHolder.mTitleTextView.setText(AppStringsHelper.getMessageForNewTopicReplyVote(activity, user, topic));
                            }
                        }
                    });
                }
            }
        });
    }
}
