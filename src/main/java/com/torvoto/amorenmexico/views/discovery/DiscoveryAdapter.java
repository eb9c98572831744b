/*
 * Drives a grid of discovery cells that mixes user profiles and native ads in one list. Callers
 * build DiscoveryItem lists with getMakeFriendItems, which can skip users already shown. They can
 * splice ads in with addNativeAds, then pass the list to updateDataSet to replace the contents or
 * to addItems to append. Both of those notify the RecyclerView and update the base class's lazy
 * loader. getItemViewType, getSpanSize, onCreateViewHolder and onBindViewHolder all branch on the
 * item's Type, so an ad gets the ad layout and a two-wide span, while a user gets the user layout
 * and is bound through DiscoveryUserBind.
 */
package com.torvoto.amorenmexico.views.discovery;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.base.ads.nativead.NativeAd;
import com.torvoto.amorenmexico.libs.GridRecyclerViewAdapter;
import com.torvoto.amorenmexico.libs.Logger;
import com.torvoto.amorenmexico.models.DiscoveryUser;
import com.torvoto.amorenmexico.views.conversation.list.viewholder.ConversationListItemNativeAdViewHolder;
import com.torvoto.amorenmexico.views.discovery.bind.DiscoveryUserBind;
import com.torvoto.amorenmexico.views.discovery.viewholder.DiscoveryUserViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Discovery adapter.
 */
public class DiscoveryAdapter extends GridRecyclerViewAdapter {

    /**
     * Backing list in adapter-position order, holding both user and ad items. Every position-based
     * method indexes it directly, so each change to it must be followed by the matching notify
     * call.
     */
    private List<DiscoveryItem> items = new ArrayList<>();
    /**
     * May stay null; it is handed to DiscoveryUserBind on every bind, and the click handler there
     * checks for null before calling it.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Instantiates a new Discovery adapter.
     *
     * @param activity the activity
     * @param recyclerView the recycler view
     */
    public DiscoveryAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    /**
     * Instantiates a new DiscoveryAdapter adapter.
     *
     * @param activity    the activity
     * @param recyclerView the recycler view
     * @param spanSize    the span size
     */
    public DiscoveryAdapter(BaseActivity activity, RecyclerView recyclerView, int spanSize) {
        super(activity, recyclerView, spanSize);
    }

    /**
     * Set on item click listener.
     *
     * @param onItemClickListener the on item click listener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /* (non-Javadoc)
     * @see android.support.v7.widget.RecyclerView.Adapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        // View type 2002 marks an ad and 2001 a user. onCreateViewHolder tests for 2002, so the
        // two methods must agree on these values.
        if (items.get(position).getType() == DiscoveryItem.Type.NATIVE_AD) {
            return 2002;
        }

        return 2001;
    }

    /**
     * Update data set.
     *
     * @param items the items
     */
    public void updateDataSet(List<DiscoveryItem> items) {
        // Copies the given elements into the adapter's own list rather than keeping the caller's
        // list, so later changes to the argument do not reach the adapter.
        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();

        // The lazy loader is restarted after every full replace or clear, whereas addItems only
        // calls setLoaded on it.
        getLazyLoader().restart();
    }

    /**
     * Clear.
     */
    public void clear() {
        items.clear();

        notifyDataSetChanged();

        getLazyLoader().restart();
    }

    /**
     * Add items.
     *
     * @param items the items
     */
    public void addItems(List<DiscoveryItem> items) {
        // An empty batch changes nothing: there is no notify call and setLoaded is not called.
        if (items.size() > 0) {
            this.items.addAll(items);

            // The start index is the size before the append. With 10 items and 5 new ones the list
            // grows to 15, and positions 10 to 14 are reported as inserted.
            notifyItemRangeInserted(this.items.size() - items.size(), items.size());

            getLazyLoader().setLoaded();
        }
    }

    /**
     * Gets discovery items.
     *
     * @param myGender the my gender
     * @param discoveryUsers              the discovery users
     * @return the discovery items
     */
    public ArrayList<DiscoveryItem> getMakeFriendItems(int myGender, List<DiscoveryUser> discoveryUsers) {
        ArrayList<DiscoveryItem> discoveryItems = new ArrayList<>();

        // Null input yields an empty list, never null.
        if (discoveryUsers == null) {
            return discoveryItems;
        }

        for (DiscoveryUser discoveryUser : discoveryUsers) {
            // For a non-zero myGender, users whose id already appears among the adapter's user
            // items are dropped; with myGender 0 every user is kept, repeats included. The check
            // is only against the adapter's current list, not within the incoming batch.
            if (myGender != 0 && this.containsUser(discoveryUser.getUserId())) {
                continue;
            }

            discoveryItems.add(new DiscoveryItem(discoveryUser));
        }

        return discoveryItems;
    }

