/*
 * Shows an AlertDialog with a star rating bar, gated on two values in the SharedPreferences file
 * named after the package: an access counter, numOfAccess, and a disabled flag. showAfter counts
 * each call and shows the dialog once the count reaches the threshold, unless the flag is set. A
 * rating disables the dialog for good and sends the user to the store or to negative-review
 * handling, then notifies the review listener. The buttons map to positive, later (which resets
 * the counter) and never (which disables it). The setters must be called before showAfter, because
 * it reads them when building.
 */
package com.torvoto.amorenmexico.libs.fivestars;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;

public class FiveStarsDialog implements DialogInterface.OnClickListener {

    private static final String TAG = "FiveStarsDialog";
    private final Context context;
    private AlertDialog dialog;
    /**
     * Uses the same file name and mode as disableDialog and the static helpers, so all of them
     * share one flag and one counter.
     */
    SharedPreferences preferences;
    private View dialogView;
    private ReviewListener reviewListener;
    private RatingBar ratingBar;
    private TextView textContent;
    /**
     * The recipient for the fallback email. Both FiveStars and ExitFiveStars pass an empty string.
     */
    private String supportEmail;
    private String positiveText = "Ok";
    private String negativeText = "Not Now";
    private String neverText = "Never";
    private String title = null;
    private String rateText = null;
    /**
     * Ratings greater than or equal to this open the store. Callers override the default of 4 with
     * FiveStars.MIN_STARS.
     */
    private int upperBound = 4;
    /**
     * -1 means the rating bar keeps its own tint.
     */
    private int starColor = -1;
    private boolean disableNoButton = false;
    private boolean disablePositiveButton = false;
    private boolean disableLaterButton = false;
    private boolean cancelable = false;
    private NegativeReviewListener negativeReviewListener;

    public FiveStarsDialog(Context context, String supportEmail) {
        this.context = context;
        this.preferences = context.getSharedPreferences(context.getPackageName(), 0);
        this.supportEmail = supportEmail;
    }

    /**
     * Rebuilds the view and dialog from the current field values on every call. The rating and
     * show callbacks read the dialog field, so they act on whichever dialog was built last.
     */
    private void buildDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        dialogView = inflater.inflate(R.layout.dialog_five_stars, null);

        // A null title or text falls back to the built-in English defaults.
        String title = this.title == null ? "Rate this app" : this.title;
        String rateText = this.rateText == null ? "How much do you love our app?" : this.rateText;

        textContent = (TextView) dialogView.findViewById(R.id.text_content);
        textContent.setText(rateText);

        ratingBar = (RatingBar) dialogView.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // The flag is written for any rating, so once the user has rated, showAfter never
                // shows the dialog again.
                disableDialog();

                // Example with upperBound 5: a rating of 5.0 opens the store, while 4.0 goes to
                // the negative path. The float is compared directly, so a fractional value below
                // the bound is negative.
                if (rating >= upperBound) {
                    openStore();
                } else {
                    if (negativeReviewListener == null) {
                        sendEmailFeedback();
                    } else {
                        // The rating is truncated to an int, so 3.5 is reported as 3.
                        negativeReviewListener.onNegativeReview((int) ratingBar.getRating());
                    }
                }

