/*
 * Fills one conversation row with the photo, the title and the formatted time of the last message.
 * Tapping the row opens the group conversation screen. It also builds a horizontal strip of at
 * most six enrolled members, which gets its own nested adapter on every bind. Exceptions from
 * missing data are not caught here and pass to the caller.
 */
package com.torvoto.amorenmexico.views.conversation.publicconversation.list.bind;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.Image;
import com.torvoto.amorenmexico.models.Conversation;
import com.torvoto.amorenmexico.models.Member;
import com.torvoto.amorenmexico.views.conversation.group.conversation.ConversationGroupActivity;
import com.torvoto.amorenmexico.views.conversation.publicconversation.list.enrollesusers.PublicConversationListEnrolledUserAdapter;
import com.torvoto.amorenmexico.views.conversation.publicconversation.list.enrollesusers.PublicConversationListItemConversationItem;
import com.torvoto.amorenmexico.views.conversation.publicconversation.list.viewholder.PublicConversationListItemConversationViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PublicConversationListItemConversationBind {

    public static void onBind(BaseActivity activity, Conversation conversation, PublicConversationListItemConversationViewHolder viewHolder) throws Exception {
        viewHolder.mPhotoImageView.setVisibility(View.INVISIBLE);
        // If the conversation has no photo, this line throws. The photo then stays invisible, and
        // the later fields keep what a recycled row showed before.
        Image.load(activity, conversation.getPhoto().getOriginalUrl(), viewHolder.mPhotoImageView);
        viewHolder.mPhotoImageView.setVisibility(View.VISIBLE);
        viewHolder.mTitleTextView.setText(conversation.getTitle());
        // The timestamp is formatted by the formatter that the application instance provides.
        viewHolder.mLastMessageAtTextView.setText(Application.Companion.getInstance().getPrettyTime().format(conversation.getLastMessageReceivedAt()));

        viewHolder.mContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConversationGroupActivity.open(activity, conversation.getObjectId());
            }
        });

        // A null member list hides the strip. An empty but non-null list still shows the
        // container, with no entries in it.
        if(conversation.getLastEnrolledMembers() == null) {
            viewHolder.mLastEnrolledMembersContainer.setVisibility(View.GONE);
        } else {
            viewHolder.mLastEnrolledMembersContainer.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are made on every bind, so a recycled row never
            // shows the previous conversation's members.
            viewHolder.mLastEnrolledMembersRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            PublicConversationListEnrolledUserAdapter adapter = new PublicConversationListEnrolledUserAdapter(activity, viewHolder.mLastEnrolledMembersRecyclerView, conversation);
            viewHolder.mLastEnrolledMembersRecyclerView.setAdapter(adapter);

            List<PublicConversationListItemConversationItem> items = new ArrayList<>();

            // Only the first six members become items. With nine members, i ends at 9, but items
            // holds only members 0 to 5.
            int i = 0;
            for(Member member : conversation.getLastEnrolledMembers()) {
                if(i < 6) {
                    items.add(new PublicConversationListItemConversationItem(member.getUser()));
                }
                i++;
            }
            adapter.updateDataSet(items);
        }
    }
}
