/*
 * Adapts banned users to a RecyclerView on top of a shared linear adapter base that provides the
 * item list, the activity and the lazy loader. getBindItems wraps raw UserInfo results into
 * BannedUserItem entries, every row is inflated from the same layout, and binding is delegated to
 * BannedUserItemBind with the row's UserInfo and position.
 */
package com.torvoto.amorenmexico.views.user.banned;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.Logger;
import com.torvoto.amorenmexico.libs.adapters.FullLinearRecyclerViewAdapter;
import com.torvoto.amorenmexico.models.UserInfo;
import com.torvoto.amorenmexico.views.user.banned.bind.BannedUserItemBind;
import com.torvoto.amorenmexico.views.user.banned.viewholder.BannedUserItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BannedUsersListAdapter extends FullLinearRecyclerViewAdapter {

    public BannedUsersListAdapter(BaseActivity usersListBannedActivity, RecyclerView recyclerView) {
        super(usersListBannedActivity, recyclerView);
    }

    /**
     * Returns a new list that is empty for null input; otherwise each UserInfo, a null entry
     * included, becomes one item in the same order.
     */
    public static List<BannedUserItem> getBindItems(List<UserInfo> list) {
        List<BannedUserItem> bannedUsers = new ArrayList<>();

        if (list == null) {
            return bannedUsers;
        }

        for (UserInfo userInfo : list) {
            BannedUserItem bannedUser = new BannedUserItem(userInfo);

            bannedUsers.add(bannedUser);
        }

        return bannedUsers;
    }

    /**
     * viewType is ignored because all rows share one layout; attachToRoot is false because the
     * RecyclerView attaches the row itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.content_banned_users_list_item_user, viewGroup, false);

        return new BannedUserItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // This cast sits outside the try, so a wrong item type throws here; failures in the holder
        // cast or in binding are only logged, so one bad row does not stop the list from drawing.
        BannedUserItem item = (BannedUserItem) getItems().get(position);

        try {
            BannedUserItemViewHolder holder = (BannedUserItemViewHolder) viewHolder;

            BannedUserItemBind.onBind(getActivity(), this, holder, item.getUserInfo(), position);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

}
