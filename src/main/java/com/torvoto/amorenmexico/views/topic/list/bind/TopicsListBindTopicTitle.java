/*
 * Puts a plain title string into a title row's text view; a null title leaves the view's existing
 * text untouched.
 */
package com.torvoto.amorenmexico.views.topic.list.bind;

import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.views.topic.list.viewholder.TopicsListTopicTitleViewHolder;

public class TopicsListBindTopicTitle {

    public static void onBind(final BaseActivity activity, final TopicsListTopicTitleViewHolder holder, final String title) throws Exception {

        if(title != null) {
            holder.mTitleTextView.setText(title);
        }

    }

}
