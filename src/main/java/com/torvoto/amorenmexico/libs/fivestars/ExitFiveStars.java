/*
 * Reuses the rating dialog as an exit prompt. The positive button reads Exit, the neutral Never
 * button is removed, and the negative button shows Cancel. showExitDialog chooses the path from
 * the stored disabled flag. While the rating prompt is still available it shows this dialog with
 * callbacks that end in the caller's exit action. Once the prompt has been used, it shows a plain
 * two-option confirm dialog instead.
 */
package com.torvoto.amorenmexico.libs.fivestars;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.base.RxBus;
import com.torvoto.amorenmexico.libs.DialogHelper;
import com.torvoto.amorenmexico.libs.StringHelper;
import com.torvoto.amorenmexico.models.Portal;
import com.torvoto.amorenmexico.models.Report;
import com.parse.GetCallback;
import com.parse.ParseException;

public class ExitFiveStars extends FiveStars {
    public ExitFiveStars(Context context) {
        super(context);
    }

    @Override
    public void show() {
        try {
            // The emoji built from this code point replaces every ':)' in the localized prompt
            // text.
            String unicodeEmoji = StringHelper.getEmojiByUnicode(0x1F60A);
            String exit = FiveStarsConstants.getInstance().RATE_THIS_APP;
            exit = exit.replace(":)", unicodeEmoji);

            new FiveStarsDialog(getContext(), "")
                    .setTitle(FiveStarsConstants.getInstance().DO_YOU_LIKE_THIS_APP)
                    .setRateText(exit)
                    .setPositiveText(getContext().getString(R.string.exit))
                    .setNegativeText(getContext().getString(android.R.string.cancel))
                    .setStarColor(ContextCompat.getColor(getContext(), FiveStarsConstants.getInstance().COLOR_STARS))
                    .setUpperBound(MIN_STARS)
                    .setNegativeReviewListener(this)
                    .setReviewListener(this)
                    .setDisableNoButton(true)
                    .setCancelable(true)
                    .showAfter(0);
        }
        catch (Exception e) {
        }
    }

    public interface Listener {
        void onExitClick();
    }

    /**
     * The activity supplies strings and, through onNegativeReview, the feedback screen. The
     * listener performs the actual exit.
     */
    public static void showExitDialog(final BaseActivity activity, final Listener listener) {
        if (!FiveStarsDialog.isAlreadyShown()) {
            new ExitFiveStars(activity).setFiveStarsListener(new FiveStarsListener() {
                @Override
                public void onReview(int stars) {
                    // A rating only posts a bus event and does not call onExitClick, so the user
                    // stays in the app after voting.
                    RxBus.Companion.getInstance().send(new RxBus.Item(RxBus.Type.TYPE_RATE_US_VOTED));
                }

                @Override
                public void onPositiveButtonClick() {
                    listener.onExitClick();
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void onFeedback(final String feedback) {
                    // The exit callback runs whether or not the portal fetch succeeds. A report is
                    // saved only when no ParseException came back.
                    Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
                        @Override
                        public void done(Portal portal, ParseException e) {
                            if (e == null) {
                                Report report = new Report();
                                report.initFeedback(portal, feedback);
                                report.saveInBackground();
                            }

                            listener.onExitClick();
                        }
                    });
                }

            }).show();
        }
        else {
            // Fallback once the rating dialog is disabled. Option 1 (Exit) calls onExitClick, and
            // option 2 (Cancel) does nothing.
            DialogHelper dialogHelper = DialogHelper.INSTANCE;
            dialogHelper.showTwoOptionsDialog(activity, false, activity.getString(R.string.exit), activity.getString(R.string.are_you_sure_you_want_to_exit), activity.getString(R.string.exit), activity.getString(android.R.string.cancel), new DialogHelper.OnSimpleTwoOptionsClickListener() {
                @Override
                public void onOption1Click() {
                    listener.onExitClick();
                }

                @Override
                public void onOption2Click() {
                }

            });
        }
    }

}
