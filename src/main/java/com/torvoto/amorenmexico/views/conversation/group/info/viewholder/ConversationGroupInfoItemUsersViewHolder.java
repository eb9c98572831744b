/*
 * Holds the nested RecyclerView for the member grid and a progress bar, both found by id at
 * construction. ConversationGroupInfoItemUsersBind gives the nested list its grid layout manager
 * and adapter on every bind.
 */
package com.torvoto.amorenmexico.views.conversation.group.info.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.torvoto.amorenmexico.R;

public class ConversationGroupInfoItemUsersViewHolder extends RecyclerView.ViewHolder {

	public RecyclerView mConversationGroupInfoItemUsersRecyclerView;
	public ProgressBar mProgressBar;

    public ConversationGroupInfoItemUsersViewHolder(View view) {
        super(view);
        mConversationGroupInfoItemUsersRecyclerView = (RecyclerView) view.findViewById(R.id.conversation_group_info_item_users_recycler_view);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
	}

}
