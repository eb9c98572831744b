/*
 * Binds one reply row: body, relative creation time, author name and photo, thumbs-up and
 * thumbs-down voting with counts, and a settings popup. Two pieces of view state are shared by
 * every method. The tags on the two thumbs layouts hold "active" or "inactive" and drive the
 * colours. The reply stored as the display name's tag lets async callbacks detect a recycled
 * holder. A vote runs in stages: toggleThumbUp or toggleThumbDown first shows the expected state,
 * then looks up the user's thumb and creates, updates or removes it. applyThumb then re-fetches
 * the thumb to set the final state, and refreshReply re-fetches the reply to redraw the counts.
 */
package com.torvoto.amorenmexico.views.topic.topic.bind;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.Image;
import com.torvoto.amorenmexico.models.Photo;
import com.torvoto.amorenmexico.models.Reply;
import com.torvoto.amorenmexico.models.Thumb;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.models.UserInfo;
import com.torvoto.amorenmexico.views.login.LoginActivity;
import com.torvoto.amorenmexico.views.topic.topic.viewholder.TopicReplyViewHolder;
import com.torvoto.amorenmexico.views.user.profile.ProfileActivity;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseException;

import java.util.HashMap;

public class TopicBindReply {
    public static void onBind(final BaseActivity activity, final TopicReplyViewHolder holder, final Reply reply, int position) throws Exception {
        // -- Basic Fetching

        holder.mBodyTextView.setText(reply.getBody());
        holder.mCreatedAtTextView.setText(Application.Companion.getInstance()
                .getPrettyTime().format(reply.getCreatedAt()));

        // Both tags start as "inactive", so a recycled holder does not keep the previous reply's
        // vote while the user's thumb is still loading.
        holder.mThumbsUpLinearLayout.setTag("inactive");
        holder.mThumbsDownLinearLayout.setTag("inactive");

        // Callbacks compare this tag with the reply by identity (==). Rebinding the holder to
        // another reply replaces the tag, so late results for the old reply are dropped instead of
        // overwriting the new row.
        holder.mDisplayNameTextView.setTag(reply);
        reply.getUser().fetchIfNeededInBackground(new GetCallback<User>() {
            @Override
            public void done(User user, ParseException e) {
                if(e == null && holder.mDisplayNameTextView.getTag() == reply) {
                    holder.mDisplayNameTextView.setText(user.getDisplayName());
                    // The image view is hidden until the new photo is ready, so a recycled holder
                    // does not briefly show the previous author's photo.
                    holder.mProfilePhotoImageView.setVisibility(View.INVISIBLE);
                    user.getProfilePhoto(new GetCallback<Photo>() {
                        @Override
                        public void done(Photo photo, ParseException e) {
                            if(e == null && holder.mDisplayNameTextView.getTag() == reply) {
                                Image.loadCircle(activity, photo.getThumbnailUrl(), holder.mProfilePhotoImageView,
                                        new Image.OnResourceReadyCallback() {
                                            @Override
                                            public void onReady() {
                                                holder.mProfilePhotoImageView.setVisibility(View.VISIBLE);
                                            }
                                        });
                            }
                        }
                    });
                }
            }
        });

        // -- User Actions

        holder.mProfilePhotoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are sent to login with the reply's topic instead of opening a profile.
                if(!User.Companion.isLogged()) {
                    LoginActivity.Companion.openFromTopic(activity, reply.getTopic());
                    return ;
                }

                // The profile is opened by the UserInfo object id fetched for the reply; on a
                // fetch error the tap does nothing.
                reply.getUserInfo(new GetCallback<UserInfo>() {
                    @Override
                    public void done(UserInfo userInfo, ParseException e) {
                        if(e == null) {
                            ProfileActivity.Companion.openByUserInfo(activity, userInfo.getObjectId());
                        }
                    }
                });
            }
        });

        holder.mThumbsUpLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voting needs a logged user; guests go to login with the reply's topic.
                if(!User.Companion.isLogged()) {
                    LoginActivity.Companion.openFromTopic(activity, reply.getTopic());
                    return ;
                }

                toggleThumbUp(activity, holder, reply);
            }
        });

        holder.mThumbsDownLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!User.Companion.isLogged()) {
                    LoginActivity.Companion.openFromTopic(activity, reply.getTopic());
                    return ;
                }

                toggleThumbDown(activity, holder, reply);
            }
        });

        // Thumbs User Feedback

        if(User.Companion.isLogged()) {
            // Shows the logged user's existing vote: a positive thumb makes up active, a negative
            // one makes down active, and a null thumb makes neither active. The recycle check runs
            // first so a stale result cannot recolour another reply's row.
            User.Companion.getLoggedUser().getReplyThumb(reply, new GetCallback<Thumb>() {
                @Override
                public void done(Thumb thumb, ParseException e) {
                    if(holder.mDisplayNameTextView.getTag() != reply) {
                        return;
                    }
                    if(thumb != null) {
                        if (thumb.isPositive()) {
                            setThumbState(activity, holder, true, false);
                        } else {
                            setThumbState(activity, holder, false, true);
                        }
                    } else {
                        setThumbState(activity, holder, false, false);
                    }
                }
            });
        }

        // Counts come from the reply as already loaded, without a fetch.
        bindThumbCounts(activity, holder, reply);

        // POPUP SETTINGS

        holder.mSettingsRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(activity, holder.mSettingsRelativeLayout);
            }
        });
    }

    /**
     * The tap first shows the expected result: tapping an active up clears both sides, otherwise
     * up becomes active and down inactive. The server action is then chosen from the thumb the
     * server returns, not from the tags. For example, with a stored positive thumb and up shown
     * active, the tap clears the colours, the lookup finds the positive thumb, it is removed, and
     * applyThumb(null) leaves both neutral and refreshes the counts.
     */
    private static void toggleThumbUp(final BaseActivity activity, final TopicReplyViewHolder holder, final Reply reply) {
        if(holder.mThumbsUpLinearLayout.getTag() != null && holder.mThumbsUpLinearLayout.getTag().equals("active")) {
            holder.mThumbsUpLinearLayout.setTag("inactive");
            holder.mThumbsDownLinearLayout.setTag("inactive");
            setThumbState(activity, holder, false, false);
        } else {
            holder.mThumbsUpLinearLayout.setTag("active");
            holder.mThumbsDownLinearLayout.setTag("inactive");
            setThumbState(activity, holder, true, false);
        }

        User.Companion.getLoggedUser().getReplyThumb(reply, new GetCallback<Thumb>() {
            @Override
            public void done(final Thumb thumb, ParseException e) {
                if(e == null) {
                    if(thumb.isPositive()) {
                        // Thumb exists, is positive, and we will remove.
                        User.Companion.getLoggedUser().removeThumbReply(reply, new FunctionCallback<HashMap<?, ?>>() {
                            @Override
                            public void done(HashMap object, ParseException e) {
                                if(e == null) {
                                    applyThumb(activity, holder, reply, null);
                                } else {
                                    applyThumb(activity, holder, reply, thumb);
                                }
                            }
                        });
                    } else {
                        // Thumb exists, is negative, and we will turn it to positive.
                        User.Companion.getLoggedUser().updateThumbReply(reply, true, new FunctionCallback<HashMap<?, ?>>() {
                            @Override
                            public void done(HashMap object, ParseException e) {
                                applyThumb(activity, holder, reply, thumb);
                            }
                        });
                    }
                } else {
                    // Thumb does not exist, and we will create
                    User.Companion.getLoggedUser().createThumbReply(reply, true, new GetCallback<Thumb>() {
                        @Override
                        public void done(Thumb thumb, ParseException e) {
                            if(e == null) {
                                applyThumb(activity, holder, reply, thumb);
                            } else {
                                applyThumb(activity, holder, reply, null);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Mirror of toggleThumbUp for the down side. Tapping an active down clears both sides;
     * otherwise down becomes active. A stored positive thumb is turned negative, a stored negative
     * one is removed, and a missing one is created negative.
     */
    private static void toggleThumbDown(final BaseActivity activity, final TopicReplyViewHolder holder, final Reply reply) {
        if(holder.mThumbsDownLinearLayout.getTag() != null && holder.mThumbsDownLinearLayout.getTag().equals("active")) {
            holder.mThumbsDownLinearLayout.setTag("inactive");
            holder.mThumbsUpLinearLayout.setTag("inactive");
            setThumbState(activity, holder, false, false);
        } else {
            holder.mThumbsDownLinearLayout.setTag("active");
            holder.mThumbsUpLinearLayout.setTag("inactive");
            setThumbState(activity, holder, false, true);
        }

        User.Companion.getLoggedUser().getReplyThumb(reply, new GetCallback<Thumb>() {
            @Override
            public void done(final Thumb thumb, ParseException e) {
                if(e == null) {
                    if(thumb.isPositive()) {
                        // Thumb exists, is positive, and we will turn it into negative.
                        User.Companion.getLoggedUser().updateThumbReply(reply, false, new FunctionCallback<HashMap<?, ?>>() {
                            @Override
                            public void done(HashMap object, ParseException e) {
                                applyThumb(activity, holder, reply, thumb);
                            }
                        });
                    } else {
                        // Thumb exists, is negative, and we will remove.
                        User.Companion.getLoggedUser().removeThumbReply(reply, new FunctionCallback<HashMap<?, ?>>() {
                            @Override
                            public void done(HashMap object, ParseException e) {
                                if(e == null) {
                                    applyThumb(activity, holder, reply, null);
                                } else {
                                    applyThumb(activity, holder, reply, thumb);
                                }
                            }
                        });
                    }
                } else {
                    // Thumb does not exist, and we will create
                    User.Companion.getLoggedUser().createThumbReply(reply, false, new GetCallback<Thumb>() {
                        @Override
                        public void done(Thumb thumb, ParseException e) {
                            if(e == null) {
                                applyThumb(activity, holder, reply, thumb);
                            } else {
                                applyThumb(activity, holder, reply, null);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * A null thumb resets both sides at once and refreshes the counts. Otherwise the thumb is
     * fetched from the server and its isPositive value picks the active side. If that fetch fails,
     * neither the colours nor the counts change, so the expected state shown at tap time stays.
     */
    private static void applyThumb(final BaseActivity activity, final TopicReplyViewHolder holder, final Reply reply, Thumb thumb) {
        if(thumb == null) {
            setThumbState(activity, holder, false, false);
            refreshReply(activity, holder, reply);
        } else {
            thumb.fetchInBackground(new GetCallback<Thumb>() {
                @Override
                public void done(Thumb thumb, ParseException e) {
                    if(e == null) {
                        if(thumb.isPositive()) {
                            setThumbState(activity, holder, true, false);
                        } else {
                            setThumbState(activity, holder, false, true);
                        }
                        refreshReply(activity, holder, reply);
                    }
                }
            });
        }
    }

    /**
     * The tags are the only input updateThumbColors reads. Every caller passes at most one true,
     * so up and down are never active together.
     */
    private static void setThumbState(BaseActivity activity, TopicReplyViewHolder holder, boolean thumbUpState, boolean thumbDownState) {
        holder.mThumbsUpLinearLayout.setTag("inactive");
        holder.mThumbsDownLinearLayout.setTag("inactive");

        if(thumbUpState) {
            holder.mThumbsUpLinearLayout.setTag("active");
        }
        if(thumbDownState) {
            holder.mThumbsDownLinearLayout.setTag("active");
        }

        updateThumbColors(activity, holder);
    }

    /**
     * Reads the tags set by setThumbState and tints the matching icon and count text. An active
     * side uses its own thumb colour; an inactive side, or a missing tag, uses the secondary text
     * colour.
     */
    private static void updateThumbColors(BaseActivity activity, TopicReplyViewHolder holder){
        int colorSecondaryText = ContextCompat.getColor(activity, R.color.colorSecondaryText);
        int colorThumbUp = ContextCompat.getColor(activity, R.color.colorThumbUp);
        int colorThumbDown = ContextCompat.getColor(activity, R.color.colorThumbDown);

        if(holder.mThumbsUpLinearLayout.getTag() != null && holder.mThumbsUpLinearLayout.getTag().equals("active")) {
            holder.mThumbsUpImageView.setColorFilter(colorThumbUp, PorterDuff.Mode.MULTIPLY);
            holder.mThumbsUpTextView.setTextColor(colorThumbUp);
        } else {
            holder.mThumbsUpImageView.setColorFilter(colorSecondaryText, PorterDuff.Mode.MULTIPLY);
            holder.mThumbsUpTextView.setTextColor(colorSecondaryText);
        }

        if(holder.mThumbsDownLinearLayout.getTag() != null && holder.mThumbsDownLinearLayout.getTag().equals("active")) {
            holder.mThumbsDownImageView.setColorFilter(colorThumbDown, PorterDuff.Mode.MULTIPLY);
            holder.mThumbsDownTextView.setTextColor(colorThumbDown);
        } else {
            holder.mThumbsDownImageView.setColorFilter(colorSecondaryText, PorterDuff.Mode.MULTIPLY);
            holder.mThumbsDownTextView.setTextColor(colorSecondaryText);
        }
    }

    /**
     * Re-fetches the reply so the counts include the change just made; on a fetch error the old
     * counts stay.
     */
    private static void refreshReply(final BaseActivity activity, final TopicReplyViewHolder holder, final Reply reply) {
        reply.fetchInBackground(new GetCallback<Reply>() {
            @Override
            public void done(Reply object, ParseException e) {
                if(e == null) {
                    bindThumbCounts(activity, holder, object);
                }
            }
        });
    }

    /**
     * A zero count is hidden as INVISIBLE, not GONE, so it keeps its space. For example, 3 up and
     * 0 down shows "3" and hides "0". The text is set either way.
     */
    private static void bindThumbCounts(BaseActivity activity, TopicReplyViewHolder holder, Reply reply) {
        holder.mThumbsUpTextView.setVisibility(View.INVISIBLE);
        holder.mThumbsDownTextView.setVisibility(View.INVISIBLE);

        if(reply.getThumbsUpCount() > 0) {
            holder.mThumbsUpTextView.setVisibility(View.VISIBLE);
        }
        if(reply.getThumbsDownCount() > 0) {
            holder.mThumbsDownTextView.setVisibility(View.VISIBLE);
        }

        holder.mThumbsUpTextView.setText(String.valueOf(reply.getThumbsUpCount()));
        holder.mThumbsDownTextView.setText(String.valueOf(reply.getThumbsDownCount()));
    }

    /**
     * Builds a popup anchored on the settings view from the reply item menu. The listener returns
     * true for every item, which marks each click as handled.
     */
    private static void showPopupMenu(final BaseActivity activity, RelativeLayout view) {
        final PopupMenu popup = new PopupMenu(activity, view);
        popup.getMenuInflater().inflate(R.menu.menu_content_topic_item_reply, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() != R.id.action_report) {
                    item.getItemId();
                }
                return true;
            }
        });

        popup.show();
    }
}
