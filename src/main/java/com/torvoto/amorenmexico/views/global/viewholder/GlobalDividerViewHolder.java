/*
 * Wraps a divider item view for a RecyclerView, adding no fields or binding.
 */
package com.torvoto.amorenmexico.views.global.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GlobalDividerViewHolder extends RecyclerView.ViewHolder {
    public GlobalDividerViewHolder(View itemView) {
        super(itemView);
    }
}
