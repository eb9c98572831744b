/*
 * Binds one topic to a full list row. Text fields are filled at once; the author, profile photo,
 * preview image, favourite state and share-button visibility arrive through background callbacks.
 * The row, likes-count, reply, share, favourite and options views each get a click handler. The
 * user, photo and initial favourite callbacks compare holder.getAdapterPosition() with the bound
 * position and drop results for a row that has since been recycled. The favourite button's tag,
 * written only by setFavoriteButtonState, is the shared state the favourite click handler reads to
 * flip the button before the server answers.
 */
package com.torvoto.amorenmexico.views.topic.list.bind;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.interfaces.ExistsCallback;
import com.torvoto.amorenmexico.libs.DialogHelper;
import com.torvoto.amorenmexico.libs.DpPxUtils;
import com.torvoto.amorenmexico.libs.Image;
import com.torvoto.amorenmexico.libs.RecyclerViewImageFitResizer;
import com.torvoto.amorenmexico.libs.Share;
import com.torvoto.amorenmexico.libs.ViewHelper;
import com.torvoto.amorenmexico.models.Photo;
import com.torvoto.amorenmexico.models.Portal;
import com.torvoto.amorenmexico.models.Topic;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.views.login.LoginActivity;
import com.torvoto.amorenmexico.views.report.ReportActivity;
import com.torvoto.amorenmexico.views.topic.likes.list.TopicLikesListActivity;
import com.torvoto.amorenmexico.views.topic.list.TopicsListAdapter;
import com.torvoto.amorenmexico.views.topic.list.viewholder.TopicsListTopicViewHolder;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.HashMap;

/**
 * Stateless helper: everything it touches lives in the holder's views, the topic object or the
 * application-wide portal.
 */
public class TopicsListBindTopicItem {

