/*
 * Holds the views of one message row so that the adapter can bind a message without searching the
 * row again. Each reference is looked up once, in the constructor, from the inflated row view.
 */
package com.torvoto.amorenmexico.views.conversation.conversation.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ConversationMessageViewHolder extends RecyclerView.ViewHolder {
    public TextView mBodyTextView;
    public ImageView mAttachmentPreviewImageView;
    public ProgressBar mAttachmentPreviewProgressBar;
    public ImageView mAttachmentPlayIconImageView;
    public CircleImageView mProfilePhotoImageView;
    public TextView mDisplayNameTextView;

    /**
     * Each findViewById call returns null when the inflated row has no view with that id, which
     * leaves the matching public field null for callers to handle.
     */
    public ConversationMessageViewHolder(View itemView) {
        super(itemView);

        mBodyTextView =
                (TextView) itemView.findViewById(R.id.body_text_view);

        mAttachmentPreviewImageView =
                (ImageView) itemView.findViewById(R.id.attachment_preview_image_view);
        mAttachmentPreviewProgressBar =
                (ProgressBar) itemView.findViewById(R.id.attachment_preview_progress_bar);

        mAttachmentPlayIconImageView =
                (ImageView) itemView.findViewById(R.id.attachment_play_icon_image_view);

        mProfilePhotoImageView =
                (CircleImageView) itemView.findViewById(R.id.profile_photo_image_view);
        mDisplayNameTextView =
                (TextView) itemView.findViewById(R.id.display_name_text_view);
    }
}
