/*
 * Holds the four views of a title row, looked up by id once when the holder is created so that
 * binding can set them without searching again. A field is null if the inflated layout lacks that
 * id.
 */
package com.torvoto.amorenmexico.views.home.list.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;

public class HomeTitleViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout mContainerRelativeLayout;
    public TextView mTitleTextView;
    public RelativeLayout mTitleButtonRelativeLayout;
    public TextView mTitleButtonTextView;

    public HomeTitleViewHolder(View view) {
        super(view);

        // Each cast throws ClassCastException if the layout uses a different view class for that
        // id.
        this.mContainerRelativeLayout = (RelativeLayout) view.findViewById(R.id.container_relative_layout);
        this.mTitleTextView = (TextView) view.findViewById(R.id.title_text_view);
        this.mTitleButtonRelativeLayout = (RelativeLayout) view.findViewById(R.id.title_button_relative_layout);
        this.mTitleButtonTextView = (TextView) view.findViewById(R.id.title_button_text_view);
    }

}