    /**
     * Each bind first puts views into an empty or default state and then lets callbacks fill them
     * in. A recycled holder therefore starts from that state instead of showing the previous
     * topic's photo, preview, counts or favourite colour.
     */
    public static void onBind(final BaseActivity activity, final TopicsListTopicViewHolder holder, final Topic topic, final int position, final RecyclerView recyclerView, final TopicsListAdapter.OnItemClickListener itemClickListener) throws Exception {

        // Item click
        holder.mContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, tapping the row does nothing.
                if(itemClickListener != null) {
                    itemClickListener.onTopicItemClick(topic);
                }
            }
        });

        // Activity.runOnUiThread runs the block at once when called on the UI thread and otherwise
        // posts it. The pretty-time formatter turns the creation date into relative text.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                holder.mCreatedAtTextView.setText(Application.Companion.getInstance().getPrettyTime().format(topic.getCreatedAt()));
            }
        });

        // set empty
        holder.mProfilePhotoImageView.setVisibility(View.INVISIBLE);

        // User
        topic.getUser().fetchIfNeededInBackground(new GetCallback<User>() {
            @Override
            public void done(User object, ParseException e) {

                onUserLoaded((User) object, e);

            }

            public void onUserLoaded(final User user, ParseException userException) {

                // The user fetch can finish after the holder has been rebound to another position.
                // The result is applied only when the fetch succeeded and the holder still reports
                // the position it was bound with.
                if(userException == null && holder.getAdapterPosition() == position) {

                    holder.mDisplayNameTextView.setText(user.getDisplayName());

                    // The photo lookup starts only after the user is known, so two network waits
                    // are chained here.
                    user.getProfilePhoto(new GetCallback<Photo>() {
                        @Override
                        public void done(Photo object, ParseException e) {

                            onPhotoLoaded((Photo) object, e);

                        }

                        public void onPhotoLoaded(Photo object, ParseException e) {

                            // The position is checked again because the photo arrives later than
                            // the user, and the row may have been recycled in between.
                            if(e == null && holder.getAdapterPosition() == position) {
                                // fit image
                                Image.loadCircle(activity, object.getThumbnailUrl(), holder.mProfilePhotoImageView);
                                // The photo view stays INVISIBLE rather than GONE until now, so
                                // the row keeps its layout while the photo loads.
                                holder.mProfilePhotoImageView.setVisibility(View.VISIBLE);

                            }

                        }

                    });

                }

            }

        });

        // title
        holder.mTitleTextView.setText(topic.getTitle());

        // Body
        holder.mBodyTextView.setText(topic.getBody());

        // set empty
        holder.mPreviewRelativeLayout.setVisibility(View.GONE);
        // The preview container is GONE so rows without a preview collapse. The image inside
        // starts INVISIBLE until it has been sized and loaded.
        holder.mPreviewImageView.setVisibility(View.INVISIBLE);

        // portal
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal object, ParseException e) {

                onPortalLoaded((Portal) object, e);

            }

            public void onPortalLoaded(Portal object, ParseException e) {

                // The portal setting can switch previews off entirely. If the portal lookup fails,
                // the preview stays hidden.
                if(e == null && !object.disableTopicPhotoPreview()) {

                    activity.runOnUiThread(new Runnable() {
                        public void run() {

                            // only get preview if has photos
                            if(topic.getPhotosCount() > 0 && topic.getPreview() != null) {

                                // calculate preview height
                                int defaultHeight;
                                // A stored value of -1 means no height has been worked out for
                                // this topic yet. Once it has been computed, it is stored on the
                                // topic object and reused on every later bind, even if the list's
                                // size changes.
                                if(topic.getLocalPreviewHeight() != -1) {
                                    defaultHeight = topic.getLocalPreviewHeight();
                                }
                                else {

                                    int bottomCommentBarHeight =  (int) activity.getResources().getDimension(R.dimen.default_bottom_bar_height);

                                    // Both measurements are 0 before layout. In that case the code
                                    // skips the subtraction and uses 250.
                                    if(ViewHelper.getAppBarLayoutHeight(activity) > 0 && recyclerView.getHeight() > 0) {
                                        // Fills the visible list area between the app bar and the
                                        // bottom comment bar. For example, 1600 - 168 - 112 = 1320
                                        // px.
                                        defaultHeight = recyclerView.getHeight() - ViewHelper.getAppBarLayoutHeight(activity) - bottomCommentBarHeight;
                                    }
                                    else {
                                        defaultHeight = 250;
                                    }

                                    // MinimumHeight
                                    if (defaultHeight < 250) {
                                        // Enforces a minimum of 250 px. For example, a 400 px list
                                        // gives 400 - 168 - 112 = 120, which is raised to 250.
                                        defaultHeight = 250;
                                    }

                                    // Caching here means the measurement above runs at most once
                                    // per topic object.
                                    topic.setLocalPreviewHeight(defaultHeight);

                                }

                                holder.mPreviewRelativeLayout.setVisibility(View.VISIBLE);

                                // Resize
                                RecyclerViewImageFitResizer imageFitter = new RecyclerViewImageFitResizer(recyclerView, holder.mPreviewImageView, DpPxUtils.pxToDp(defaultHeight), topic.getPreview().getOriginalWidth(), topic.getPreview().getOriginalHeight());
                                // The resizer receives the target height converted from px to dp,
                                // plus the preview's original width and height. The size is set
                                // before the image load starts below.
                                imageFitter.resize();

                                // fit image
                                Image.load(activity, topic.getPreview().getOriginalUrl(), holder.mPreviewImageView);

                                // The image is shown only on this path; rows that skip it keep the
                                // INVISIBLE state set during binding.
                                holder.mPreviewImageView.setVisibility(View.VISIBLE);

                            }

                        }

                    });

                }

            }

        });

        // set empty
        holder.mRepliesCountRelativeLayout.setVisibility(View.GONE);

        // The replies row appears only for a positive count. The string resource's {number}
        // placeholder is replaced, so 3 replies puts "3" in its place.
        if(topic.getRepliesCount() > 0) {

            // Uses String.replace rather than format arguments, so the resource must contain the
            // literal {number} token.
            String tempReplies = activity.getString(R.string.replies_count).replace("{number}", String.valueOf(topic.getRepliesCount()));
            holder.mRepliesCountTextView.setText(tempReplies);

            // show replies
            holder.mRepliesCountRelativeLayout.setVisibility(View.VISIBLE);

        }

        // set empty
        holder.mFavoritesCountRelativeLayout.setVisibility(View.INVISIBLE);
        // The first display uses the count already on the topic, with no network call.
        updateFavoritesCount(activity, holder, topic, false);

        // open the list of users who liked the topic
        holder.mFavoritesCountRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list of users who liked this topic.
                TopicLikesListActivity.Companion.open(activity, topic);
            }
        });

        // set favorite button state
        setFavoriteButtonState(activity, holder, false);

        // is favorite topic
        if(User.Companion.isLogged()) {

            // The button is first reset to not-favourite, so logged-out users always see that
            // state. For logged-in users, the server answer replaces it if the row has not moved.
            User.Companion.getLoggedUser().isFavoriteTopic(topic, new ExistsCallback() {
                @Override
                public void done(boolean exists, ParseException e) {

                    if(e == null && holder.getAdapterPosition() == position) {
                        // set has favorite button state
                        setFavoriteButtonState(activity, holder, exists);
                    }

                }
            });

        }

        // reply click
        holder.mReplyButtonRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null) {
                    itemClickListener.onTopicItemClick(topic);
                }
            }
        });

        // portal
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal object, ParseException e) {

                onPortalLoaded((Portal) object, e);

            }

            public void onPortalLoaded(Portal object, ParseException e) {

                // If the portal lookup fails, the share button keeps whatever visibility it
                // already had.
                if(e == null) {

                    if(object.disableShareTopicButton()) {
                        // hide share button
                        holder.mShareButtonRelativeLayout.setVisibility(View.GONE);
                    }

                }

            }

        });

        // share topic click
        holder.mShareButtonRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hands the activity and topic to the shared Share helper.
                Share.INSTANCE.topic(activity, topic);

            }

        });

        // favorite click
        holder.mFavoriteButtonRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(User.Companion.isLogged()) {

                    // Captured before the flip below, so a failed lookup can restore the button to
                    // exactly what the user saw before tapping.
                    final boolean wasFavorite = "like".equals(holder.mFavoriteButtonRelativeLayout.getTag());

                    // Optimistic toggle: a tag of "like" turns the button off and "dislike" turns
                    // it on. A null tag leaves the button unchanged.
                    if(holder.mFavoriteButtonRelativeLayout.getTag() != null) {
                        if(holder.mFavoriteButtonRelativeLayout.getTag().equals("like")) {
                            setFavoriteButtonState(activity, holder, false);
                        }
                        else if(holder.mFavoriteButtonRelativeLayout.getTag().equals("dislike")) {
                            setFavoriteButtonState(activity, holder, true);
                        }

                    }

                    // The server lookup, not the tag, decides whether to create or remove the
                    // favourite. The request therefore follows the stored state even if the button
                    // was out of date.
                    User.Companion.getLoggedUser().isFavoriteTopic(topic, new ExistsCallback() {
                        @Override
                        public void done(boolean exists, ParseException e) {

                            if(e == null) {

                                if(!exists) {

                                    // On success the button is confirmed as favourite and the
                                    // topic is refetched so the count includes the new like. On
                                    // failure the button falls back to not-favourite.
                                    User.Companion.getLoggedUser().createFavoriteTopic(topic, new FunctionCallback<HashMap<?, ?>>() {
                                        @Override
                                        public void done(HashMap<?, ?> object, ParseException e) {

                                            onFavoriteResult((HashMap) object, e);

                                        }

                                        public void onFavoriteResult(HashMap object, ParseException e) {

                                            if(e == null) {

                                                // make button theme color
                                                setFavoriteButtonState(activity, holder, true);

                                                // update the topic object
                                                updateFavoritesCount(activity, holder, topic, true);

                                            }
                                            else {
                                                setFavoriteButtonState(activity, holder, false);
                                            }

                                        }
                                    });

                                }
                                else {

                                    // On success the button stays not-favourite and the count is
                                    // refetched. On failure the button returns to favourite.
                                    User.Companion.getLoggedUser().removeFavoriteTopic(topic, new FunctionCallback<HashMap<?, ?>>() {
                                        @Override
                                        public void done(HashMap<?, ?> object, ParseException e) {

                                            onFavoriteResult((HashMap) object, e);

                                        }

                                        public void onFavoriteResult(HashMap object, ParseException e) {

                                            if(e == null) {

                                                // make button action color
                                                setFavoriteButtonState(activity, holder, false);

                                                // update the topic object
                                                updateFavoritesCount(activity, holder, topic, true);

                                            }
                                            else {
                                                setFavoriteButtonState(activity, holder, true);
                                            }

                                        }
                                    });

                                }

                            }
                            else {
                                // The lookup itself failed, so nothing changed on the server and
                                // the pre-tap state is restored.
                                setFavoriteButtonState(activity, holder, wasFavorite);
                            }

                        }
                    });

                }
                else {

                    // Logged-out users are sent to login with the topic passed along; the button
                    // is not touched.
                    LoginActivity.Companion.openFromTopic(activity, topic);

                }

            }

        });

        // options click
        holder.mOptionsButtonRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // popUp
                DialogHelper.INSTANCE.showPopUpMenu(activity, holder.mOptionsButtonRelativeLayout, R.menu.menu_topic_options, new DialogHelper.OnPopUpClickListener() {

                    @Override
                    public void onPopUpClickListener(MenuItem item) {

                        // report
                        if(item.getItemId() == R.id.option_report) {

                            // Prompt the user to log in if needed.
                            if(!User.Companion.isLogged()) {
                                LoginActivity.Companion.openFromTopic(activity, topic);
                            }
                            else {
                                // The report screen receives only the topic's object id.
                                ReportActivity.openTopic(activity, topic.getObjectId());
                            }

                        }

                    }
                });

            }

        });

    }


    /**
     * The only place the favourite tag is written. "like" goes with the button colour and
     * "dislike" with the action colour, and the click handler relies on these exact strings.
     */
    private static void setFavoriteButtonState(BaseActivity activity, TopicsListTopicViewHolder holder, boolean isFavorite) {

        int colorButton = ContextCompat.getColor(activity, R.color.colorButton);
        int colorAction = ContextCompat.getColor(activity, R.color.colorActionButton);

        if(isFavorite) {
            holder.mFavoriteButtonRelativeLayout.setTag("like");
            holder.mFavoriteButtonImageView.setColorFilter(colorButton);
            holder.mFavoriteButtonTextView.setTextColor(colorButton);
        }
        else {
            holder.mFavoriteButtonRelativeLayout.setTag("dislike");
            holder.mFavoriteButtonImageView.setColorFilter(colorAction);
            holder.mFavoriteButtonTextView.setTextColor(colorAction);
        }

    }


    /**
     * With fetch set to false, the count comes from the topic as it is. With fetch set to true,
     * the topic is refetched first, so the count reflects a favourite just created or removed. A
     * null topic does nothing.
     */
    private static void updateFavoritesCount(BaseActivity activity, final TopicsListTopicViewHolder holder, Topic topic, boolean fetch) {

        if(topic == null) { return; }

        if(fetch) {
            topic.fetchInBackground(new GetCallback<Topic>() {
                @Override
                public void done(Topic object, ParseException e) {

                    onTopicFetched((Topic) object, e);

                }

                public void onTopicFetched(Topic object, ParseException e) {

                    // If the refetch fails, the count view keeps whatever it showed before.
                    if(e == null) {

                        // A count of 0 or less hides the view with INVISIBLE, so the row layout
                        // does not shift.
                        if (object.getFavoritesCount() > 0) {
                            String temp = String.valueOf(object.getFavoritesCount());
                            holder.mFavoritesCountTextView.setText(temp);
                            holder.mFavoritesCountRelativeLayout.setVisibility(View.VISIBLE);
                        } else {
                            // set invisible
                            holder.mFavoritesCountRelativeLayout.setVisibility(View.INVISIBLE);
                        }

                    }

                }

            });
        }
        else {
            // Same rule as the fetched path, applied to the local count.
            if(topic.getFavoritesCount() > 0) {
                String temp = String.valueOf(topic.getFavoritesCount());
                holder.mFavoritesCountTextView.setText(temp);
                holder.mFavoritesCountRelativeLayout.setVisibility(View.VISIBLE);
            }
            else {
                // set invisible
                holder.mFavoritesCountRelativeLayout.setVisibility(View.INVISIBLE);
            }
        }

    }
}
