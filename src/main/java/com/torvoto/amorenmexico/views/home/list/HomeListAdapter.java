/*
 * Backs a RecyclerView of HomeItem rows, giving title rows and topic rows their own view holders
 * and bind helpers. updateDataSet replaces the whole list and restarts the inherited lazy loader
 * only when the topics differ, while addItems appends a loaded page or marks loading finished when
 * a page is empty. Clicks from both row kinds reach one OnItemClickListener. The items list is
 * shared by all methods and changed on the calling thread, except in removeItemAt, which posts its
 * change.
 */
package com.torvoto.amorenmexico.views.home.list;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.LinearRecyclerViewAdapter;
import com.torvoto.amorenmexico.libs.Logger;
import com.torvoto.amorenmexico.models.Topic;
import com.torvoto.amorenmexico.views.home.list.bind.HomeTitleBind;
import com.torvoto.amorenmexico.views.home.list.viewholder.HomeTitleViewHolder;
import com.torvoto.amorenmexico.views.topic.list.TopicsListAdapter;
import com.torvoto.amorenmexico.views.topic.list.bind.TopicsListBindTopicItem;
import com.torvoto.amorenmexico.views.topic.list.viewholder.TopicsListTopicViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends LinearRecyclerViewAdapter {

    private static int columnCount = 3;
    /**
     * Row data in display order; an index here is an adapter position, ad rows included.
     */
    private ArrayList<HomeItem> items;
    private OnItemClickListener onItemClickListener;
    private int count = 0;

    public HomeListAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);

        this.items = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * When nothing changed, the list is not rebuilt and the loader keeps its state.
     */
    public void updateDataSet(List<HomeItem> list) {
        if (this.isDataSetChanged(list)) {
            this.items.clear();
            this.items.addAll(list);
            this.notifyDataSetChanged();
            this.getLazyLoader().restart();
        }
    }

    /**
     * An empty page is read as the end of the data: the loader is marked finished and nothing is
     * appended.
     */
    public void addItems(List<HomeItem> list) {
        if (list.size() == 0) {
            this.getLazyLoader().setFinished();
        } else {
            this.items.addAll(list);
            this.notifyDataSetChanged();
            this.getLazyLoader().setLoaded();
        }
    }

    // Compares the new list with the current items, ignoring ad items.
    private boolean isDataSetChanged(List<HomeItem> list) {
        List<HomeItem> oldItems = this.getNonAdItems();

        // Differing counts decide at once, e.g. 10 non-ad rows against a list of 12 returns true
        // without checking ids; equal counts keep oldItems.get(i) in range below.
        if (this.getNonAdCount() != list.size()) {
            return true;
        }

        for (int i = 0; i < list.size(); i++) {
            // Positions where either side has no topic, such as title rows, are skipped, so they
            // never count as a change by themselves.
            if (oldItems.get(i).getTopic() != null && list.get(i).getTopic() != null) {
                if (!oldItems.get(i).getTopic().getObjectId().equals(list.get(i).getTopic().getObjectId())) {
                    return true;
                }
            }
        }

        return false;
    }

    private List<HomeItem> getNonAdItems() {
        List<HomeItem> items = new ArrayList<>();

        for (HomeItem item : this.items) {
            if (item.getType() != HomeItem.Type.ADMOB_NATIVE_EXPRESS) {
                items.add(item);
            }
        }

        return items;
    }

    private int getNonAdCount() {
        int count = 0;

        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).getType() != HomeItem.Type.ADMOB_NATIVE_EXPRESS) {
                count++;
            }
        }

        return count;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the caller needs one, usually the
     * main thread; the removal runs after work already queued there. Exceptions such as an
     * out-of-range position are logged, not thrown.
     */
    public void removeItemAt(RecyclerView.ViewHolder holder, final int position) {
        Handler handler = new Handler();

        handler.post(new Runnable() {
            public void run() {
                try {
                    items.remove(position);
                    notifyItemRemoved(holder.getAdapterPosition());
                    // Rebinds every row from the removed position on so that later rows get their
                    // new position values.
                    notifyItemRangeChanged(holder.getAdapterPosition(), items.size());
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                }
            }
        });

    }

    /**
     * TITLE maps to 3001, TOPIC to 3002 and any other type, the ad slot, to 3003;
     * onCreateViewHolder relies on these values.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.items.get(position).getType() == HomeItem.Type.TITLE) {
            return 3001;
        } else if (this.items.get(position).getType() == HomeItem.Type.TOPIC) {
            return 3002;
        } else {
            return 3003;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only 3001 gets the title layout; 3002 and 3003 both get the topic row holder.
        if (viewType == 3001) {
            View container = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_home_item_title, parent, false);

            return new HomeTitleViewHolder(container);
        } else {
            View container = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_topics_list_item_topic, parent, false);

            return new TopicsListTopicViewHolder(container);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A failure while binding, such as a holder of the wrong class, is logged so that one bad
        // row does not stop the list; ad rows are left as inflated.
        try {
            if (this.items.get(position).getType() == HomeItem.Type.TITLE) {
                HomeTitleBind.onBind((HomeTitleViewHolder) holder, this.items.get(position), position, this.onItemClickListener);
            } else if (this.items.get(position).getType() == HomeItem.Type.TOPIC) {
                // Topic clicks are sent to the Topic overload, and a null listener drops them.
                TopicsListBindTopicItem.onBind(this.getActivity(), (TopicsListTopicViewHolder) holder, this.items.get(position).getTopic(), position, this.getRecyclerView(), new TopicsListAdapter.OnItemClickListener() {
                    @Override
                    public void onTopicItemClick(Topic topic) {
                        if (HomeListAdapter.this.onItemClickListener != null) {
                            HomeListAdapter.this.onItemClickListener.onItemClick(topic);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Title rows pass their HomeItem and topic rows pass their Topic, through separate overloads.
     */
    public interface OnItemClickListener {

        void onItemClick(HomeItem item);

        void onItemClick(Topic topic);

    }
}
