/*
 * Supplies profile-visit rows to a RecyclerView. The static getItems wraps each
 * ProfileVisitedModel in a ProfileVisitedItem, and onCreateViewHolder inflates one row into a
 * ProfileVisitedItemViewHolder. onBindViewHolder then hands the activity, the item at that
 * position, the holder and the click listener to the shared ProfileVisitedItemBind instance. The
 * listener is read at bind time, so rows bound before setOnItemClickListener is called receive
 * null.
 */
package com.torvoto.amorenmexico.views.user.profilevisited;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.base.cloud.models.ProfileVisitedModel;
import com.torvoto.amorenmexico.libs.Logger;
import com.torvoto.amorenmexico.libs.adapters.FullLinearRecyclerViewAdapter;
import com.torvoto.amorenmexico.models.DiscoveryUser;
import com.torvoto.amorenmexico.views.user.profilevisited.bind.ProfileVisitedItemBind;
import com.torvoto.amorenmexico.views.user.profilevisited.viewholder.ProfileVisitedItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProfileVisitedAdapter extends FullLinearRecyclerViewAdapter {
    /**
     * Null until setOnItemClickListener is called; passed unchanged to each bind.
     */
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onClick(DiscoveryUser user);
    }

    public ProfileVisitedAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Builds a new list with one item per model, in input order, so three models give three items.
     * A null input gives an empty list, not null.
     */
    public static List<ProfileVisitedItem> getItems(List<ProfileVisitedModel> profileVisitedList) {
        List<ProfileVisitedItem> profileVisitedItemList = new ArrayList<>();

        if (profileVisitedList == null) {
            return profileVisitedItemList;
        }

        for (ProfileVisitedModel profileVisited : profileVisitedList) {
            profileVisitedItemList.add(new ProfileVisitedItem(profileVisited));
        }

        return profileVisitedItemList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View linearView = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.content_profile_visited_list_item, parent, false
        );
        return new ProfileVisitedItemViewHolder(linearView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ProfileVisitedItemViewHolder profileVisitedViewHolder = (ProfileVisitedItemViewHolder) viewHolder;
        // The inherited item list must hold ProfileVisitedItem objects, such as those built by the
        // static getItems, or this cast throws.
        ProfileVisitedItem profileVisitedItem = (ProfileVisitedItem) getItems().get(position);

        // A failure while binding one row is logged and swallowed, so the list keeps running and
        // that row may be left partly bound.
        try {
            ProfileVisitedItemBind profileVisitedBind = ProfileVisitedItemBind.INSTANCE;
            profileVisitedBind.onBind(
                getActivity(), profileVisitedItem,
                profileVisitedViewHolder,
                itemClickListener
            );
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
