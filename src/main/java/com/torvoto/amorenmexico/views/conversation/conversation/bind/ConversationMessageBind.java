/*
 * Fills a recycled conversation message row from one RoomMessage. onBind first hides every
 * optional view. It then shows the text body or an attachment preview depending on the message
 * type and wires the long-press copy or the preview tap. Finally it colors the row according to
 * whether the current user sent the message.
 */
package com.torvoto.amorenmexico.views.conversation.conversation.bind;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.Image;
import com.torvoto.amorenmexico.libs.ViewHelper;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.models.room.RoomMessage;
import com.torvoto.amorenmexico.views.conversation.conversation.ConversationAdapter;
import com.torvoto.amorenmexico.views.conversation.conversation.viewholder.ConversationMessageViewHolder;

public class ConversationMessageBind {
    /**
     * A null type or user id on the message makes the equals calls below throw, and callers
     * receive that through the declared exception.
     */
    public static void onBind(final BaseActivity activity, final RoomMessage message, final ConversationMessageViewHolder holder, final ConversationAdapter.OnItemClickListener clickListener) throws Exception{
        // Resetting all four views and the long-click listener first is needed because holders are
        // reused. A row last bound to a video would otherwise keep its play icon and preview, and
        // a former text row would keep its copy action.
        holder.mBodyTextView.setVisibility(View.GONE);
        holder.mAttachmentPreviewImageView.setVisibility(View.GONE);
        holder.mAttachmentPreviewProgressBar.setVisibility(View.GONE);
        holder.mAttachmentPlayIconImageView.setVisibility(View.GONE);

        holder.mBodyTextView.setOnLongClickListener(null);

        if (message.getType().equals("text")) {
            holder.mBodyTextView.setVisibility(View.VISIBLE);

            holder.mBodyTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the text currently shown in the view at press time, labelled with the
                    // localized "message" string.
                    ClipData clipData = ClipData.newPlainText(activity.getString(R.string.message), holder.mBodyTextView.getText());

                    clipboardManager.setPrimaryClip(clipData);

                    Toast.makeText(activity, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();

                    return false;
                }
            });
        }

        // Both attachment kinds show the preview view here, but it is filled with an image only
        // below, when the matching URL is present.
        if (message.getType().equals("photo") || message.getType().equals("video")) {
            holder.mAttachmentPreviewImageView.setVisibility(View.VISIBLE);
        }

        // The body text is set for every type when present, though the view stays hidden for
        // anything but text messages.
        if (message.getBody() != null) {
            holder.mBodyTextView.setText(message.getBody());
        }

        // Example: a photo with a thumbnail URL ends with the preview and the progress bar visible
        // and the play icon hidden. The preview is set INVISIBLE before loading and VISIBLE right
        // after, while the progress bar is left showing.
        if (message.getType().equals("photo") && message.getPhotoThumbnailUrl() != null) {
            holder.mAttachmentPreviewProgressBar.setVisibility(View.VISIBLE);

            holder.mAttachmentPreviewImageView.setVisibility(View.INVISIBLE);
            Image.load(activity, message.getPhotoThumbnailUrl(), holder.mAttachmentPreviewImageView);
            holder.mAttachmentPreviewImageView.setVisibility(View.VISIBLE);

            holder.mAttachmentPreviewImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(clickListener != null){
                        // Reports the photo id rather than a URL. clickListener is captured here
                        // and checked for null at tap time.
                        clickListener.onPhotoClick(message.getPhotoId());
                    }
                }
            });
        }else if(message.getType().equals("video") && message.getPhotoOriginalUrl() != null){
            // Videos use the original photo URL as their preview image and add the play icon. A
            // tap passes the video id, not the photo id.
            holder.mAttachmentPreviewProgressBar.setVisibility(View.VISIBLE);
            holder.mAttachmentPlayIconImageView.setVisibility(View.VISIBLE);

            holder.mAttachmentPreviewImageView.setVisibility(View.INVISIBLE);
            Image.load(activity, message.getPhotoOriginalUrl(), holder.mAttachmentPreviewImageView);
            holder.mAttachmentPreviewImageView.setVisibility(View.VISIBLE);

            holder.mAttachmentPreviewImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(clickListener != null){
                        clickListener.onVideoClick(message.getVideoId());
                    }
                }
            });
        }

        // Compares the sender id with the logged-in user's object id. Own messages get white text,
        // links and spinner; others get primary text with accent links and spinner.
        if(message.getUserId().equals(User.getCurrentUser().getObjectId())){
            applyOwnMessageColors(activity, holder);
        }else{
            applyOtherMessageColors(activity, holder);
        }
    }

    /**
     * The accent color is shared by links and the spinner so both stand out from the primary body
     * text.
     */
    private static void applyOtherMessageColors(BaseActivity activity, ConversationMessageViewHolder holder){
        int colorPrimaryText = ContextCompat.getColor(activity, R.color.colorPrimaryText);
        int colorAccent = ContextCompat.getColor(activity, R.color.colorAccent);

        holder.mBodyTextView.setTextColor(colorPrimaryText);
        holder.mBodyTextView.setLinkTextColor(colorAccent);

        ViewHelper.changeIndeterminateProgressBarTintColor(activity, holder.mAttachmentPreviewProgressBar, R.color.colorAccent);
    }

    /**
     * The same white is used for text, links and the spinner tint, so links are not set apart by
     * color on own messages.
     */
    private static void applyOwnMessageColors(BaseActivity activity, ConversationMessageViewHolder holder){
        int colorWhite = ContextCompat.getColor(activity, R.color.colorWhite);

        holder.mBodyTextView.setTextColor(colorWhite);
        holder.mBodyTextView.setLinkTextColor(colorWhite);

        ViewHelper.changeIndeterminateProgressBarTintColor(activity, holder.mAttachmentPreviewProgressBar, R.color.colorWhite);
    }
}
