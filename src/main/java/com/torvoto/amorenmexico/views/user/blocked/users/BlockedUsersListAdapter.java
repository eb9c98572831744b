/*
 * Adapter for the blocked-users list. It turns Blocked records into BlockedUserListItem rows,
 * inflates the same row layout for every view type, and passes the filling of each row to
 * BlockedUsersListItemUserBind. It keeps the empty-state label so row code can show it once the
 * last row is removed.
 */
package com.torvoto.amorenmexico.views.user.blocked.users;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.Logger;
import com.torvoto.amorenmexico.libs.adapters.FullLinearRecyclerViewAdapter;
import com.torvoto.amorenmexico.models.Blocked;
import com.torvoto.amorenmexico.views.user.blocked.users.bind.BlockedUsersListItemUserBind;
import com.torvoto.amorenmexico.views.user.blocked.users.viewholder.BlockedUsersListItemUserViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BlockedUsersListAdapter extends FullLinearRecyclerViewAdapter {

    private TextView welcomeTextView;

    public BlockedUsersListAdapter(BaseActivity activity, RecyclerView recyclerView, TextView welcomeTextView) {
        super(activity, recyclerView);
        this.welcomeTextView = welcomeTextView;
    }

    /**
     * Keeps the input order, and an empty list gives an empty list. Called for both the first page
     * and appended pages.
     */
    public static List<BlockedUserListItem> getBlockedUsersListItems(List<Blocked> objects) {
        List<BlockedUserListItem> out = new ArrayList<>();
        for (Blocked blocked : objects) {
            out.add(new BlockedUserListItem(blocked));
        }
        return out;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_blocked_users_list_item_user, parent, false);
        return new BlockedUsersListItemUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Assumes every stored item is a BlockedUserListItem; any other type throws
        // ClassCastException before the try block.
        BlockedUserListItem item = (BlockedUserListItem) getItems().get(position);
        try {
            // Visibility is reset first because a recycled holder may still be GONE from an
            // earlier failed bind.
            holder.itemView.setVisibility(View.VISIBLE);
            BlockedUsersListItemUserBind.onBind(getActivity(), this, (BlockedUsersListItemUserViewHolder) holder, item.getBlocked(), position);
        } catch (Exception ex) {
            // A row whose bind throws is hidden and the error logged, so one bad record does not
            // break the rest of the list.
            holder.itemView.setVisibility(View.GONE);
            Logger.error(ex.getMessage());
        }
    }

    public TextView getWelcomeTextView() {
        return welcomeTextView;
    }
}
