/*
 * Holds the single profile photo view of an enrolled-member item. The view is looked up once, when
 * the holder is built, so each bind reuses it.
 */
package com.torvoto.amorenmexico.views.conversation.publicconversation.list.enrollesusers.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.torvoto.amorenmexico.R;

public class PublicConversationListEnrolledUserViewHolder extends RecyclerView.ViewHolder {

    public ImageView mProfilePhotoImageView;

    public PublicConversationListEnrolledUserViewHolder(View view) {
        super(view);
        mProfilePhotoImageView = (ImageView) view.findViewById(R.id.profile_photo_image_view);
    }
}