                // onReview runs after both outcomes, once the store or feedback route has started.
                if (reviewListener != null) {
                    reviewListener.onReview((int) ratingBar.getRating());
                }
            }
        });

        if (starColor != -1) {
            DrawableCompat.setTint(ratingBar.getProgressDrawable(), starColor);
        }

        // A skipped button is never added to the dialog, so onClick never receives that button
        // value.
        if (!disablePositiveButton) {
            builder.setPositiveButton(positiveText, this);
        }

        builder
                .setTitle(title)
                .setView(dialogView);

        if (!disableLaterButton) {
            builder.setNegativeButton(negativeText, this);
        }

        if (!disableNoButton) {
            builder.setNeutralButton(neverText, this);
        }

        dialog = builder.create();

        // Only false is applied here. True leaves AlertDialog's default, which is cancelable.
        if (!cancelable) {
            dialog.setCancelable(false); // Touch the outside screen or use back button does nothing
            dialog.setCanceledOnTouchOutside(false);
        }

        // Changes the text color of the buttons
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                int textColor = ContextCompat.getColor(context, R.color.colorAccent);

                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(textColor);

                // getButton is only styled for the negative and neutral buttons when they were
                // added above.
                if (!disableLaterButton) {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(textColor);
                }

                if (!disableNoButton) {
                    dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(textColor);
                }
            }
        });
    }

    /**
     * Sets the persistent flag read by showIfEnabled and isAlreadyShown. apply() writes to disk in
     * the background but updates the in-memory preferences immediately.
     */
    private void disableDialog() {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("disabled", true);
        edit.apply();
    }

    /**
     * Tries the Play Store app's market URI first and falls back to the web page when no activity
     * can handle it.
     */
    private void openStore() {
        final String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Used only when no NegativeReviewListener is set. It opens a chooser with a subject naming
     * the package and an empty body.
     */
    private void sendEmailFeedback() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        emailIntent.setType("text/email");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{this.supportEmail});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "App Report (" + context.getPackageName() + ")");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");

        context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    /**
     * The flag is checked at show time, so a Never or a rating from an earlier session still
     * blocks the dialog.
     */
    private void showIfEnabled() {
        if (!preferences.getBoolean("disabled", false)) {
            buildDialog();
            dialog.show();

            if (reviewListener != null) {
                reviewListener.onShow();
            }
        }
    }

    /**
     * Example with numAccesses 10 and a stored count of 8: this call stores 9 and shows nothing,
     * and the next call stores 10 and shows the dialog. After that, every call shows it until
     * Later resets the counter to 0, or a rating or Never sets the flag.
     */
    public void showAfter(int numAccesses) {
        buildDialog();
        SharedPreferences.Editor editor = preferences.edit();
        int numLaunches = preferences.getInt("numOfAccess", 0) + 1;

        editor.putInt("numOfAccess", numLaunches);
        editor.apply();

        if (numLaunches >= numAccesses) {
            showIfEnabled();
        }
    }

    /**
     * Reads the same flag without an instance, through the Application context. It is true after
     * any rating, after Never, or after setAsShown.
     */
    public static boolean isAlreadyShown() {
        Context context = Application.Companion.getInstance();
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), 0);
        return preferences.getBoolean("disabled", false);
    }

    /**
     * Sets the flag from outside, so the prompt stays hidden without the user having interacted
     * with it.
     */
    public static void setAsShown() {
        Context context = Application.Companion.getInstance();
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), 0);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("disabled", true);
        edit.apply();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (reviewListener != null) {
                reviewListener.onPositiveButton();
            }
        }

        // Never sets the flag permanently, so neither showAfter nor isAlreadyShown will let the
        // prompt back.
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            disableDialog();

            if (reviewListener != null) {
                reviewListener.onNoThanks();
            }
        }

        if (which == DialogInterface.BUTTON_NEGATIVE) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("numOfAccess", 0); // Resetting the counter so this dialog can appear again after the required number of accesses
            editor.apply();

            if (reviewListener != null) {
                reviewListener.onLater();
            }
        }

        // Runs after whichever branch matched, so every button closes the dialog once its listener
        // call has returned.
        dialog.hide();
    }

    public FiveStarsDialog setTitle(String title) {
        this.title = title;

        return this;
    }

    public FiveStarsDialog setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;

        return this;
    }

    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;

        return this;
    }

    public FiveStarsDialog setStarColor(int starColor) {
        this.starColor = starColor;

        return this;
    }

    public FiveStarsDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;

        return this;
    }

    public FiveStarsDialog setNegativeText(String negativeText) {
        this.negativeText = negativeText;

        return this;
    }

    public FiveStarsDialog setNeverText(String neverText) {
        this.neverText = neverText;

        return this;
    }

    public FiveStarsDialog setDisableNoButton(boolean disableNoButton) {
        this.disableNoButton = disableNoButton;

        return this;
    }

    public FiveStarsDialog setDisableLaterButton(boolean disableLaterButton) {
        this.disableLaterButton = disableLaterButton;

        return this;
    }

    public FiveStarsDialog setDisablePositiveButton(boolean disablePositiveButton) {
        this.disablePositiveButton = disablePositiveButton;

        return this;
    }

    public FiveStarsDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;

        return this;
    }

    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;

        return this;
    }

    public FiveStarsDialog setNegativeReviewListener(NegativeReviewListener negativeReviewListener) {
        this.negativeReviewListener = negativeReviewListener;

        return this;
    }

    public FiveStarsDialog setReviewListener(ReviewListener reviewListener) {
        this.reviewListener = reviewListener;

        return this;
    }

}
