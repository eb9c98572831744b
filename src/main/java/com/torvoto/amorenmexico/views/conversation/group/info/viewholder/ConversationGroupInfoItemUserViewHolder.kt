/*
 * Holds the views of one member row in the group info list. Each view is looked up once, when the
 * holder is built, so binding only sets text, the photo and the click listener.
 */
package com.torvoto.amorenmexico.views.conversation.group.info.viewholder

import android.support.design.R
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

class ConversationGroupInfoItemUserViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * The container id comes from the support design library's R, unlike the three ids below. If
     * the inflated layout lacks it, assigning to this non-null property throws.
     */
    val container: RelativeLayout = view.findViewById(R.id.container)
    val profilePhotoImageView: ImageView = view.findViewById(com.torvoto.amorenmexico.R.id.profilePhotoImageView)
    val displayNameTextView: TextView = view.findViewById(com.torvoto.amorenmexico.R.id.displayNameTextView)
    val dateTextView: TextView = view.findViewById(com.torvoto.amorenmexico.R.id.dateTextView)

}
