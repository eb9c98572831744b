/*
 * Caches the photo and title views of the group info header row, found once by id in the
 * constructor. ConversationGroupInfoItemHeaderBind writes both fields.
 */
package com.torvoto.amorenmexico.views.conversation.group.info.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;

public class ConversationGroupInfoItemHeaderViewHolder extends RecyclerView.ViewHolder {

	public ImageView mPhotoImageView;
	public TextView mTitleTextView;

	public ConversationGroupInfoItemHeaderViewHolder(View view) {
        super(view);
		mPhotoImageView = (ImageView) view.findViewById(R.id.photo_image_view);
		mTitleTextView = (TextView) view.findViewById(R.id.title_text_view);
	}

}
