/*
 * The first step of the feedback chain. It asks whether the user wants to send feedback. The
 * positive button opens FiveStarsSendMessageDialog with the same listener, and Cancel closes the
 * dialog.
 */
package com.torvoto.amorenmexico.libs.fivestars;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class FiveStarsFeedbackDialog implements DialogInterface.OnClickListener {
    private Context context;
    /**
     * Kept so the negative branch can close this dialog, rather than the DialogInterface passed to
     * onClick.
     */
    private AlertDialog dialog;
    private FiveStars.FiveStarsListener listener;

    public FiveStarsFeedbackDialog(Context context, FiveStars.FiveStarsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(FiveStarsConstants.getInstance().HELP_US_IMPROVE_BY_GIVING_US_SOME_FEEDBACK);

        dialog = builder
                .setTitle(FiveStarsConstants.getInstance().SEND_FEEDBACK)
                .setNegativeButton(android.R.string.cancel, this)
                .setPositiveButton(FiveStarsConstants.getInstance().SEND_FEEDBACK, this)
                .create();

        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The listener is passed on unchanged, so typed text reaches whatever FiveStars was
            // given, which may be null.
            new FiveStarsSendMessageDialog(context, listener).show();
        }
        else if (which == DialogInterface.BUTTON_NEGATIVE) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }
    }
}
