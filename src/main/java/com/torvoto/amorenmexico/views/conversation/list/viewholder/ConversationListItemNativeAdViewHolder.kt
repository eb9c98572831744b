/*
 * Keeps a conversation-list row's native ad container, found once when the holder is created, so
 * later binding can reuse it.
 */
package com.torvoto.amorenmexico.views.conversation.list.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.torvoto.amorenmexico.R

class ConversationListItemNativeAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val nativeAdContainer: LinearLayout

    init {
        // The layout inflated for this row must contain a view with this id.
        this.nativeAdContainer = view.findViewById(R.id.nativeAdContainer)
    }
}
