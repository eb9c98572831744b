/*
 * The second step of the feedback chain. It inflates a layout with a text field and shows it with
 * Send and Cancel. Send passes the trimmed text to the FiveStarsListener's onFeedback, and Cancel
 * triggers no callback.
 */
package com.torvoto.amorenmexico.libs.fivestars;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.torvoto.amorenmexico.R;

public class FiveStarsSendMessageDialog implements DialogInterface.OnClickListener {
    private Context context;
    private AlertDialog dialog;
    private View dialogView;
    /**
     * Assigned in show(), so onClick depends on show() having run first.
     */
    private EditText messageEditText;
    private FiveStars.FiveStarsListener listener;

    public FiveStarsSendMessageDialog(Context context, FiveStars.FiveStarsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        dialogView = inflater.inflate(R.layout.dialog_five_stars_send_feedback, null);

        messageEditText = (EditText) dialogView.findViewById(R.id.dialog_five_stars_send_feedback_body_edit_text);

        messageEditText.setHint(FiveStarsConstants.getInstance().SEND_MESSAGE);

        dialog = builder
                .setTitle(FiveStarsConstants.getInstance().SEND_FEEDBACK)
                .setView(dialogView)
                .setNegativeButton(android.R.string.cancel, this)
                .setPositiveButton(FiveStarsConstants.getInstance().SEND, this)
                .create();

        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Example: ' hi ' is trimmed and arrives as 'hi'. Empty or whitespace-only input trims
            // to length 0 and produces no callback, and no callback is made when the listener is
            // null.
            String message = messageEditText.getText().toString().trim();

            if (message.length() > 0 && listener != null) {
                listener.onFeedback(message);
            }
        }
    }
}
