/*
 * Binds a compact topic row: the container click, the created-at time, the title, and the author's
 * name and profile photo loaded in the background. Instead of comparing adapter positions, it
 * stores the topic on the display-name view's tag. Each callback compares that tag with its own
 * topic by reference and drops results for a row that has since been bound to another topic.
 */
package com.torvoto.amorenmexico.views.topic.list.bind;

import android.view.View;

import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.Image;
import com.torvoto.amorenmexico.models.Photo;
import com.torvoto.amorenmexico.models.Topic;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.views.topic.list.TopicsListAdapter;
import com.torvoto.amorenmexico.views.topic.list.viewholder.TopicsListTopicSimpleViewHolder;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

public class TopicsListBindTopicItemSimple {

    public static void onBind(final BaseActivity activity, final TopicsListTopicSimpleViewHolder holder, final Topic topic, final int position, final TopicsListAdapter.OnItemClickListener itemClickListener) throws Exception {

        // Item click
        holder.mContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null) {
                    itemClickListener.onTopicItemClick(topic);
                }
            }
        });

        // Unlike the full row, the created-at text is set directly rather than through
        // runOnUiThread.
        holder.mCreatedAtTextView.setText(Application.Companion.getInstance().getPrettyTime().format(topic.getCreatedAt()));

        // set empty
        holder.mProfilePhotoImageView.setVisibility(View.INVISIBLE);
        // The name is cleared so a recycled row never shows the previous author while the fetch
        // runs.
        holder.mDisplayNameTextView.setText("");
        // This tag must be set before the fetch starts, because both callbacks below compare
        // against it.
        holder.mDisplayNameTextView.setTag(topic);

        // User
        topic.getUser().fetchIfNeededInBackground(new GetCallback<User>() {
            @Override
            public void done(User object, ParseException e) {

                onUserLoaded((User) object, e);

            }

            public void onUserLoaded(final User user, ParseException userException) {

                // Uses reference equality, so another Topic instance is treated as stale even if
                // it has the same object id.
                if(userException == null && holder.mDisplayNameTextView.getTag() == topic) {

                    holder.mDisplayNameTextView.setText(user.getDisplayName());

                    user.getProfilePhoto(new GetCallback<Photo>() {
                        @Override
                        public void done(Photo object, ParseException e) {

                            onPhotoLoaded((Photo) object, e);

                        }

                        public void onPhotoLoaded(Photo object, ParseException e) {

                            // Checked again because the photo arrives after the user, and the row
                            // may have been rebound in between.
                            if(e == null && holder.mDisplayNameTextView.getTag() == topic) {
                                // fit image
                                Image.loadCircle(activity, object.getThumbnailUrl(), holder.mProfilePhotoImageView);
                                holder.mProfilePhotoImageView.setVisibility(View.VISIBLE);

                            }

                        }

                    });

                }

            }

        });

        // title
        holder.mTitleTextView.setText(topic.getTitle());

    }

}
