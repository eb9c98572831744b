/*
 * Holds the views of a user-info option row (icon, title and the clickable container), looked up
 * once in the constructor so that the bind code can write to the public fields.
 */
package com.torvoto.amorenmexico.views.home.tabs.fragments.userinfo.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;

public class UserInfoOptionViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout mContainerLinearLayout;
    public ImageView mIconImageView;
    public TextView mTitleTextView;

    public UserInfoOptionViewHolder(View view) {
        super(view);
        this.mContainerLinearLayout = (LinearLayout) view.findViewById(R.id.container_linear_layout);
        this.mIconImageView = (ImageView) view.findViewById(R.id.icon_image_view);
        this.mTitleTextView = (TextView) view.findViewById(R.id.title_text_view);
    }

}
