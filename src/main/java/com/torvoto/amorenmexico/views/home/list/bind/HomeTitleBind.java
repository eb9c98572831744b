/*
 * Binds a title row: it fills the title and button label from the HomeItem and makes the whole
 * container report a click on that item. The listener is captured when the row is bound, so a
 * listener set later needs a rebind, and with a null listener the click does nothing.
 */
package com.torvoto.amorenmexico.views.home.list.bind;

import android.view.View;

import com.torvoto.amorenmexico.views.home.list.HomeItem;
import com.torvoto.amorenmexico.views.home.list.HomeListAdapter;
import com.torvoto.amorenmexico.views.home.list.viewholder.HomeTitleViewHolder;

public class HomeTitleBind {

    public static void onBind(HomeTitleViewHolder holder, final HomeItem item, int position, final HomeListAdapter.OnItemClickListener listener) throws Exception {
        holder.mContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });

        holder.mTitleTextView.setText(item.getTitle());
        holder.mTitleButtonTextView.setText(item.getTitleButton());
    }

}
