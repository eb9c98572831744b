/*
 * Caches the views of a checkable settings row, found once by id in the constructor so binding
 * needs no repeated lookups. SettingsOptionCheckBind uses the container for clicks and the two
 * text views for title and subtitle. It uses the image view as the check mark and the linear
 * layout as the trailing spacer.
 */
package com.torvoto.amorenmexico.views.settings.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;

public class SettingsOptionCheckViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout mContainerRelativeLayout;
    public TextView mTitleTextView;
    public TextView mSubtitleTextView;
    public ImageView mCheckImageView;
    public LinearLayout mSpaceLinearLayout;

    public SettingsOptionCheckViewHolder(View holder) {
        super(holder);

        mContainerRelativeLayout = (RelativeLayout) holder.findViewById(R.id.container_relative_layout);
        mTitleTextView = (TextView) holder.findViewById(R.id.title_text_view);
        mSubtitleTextView = (TextView) holder.findViewById(R.id.subtitle_text_view);
        mCheckImageView = (ImageView) holder.findViewById(R.id.check_image_view);
        mSpaceLinearLayout = (LinearLayout) holder.findViewById(R.id.space_linear_layout);
    }

}
