/*
 * Shows a bottom sheet for writing a reply to a topic, with the logged user's profile photo, a
 * text field that opens with the keyboard up, and a send area. Outcomes go out through
 * TopicReplyCallback. Sending passes the trimmed text and closes the sheet. Cancelling with
 * non-empty text closes the sheet and then asks whether to discard or keep writing. A draft can be
 * prefilled through the "body" argument, which onCreateView copies into the text field.
 */
package com.torvoto.amorenmexico.views.topic.topic;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.DialogHelper;
import com.torvoto.amorenmexico.libs.Image;
import com.torvoto.amorenmexico.models.Photo;
import com.torvoto.amorenmexico.models.User;
import com.parse.GetCallback;
import com.parse.ParseException;

public class TopicReplyBottomSheetDialogFragment extends BottomSheetDialogFragment {

    public interface TopicReplyCallback {
        void onContinueWriting(String body);
        void onDiscard();
        void onClick(String body);
    }

    /**
     * Used only to load the profile photo. It is set by newInstance and not kept in the arguments,
     * so after the framework recreates the fragment it is null and the load falls back to the
     * image view's context.
     */
    private Context context;
    private ImageView profilePhotoImageView;
    private EditText newMessageEditText;
    private RelativeLayout sendRelativeLayout;
    private TopicReplyCallback callback;

    public static TopicReplyBottomSheetDialogFragment newInstance(Context context) {
        TopicReplyBottomSheetDialogFragment f = new TopicReplyBottomSheetDialogFragment();
        f.setContext(context);
        return f;
    }

    /**
     * The draft goes under the "body" key of the arguments, which survive recreation, so
     * onCreateView restores it into the field.
     */
    public static TopicReplyBottomSheetDialogFragment newInstance(Context context, String body) {
        TopicReplyBottomSheetDialogFragment f = new TopicReplyBottomSheetDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("body", body);
        f.setArguments(bundle);
        f.setContext(context);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.content_topic_reply_bottom_sheet_dialog, container, false);

        profilePhotoImageView = view.findViewById(R.id.profile_photo_image_view);
        newMessageEditText = view.findViewById(R.id.new_message_edit_text);
        sendRelativeLayout = view.findViewById(R.id.send_relative_layout);

        if(getArguments() != null) {
            String body = getArguments().getString("body");
            if (body != null) {
                newMessageEditText.setText(body);
            }
        }

        // Only a logged user gets a photo; on a failed lookup the image view keeps its layout
        // default.
        if(User.Companion.isLogged()) {
            User.Companion.getLoggedUser().getProfilePhoto(new GetCallback<Photo>() {
                @Override
                public void done(Photo photo, ParseException e) {
                    if(e == null) {
                        Image.loadCircle(context != null ? context : profilePhotoImageView.getContext(),
                                photo.getThumbnailUrl(),
                                profilePhotoImageView);
                    }
                }
            });
        }

        // Sends the trimmed text, which may be empty, then dismisses. A dismiss is not a cancel,
        // so the discard prompt in onCancel never follows a send.
        sendRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null) {
                    callback.onClick(newMessageEditText.getText().toString().trim());
                }
                dismiss();
            }
        });

        return view;
    }

    /**
     * Runs when the user cancels the sheet. Text such as "  hi " trims to length 2 and brings up
     * the discard-or-continue prompt; whitespace-only text trims to length 0 and the sheet just
     * closes. super.onCancel runs in both cases, so choosing to continue only hands the current
     * text to onContinueWriting.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if(newMessageEditText.getText().toString().trim().length() > 0) {
            DialogHelper.INSTANCE.showTwoOptionsDialog(((BaseActivity) getActivity()),
                    false, null,
                    getString(R.string.do_you_want_to_discard_this_comment),
                    getString(R.string.discard), getString(R.string.continue_writing),
                    new DialogHelper.OnSimpleTwoOptionsClickListener() {
                        @Override
                        public void onOption1Click() {
                            if(callback != null) {
                                callback.onDiscard();
                            }
                        }

                        @Override
                        public void onOption2Click() {
                            if(callback != null) {
                                callback.onContinueWriting(newMessageEditText.getText().toString().trim());
                            }
                        }
                    });
        }

        super.onCancel(dialog);
    }

    /**
     * Asks for a visible keyboard and focuses the text field so typing can start at once; the null
     * check skips the keyboard request when the dialog has no window.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        newMessageEditText.requestFocus();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setTopicReplyCallback(TopicReplyCallback callback) {
        this.callback = callback;
    }
}
