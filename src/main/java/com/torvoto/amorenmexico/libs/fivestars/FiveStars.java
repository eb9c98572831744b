/*
 * Configures and launches FiveStarsDialog as a rate-this-app prompt and serves as its review and
 * negative-review listener. It turns dialog events into calls on an optional FiveStarsListener
 * plus an analytics event. Constructor arguments set the access threshold and the star bound, and
 * the fluent setters set button options. show() combines these with the localized
 * FiveStarsConstants texts. Low ratings lead to the feedback screen or to a two-dialog chain that
 * reports typed text back through the same listener.
 */
package com.torvoto.amorenmexico.libs.fivestars;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.torvoto.amorenmexico.base.Analytics;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.Logger;
import com.torvoto.amorenmexico.libs.StringHelper;
import com.torvoto.amorenmexico.views.feedback.send.SendFeedbackActivity;

public class FiveStars implements NegativeReviewListener, ReviewListener {

    /**
     * Static, so any constructor given a valid minStars changes the bound for every instance,
     * including later ones built with the default. A rating at or above it counts as positive.
     */
    protected static int MIN_STARS = 5;
    /**
     * The number of counted show() calls needed before the dialog appears. Each call adds one to
     * the stored counter through showAfter.
     */
    private int showAfterAccesses = 10;
    private Context context;
    private boolean disableNoButton = false;
    private boolean cancelable = true;
    private boolean disableLaterButton = false;

    private FiveStarsListener listener;

    protected Context getContext() {
        return context;
    }

    public FiveStars(Context context) {
        init(context, showAfterAccesses, MIN_STARS);
    }

    public FiveStars(Context context, int showAfterAccesses) {
        init(context, showAfterAccesses, MIN_STARS);
    }

    public FiveStars(Context context, int showAfterAccesses, int minStars) {
        init(context, showAfterAccesses, minStars);
    }

    private void init(Context context, int showAfterAccesses, int minStars) {
        this.context = context;
        this.showAfterAccesses = showAfterAccesses;

        // Values outside 1..5 are ignored and the previous static bound is kept. For example,
        // minStars 0 or 6 leaves MIN_STARS unchanged.
        if(minStars > 0 && minStars <= 5) {
            MIN_STARS = minStars;
        }
    }

    public FiveStars setFiveStarsListener(FiveStarsListener listener) {
        this.listener = listener;
        return this;
    }

    public FiveStars setDisableNoButton(boolean disableNoButton) {
        this.disableNoButton = disableNoButton;
        return this;
    }

    public FiveStars setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public FiveStars setDisableLaterButton(boolean disableLaterButton) {
        this.disableLaterButton = disableLaterButton;
        return this;
    }

    public void show() {
        try {
            String unicodeEmoji = StringHelper.getEmojiByUnicode(0x1F60A);
            String rate = FiveStarsConstants.getInstance().RATE_THIS_APP;
            rate = rate.replace(":)", unicodeEmoji);

            // The positive button is always omitted here, so onPositiveButton is never triggered
            // from this dialog. Later resets the counter, and No thanks disables the prompt.
            new FiveStarsDialog(context, "")
                    .setTitle(FiveStarsConstants.getInstance().DO_YOU_LIKE_THIS_APP)
                    .setRateText(rate)
                    .setDisablePositiveButton(true)
                    .setDisableLaterButton(disableLaterButton)
                    .setPositiveText(FiveStarsConstants.getInstance().RATE)
                    .setNegativeText(FiveStarsConstants.getInstance().LATER)
                    .setNeverText(FiveStarsConstants.getInstance().NO_THANKS)
                    .setStarColor(ContextCompat.getColor(context, FiveStarsConstants.getInstance().COLOR_STARS))
                    .setUpperBound(MIN_STARS)
                    .setNegativeReviewListener(this)
                    .setReviewListener(this)
                    .setDisableNoButton(disableNoButton)
                    .setCancelable(cancelable)
                    .showAfter(showAfterAccesses);
        }
        catch (Exception e) {
            // Any failure while building or showing, such as a missing resource, is logged and the
            // prompt is skipped.
            Logger.error(e);
        }
    }

    public static boolean isAlreadyShown() {
        return FiveStarsDialog.isAlreadyShown();
    }

    public static void setAsShown() {
        FiveStarsDialog.setAsShown();
    }

    /**
     * An activity context opens the app's own feedback screen. Any other context gets the dialog
     * chain that returns text through listener.onFeedback.
     */
    @Override
    public void onNegativeReview(int stars) {
        if (context instanceof BaseActivity) {
            SendFeedbackActivity.Companion.open((BaseActivity) context);
        }
        else {
            new FiveStarsFeedbackDialog(context, listener).show();
        }
    }

    /**
     * Runs for every rating, after the store or negative-review route has already started. The
     * listener is optional, but the analytics event is always sent.
     */
    @Override
    public void onReview(int stars) {
        if (listener != null) {
            listener.onReview(stars);
        }

        Analytics.getInstance().trackRateUs(stars);
    }

    @Override
    public void onShow() {
    }

    /**
     * Later and No thanks both arrive as onDismiss, so the listener cannot tell them apart. By
     * then the dialog has either reset the counter or set the disabled flag.
     */
    @Override
    public void onLater() {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void onNoThanks() {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void onPositiveButton() {
        if (listener != null) {
            listener.onPositiveButtonClick();
        }
    }

    /**
     * onFeedback receives trimmed, non-empty text from FiveStarsSendMessageDialog.
     */
    public interface FiveStarsListener {
        void onReview(int stars);

        void onDismiss();

        void onFeedback(String feedback);

        void onPositiveButtonClick();
    }
}
