/*
 * Drives a bottom bar in the host activity that shows either how many members are online or, when
 * none are, the total member count. show() fetches the portal and checks its flags. It then asks
 * for the online count, falling back to the total count, fills in the text, colour and status dot,
 * and animates the bar; dismiss() collapses the bar to zero height. The bar's tag records which
 * message is showing and is handed to the listener on tap, so callers can tell "UsersOnline" from
 * "TotalUsers". Views are looked up once in the constructor, and show() does nothing if any of
 * them is missing.
 */
package com.torvoto.amorenmexico.views.home.tabs;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.DpPxUtils;
import com.torvoto.amorenmexico.libs.Logger;
import com.torvoto.amorenmexico.libs.ResizeAnimation;
import com.torvoto.amorenmexico.models.Portal;
import com.parse.CountCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseException;

public class UsersOnlineView {

    /**
     * Used for view lookup, string, colour and dimension resources, and posting work to the UI
     * thread.
     */
    private BaseActivity activity;
    /**
     * Null until setOnClickListener is called; taps on the bar are ignored while it is null.
     */
    private OnClickListener clickListener;

    private RelativeLayout bottomBarLayout;
    private TextView countTextView;
    private View statusView;

    /**
     * Views are resolved immediately, so the activity's content view must already be set;
     * otherwise the lookups return null and the bar stays inert.
     */
    public UsersOnlineView(BaseActivity activity) {
        this.activity = activity;
        setupViews();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    private void setupViews() {
        bottomBarLayout = activity.findViewById(R.id.users_online_count_relative_layout);
        countTextView = activity.findViewById(R.id.users_online_count_text_view);
        statusView = activity.findViewById(R.id.users_online_count_status_view);

        if (bottomBarLayout != null) {
            // Default tag, so a tap before show() has changed anything reports "UsersOnline".
            bottomBarLayout.setTag("UsersOnline");
        }

        if (bottomBarLayout != null) {
            bottomBarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // The tag is read at click time, so it reflects whichever message show()
                        // last set.
                        String tag = bottomBarLayout.getTag() != null ? bottomBarLayout.getTag().toString() : null;
                        clickListener.onClick(tag);
                    }
                }
            });
        }
    }

    /**
     * Going through runOnUiThread lets this be called from any thread. The height change only
     * takes effect after requestLayout.
     */
    public void dismiss() {
        if (bottomBarLayout != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bottomBarLayout.getLayoutParams().height = 0;
                    bottomBarLayout.requestLayout();
                }
            });
        }
    }

    public void show() {
        // Returns early when any view is missing or detached; the animation step later casts and
        // invalidates the bar's parent.
        if (bottomBarLayout == null || countTextView == null || statusView == null ||
                    bottomBarLayout.getParent() == null || countTextView.getParent() == null ||
                    statusView == null) { return; }
        // Colours are resolved up front into final locals so the nested async callbacks can use
        // them.
        final int onlineColor = ContextCompat.getColor(activity, R.color.colorUsersOnlineBackground);
        final int totalColor = ContextCompat.getColor(activity, R.color.colorTotalUsersBackground);

        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            public void done(Portal portal, ParseException e) {
                if (e == null) {
                    // With the online bar disabled for this portal, the bar is left untouched.
                    if (!portal.enableUsersOnlineBottomBar()) { return; }
                    portal.countUsersConnected(new FunctionCallback<Integer>() {
                        public void done(Integer count, ParseException e) {
                            if (e == null) {
                                // For example, a count of 1 uses the singular string, and a count
                                // of 5 uses the plural string with "{number}" replaced by "5".
                                if (count > 0) {
                                    String text = activity.getString(R.string.one_member_is_online);
                                    if (count > 1) {
                                        text = activity.getString(R.string.number_members_online_now).replace("{number}", String.valueOf(count));
                                    }
                                    countTextView.setText(text);
                                    bottomBarLayout.setBackgroundColor(onlineColor);
                                    statusView.setVisibility(View.VISIBLE);
                                    statusView.setVisibility(View.VISIBLE);
                                    // The tag is set back to "UsersOnline" in case an earlier call
                                    // left "TotalUsers".
                                    bottomBarLayout.setTag("UsersOnline");
                                    // post queues the animation on the view's message queue so it
                                    // runs on the UI thread after the current changes.
                                    bottomBarLayout.post(new Runnable() {
                                        public void run() {
                                            try {
                                                // The target height comes from the default
                                                // bar-height dimension, truncated to whole pixels.
                                                ResizeAnimation animation = new ResizeAnimation(bottomBarLayout, (int)activity.getResources().getDimension(R.dimen.default_bottom_bar_height), 0);
                                                animation.setDuration(300);
                                                bottomBarLayout.startAnimation(animation);
                                                ((View)bottomBarLayout.getParent()).invalidate();
                                            } catch (Exception ex) {
                                                // Animation failures are only logged, so the bar
                                                // keeps its new text and colour.
                                                Logger.error(ex.getMessage());
                                            }
                                        }
                                    });
                                } else {
                                    // When nobody is online, the total-members message is tried
                                    // only if the portal enables it.
                                    if (!portal.enableTotalUsersBottomBar()) { return; }
                                    portal.countTotalUsers(new CountCallback() {
                                        public void done(int count, ParseException e) {
                                            if (e == null) {
                                                // The total is shown only above 50: a total of 50
                                                // leaves the bar unchanged, while 51 shows the
                                                // string with "51".
                                                if (count > 50) {
                                                    String text = activity.getString(R.string.we_are_already_number_members).replace("{number}", String.valueOf(count));
                                                    countTextView.setText(text);
                                                    bottomBarLayout.setBackgroundColor(totalColor);
                                                    // The online status dot is hidden because this
                                                    // message is not about presence.
                                                    statusView.setVisibility(View.GONE);
                                                    bottomBarLayout.setTag("TotalUsers");
                                                    bottomBarLayout.post(new Runnable() {
                                                        public void run() {
                                                            try {
                                                                // Here the target height is a fixed 24 dp converted
                                                                // to pixels rather than the dimension resource.
                                                                ResizeAnimation animation = new ResizeAnimation(bottomBarLayout, DpPxUtils.dpToPx(24), 0);
                                                                animation.setDuration(300);
                                                                bottomBarLayout.startAnimation(animation);
                                                                ((View)bottomBarLayout.getParent()).invalidate();
                                                            } catch (Exception ex) {
                                                                Logger.error(ex.getMessage());
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Receives the bar's current tag as the action string.
     */
    public interface OnClickListener {
        void onClick(String action);
    }

}
