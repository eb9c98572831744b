/*
 * Binds the group members row as a four-column grid. Each bind attaches a new DiscoveryAdapter
 * whose clicks open a profile for logged-in users. It then starts an asynchronous member query,
 * and the callback fills the adapter with members who allow discovery. Because adapter and query
 * are created per bind, a recycled holder always ends up with a fresh adapter.
 */
package com.torvoto.amorenmexico.views.conversation.group.info.bind;

import android.support.v7.widget.GridLayoutManager;

import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.models.Conversation;
import com.torvoto.amorenmexico.models.DiscoveryUser;
import com.torvoto.amorenmexico.models.Member;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.views.conversation.group.info.viewholder.ConversationGroupInfoItemUsersViewHolder;
import com.torvoto.amorenmexico.views.discovery.DiscoveryAdapter;
import com.torvoto.amorenmexico.views.user.profile.ProfileActivity;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.List;

public class ConversationGroupInfoItemUsersBind {

    public static void onBind(final BaseActivity activity,
                              ConversationGroupInfoItemUsersViewHolder holder,
                              Conversation conversation) throws Exception {

        holder.mConversationGroupInfoItemUsersRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));

        final DiscoveryAdapter adapter = new DiscoveryAdapter(activity, holder.mConversationGroupInfoItemUsersRecyclerView);
        adapter.setOnItemClickListener(new DiscoveryAdapter.OnItemClickListener() {
            @Override
            public void onClick(DiscoveryUser discoveryUser) {
                // Clicks do nothing while no user is logged in.
                if (!User.Companion.isLogged()) {
                    return;
                }
                ProfileActivity.Companion.openByUserInfo(activity, discoveryUser.getUserInfoId());
            }
        });
        holder.mConversationGroupInfoItemUsersRecyclerView.setAdapter(adapter);

        conversation.findMembers(0, 12, new FindCallback<Member>() {
            @Override
            public void done(List<Member> members, ParseException e) {
                // On error the callback returns without touching the adapter, so the grid stays
                // empty.
                if (e != null) {
                    return;
                }
                List<DiscoveryUser> discoveryUsers = new ArrayList<>();
                for (Member member : members) {
                    // Skips members with no user info or with discovery turned off. For example,
                    // three fetched members where one has discovery off yield two grid cells.
                    if (member.getUserInfo() == null || !member.getUserInfo().getSettingsDiscoveryEnable()) {
                        continue;
                    }
                    discoveryUsers.add(new DiscoveryUser(member.getUserInfo(), -1, null, null));
                }
                int offset = 0;
                adapter.updateDataSet(adapter.getMakeFriendItems(offset, discoveryUsers));
            }
        });

    }

}
