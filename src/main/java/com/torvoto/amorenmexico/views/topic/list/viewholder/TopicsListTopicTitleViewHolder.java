/*
 * Caches the single title TextView of a title-only topic row, looked up once when the holder is
 * built, so rebinding a recycled row skips findViewById.
 */
package com.torvoto.amorenmexico.views.topic.list.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;

public class TopicsListTopicTitleViewHolder extends RecyclerView.ViewHolder {
    public TextView mTitleTextView;

    public TopicsListTopicTitleViewHolder(View itemView) {
        super(itemView);

        mTitleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
    }
}
