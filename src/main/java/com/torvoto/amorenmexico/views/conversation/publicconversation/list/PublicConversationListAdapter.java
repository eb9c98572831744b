/*
 * Shows a list of conversations, one row per conversation. Callers wrap Conversation models with
 * the static helper and pass the result to the base adapter. Each row is inflated from the
 * conversation item layout and filled in by PublicConversationListItemConversationBind, which also
 * builds that row's nested strip of enrolled members.
 */
package com.torvoto.amorenmexico.views.conversation.publicconversation.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.Logger;
import com.torvoto.amorenmexico.libs.adapters.FullLinearRecyclerViewAdapter;
import com.torvoto.amorenmexico.models.Conversation;
import com.torvoto.amorenmexico.views.conversation.publicconversation.list.bind.PublicConversationListItemConversationBind;
import com.torvoto.amorenmexico.views.conversation.publicconversation.list.viewholder.PublicConversationListItemConversationViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PublicConversationListAdapter extends FullLinearRecyclerViewAdapter {

    public PublicConversationListAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    /**
     * Wraps each conversation in input order, so the result has the same size and order as the
     * input; an empty list gives an empty list.
     */
    public static List<PublicConversationListItem> getPublicConversationListItem(List<Conversation> conversations) {
        List<PublicConversationListItem> publicConversationListItems = new ArrayList<>();

        for(Conversation conversation : conversations) {
            publicConversationListItems.add(new PublicConversationListItem(conversation));
        }

        return publicConversationListItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored, since every row uses the same conversation layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_public_conversation_list_item_conversation, parent, false);
        return new PublicConversationListItemConversationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast expects every item in the base adapter's list to be a
        // PublicConversationListItem; it sits outside the try, so a wrong item type is not caught.
        PublicConversationListItem item = (PublicConversationListItem) getItems().get(position);

        try {
            PublicConversationListItemConversationBind.onBind(getActivity(), item.getConversation(), (PublicConversationListItemConversationViewHolder) holder);
        } catch (Exception e) {
            // A failure while binding one row, such as a conversation without a photo, is logged
            // by message only and does not stop the other rows from binding.
            Logger.error(e.getMessage());
        }
    }
}
