/*
 * Holds the latest-topics row's outer container, which the binder shows or hides, and the nested
 * list that it fills with topics.
 */
package com.torvoto.amorenmexico.views.user.profile.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.torvoto.amorenmexico.R;

/**
 * The user topics section
 */
public class ProfileUserLatestTopicsViewHolder extends RecyclerView.ViewHolder {

    public ProfileUserLatestTopicsViewHolder(View itemView) {
        super(itemView);

        // Both views are looked up once here; a missing id leaves the field null.
        mLatestTopicsContainerRelativeLayout = (RelativeLayout)itemView.findViewById(R.id.latest_topics_container_relative_layout);
        mLatestTopicsRecyclerView = (RecyclerView)itemView.findViewById(R.id.latest_topics_recycler_view);

    }

    public RelativeLayout mLatestTopicsContainerRelativeLayout;
    public RecyclerView mLatestTopicsRecyclerView;

}