    /**
     * Gets discovery items from discovery users.
     *
     * @param myGender the my gender
     * @param discoveryUsers the discovery users
     * @return the discovery items from discovery users
     */
    public ArrayList<DiscoveryItem> getMakeFriendItemsFromDiscoveryUsers(int myGender, List<DiscoveryUser> discoveryUsers) {
        // Builds its result the same way as getMakeFriendItems: null gives an empty list, and for
        // a non-zero myGender, users already in the adapter are skipped.
        ArrayList<DiscoveryItem> discoveryItems = new ArrayList<>();

        if (discoveryUsers == null) {
            return discoveryItems;
        }

        for (DiscoveryUser discoveryUser : discoveryUsers) {
            if (myGender != 0 && this.containsUser(discoveryUser.getUserId())) {
                continue;
            }

            discoveryItems.add(new DiscoveryItem(discoveryUser));
        }

        return discoveryItems;
    }

    /**
     * Inserts ad items into the caller's list, not the adapter's, at slots numbered from the
     * adapter's current count, so a batch later passed to addItems continues the spacing of
     * earlier pages. A slot gets an ad when the ad total so far times 11 is zero or divides the
     * slot number. With an empty adapter and 25 new items, ads go in at counter 0, 11 and 22.
     */
    public synchronized void addNativeAds(List<DiscoveryItem> items, int nativeAdOffset) {
        NativeAd.Size nativeAdSize = NativeAd.Size.SIZE_132;

        int itemWeAreLookingForANativeAd = this.getItemCount();
        int lastItemWeAreLookingForANativeAd = this.getItemCount() + items.size();

        int counter = 0;
        int totalNativeAdsInserted = 0;
        // Ads already held by the adapter count toward the spacing, so the gap keeps widening
        // across pages instead of starting over.
        int totalNativeAds = this.countNativeAds();

        while (itemWeAreLookingForANativeAd < lastItemWeAreLookingForANativeAd) {
            int lastTotalNativeAds = totalNativeAds + totalNativeAdsInserted;
            int nativeAdOffset2 = lastTotalNativeAds * 10;
            nativeAdOffset2 += lastTotalNativeAds;

            if (nativeAdOffset2 == 0 || itemWeAreLookingForANativeAd % nativeAdOffset2 == 0) {
                NativeAd nativeAd = new NativeAd(getActivity(), nativeAdSize);

                // The first three ads overall are loaded with load; the fourth and later use
                // loadSafe.
                if (lastTotalNativeAds >= 3) {
                    nativeAd.loadSafe(null);
                } else {
                    nativeAd.load(null);
                }

                items.add(counter, new DiscoveryItem(nativeAd));

                ++totalNativeAdsInserted;
            }

            ++itemWeAreLookingForANativeAd;
            ++counter;
        }
    }

    /**
     * Count native ads.
     *
     * @return the int
     */
    private synchronized int countNativeAds() {
        // Linear scan of the adapter's list; it is synchronized on the same instance as
        // addNativeAds.
        int count = 0;

        for (int i = 0; i < this.items.size(); i ++) {
            if (this.items.get(i).getType() == DiscoveryItem.Type.NATIVE_AD) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Compares ids with equals over user items only, since ad items carry no user.
     */
    private boolean containsUser(String userId) {
        for (DiscoveryItem item : items) {
            if (item.getType() == DiscoveryItem.Type.USER) {
                if (item.getDiscoveryUser().getUserId().equals(userId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Ads take 2 span units and users 1; this must follow the same Type test as getItemViewType.
     */
    public int getSpanSize(int position) {
        if (items.get(position).getType() == DiscoveryItem.Type.NATIVE_AD) {
            return 2;
        }

        return 1;
    }

    /* (non-Javadoc)
     * @see android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any view type other than 2002 produces a user holder.
        if (viewType == 2002) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_discovery_users_list_item_native_ad,
                    viewGroup, false);

            return new ConversationListItemNativeAdViewHolder(view);
        }

        // create a new view
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_discovery_item_user_new, viewGroup, false);

        // create ViewHolder

        return new DiscoveryUserViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder casts below rely on onCreateViewHolder having built the class that matches
        // this position's Type.
        DiscoveryItem discoveryItem = items.get(position);

        try {
            if (discoveryItem.getType() == DiscoveryItem.Type.NATIVE_AD) {
                // A failure showing an ad is logged with the full exception and ends the bind. A
                // failure in the user bind reaches the outer catch, which logs only the message.
                try {
                    final ConversationListItemNativeAdViewHolder conversationListItemNativeAdViewHolder = (ConversationListItemNativeAdViewHolder) holder;
                    NativeAd nativeAd = discoveryItem.getNativeAd();
                    nativeAd.show(conversationListItemNativeAdViewHolder.getNativeAdContainer());
                } catch (Exception exception) {
                    Logger.error(exception);
                }
            } else {
                DiscoveryUserBind.onBind(this.getActivity(), (DiscoveryUserViewHolder) holder, position, discoveryItem,
                        onItemClickListener);
            }
        } catch (Exception exception) {
            Logger.error(exception.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        // Counts ads and users together, so positions include ad slots.
        return items.size();
    }

    /**
     * The interface On item click listener.
     */
    public interface OnItemClickListener {
        void onClick(DiscoveryUser discoveryUser);
    }

}
