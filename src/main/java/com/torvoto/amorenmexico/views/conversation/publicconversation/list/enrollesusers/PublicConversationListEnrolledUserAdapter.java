/*
 * Backs the horizontal strip of recently enrolled members inside one conversation row. Each item
 * wraps one user. Rows are inflated from the member item layout and filled by
 * PublicConversationEnrolledUserBind. That bind needs the owning conversation, so the adapter
 * keeps it from construction.
 */
package com.torvoto.amorenmexico.views.conversation.publicconversation.list.enrollesusers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.adapters.FullLinearRecyclerViewAdapter;
import com.torvoto.amorenmexico.models.Conversation;
import com.torvoto.amorenmexico.views.conversation.publicconversation.list.enrollesusers.bind.PublicConversationEnrolledUserBind;
import com.torvoto.amorenmexico.views.conversation.publicconversation.list.enrollesusers.viewholder.PublicConversationListEnrolledUserViewHolder;

public class PublicConversationListEnrolledUserAdapter extends FullLinearRecyclerViewAdapter {

    /**
     * The conversation whose members are listed. It is passed to every bind so that tapping any
     * avatar can open it.
     */
    private Conversation conversation;

    public PublicConversationListEnrolledUserAdapter(BaseActivity activity, RecyclerView recyclerView, Conversation conversation) {
        super(activity, recyclerView);
        this.conversation = conversation;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_public_conversation_list_item_conversation_item_user, parent, false);
        return new PublicConversationListEnrolledUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PublicConversationListItemConversationItem item = (PublicConversationListItemConversationItem) getItems().get(position);

        try {
            // A bind failure, such as a user without a profile photo, prints its stack trace and
            // leaves that avatar unset. The other items still bind.
            PublicConversationEnrolledUserBind.onBind(getActivity(), (PublicConversationListEnrolledUserViewHolder) holder, conversation, item.getUser());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
