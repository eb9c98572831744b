package com.torvoto.amorenmexico.views.forum;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.ads.recylerview.NativeAdLinearRecyclerViewAdapter;
import com.torvoto.amorenmexico.models.Forum;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Forums list adapter.
 */
public class ForumsListAdapter extends NativeAdLinearRecyclerViewAdapter {

    private OnItemClickListener onItemClickListener;

    /**
     * Instantiates a new Forums list adapter.
     *
     * @param activity the activity
     * @param recyclerView the recycler view
     */
    public ForumsListAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    /**
     * Set on item click listener.
     *
     * @param onItemClickListener the on item click listener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Gets forums list items.
     *
     * @param forums the forums
     * @return the forums list items
     */
    public ArrayList<ForumsListItem> getForumsListItems(List<Forum> forums) {
        ArrayList<ForumsListItem> forumsListItems = new ArrayList<>();

        for (Forum forum : forums) {
            forumsListItems.add(new ForumsListItem(forum));
        }

        return forumsListItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.content_forums_list_item_forum, viewGroup, false);

        // create ViewHolder
        return new ForumItemViewHolder(itemLayoutView);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int position) {
        ForumsListItem forumsListItem = (ForumsListItem) this.getItems().get(position);

        if (forumsListItem.getType() == ForumsListItem.Type.FORUM) {
            bindForum((ForumItemViewHolder) holder, forumsListItem.getForum(), position);
        }
    }

    /**
     * Bind forum.
     *
     * @param itemViewHolder the item view holder
     * @param forum the forum
     * @param position the position
     */
    private void bindForum(ForumItemViewHolder itemViewHolder, final Forum forum, int position) {
        itemViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onForumItemClick(forum);
                }
            }
        });

        itemViewHolder.titleTextView.setText(forum.getName());
    }

    @Override
    public int getChildItemViewType(int position) {
        return 4000;
    }

    /**
     * The Forum item view holder.
     */
    public static class ForumItemViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private TextView titleTextView;
        private TextView lastMessageTextView;
        private TextView totalMessagesTextView;

        /**
         * Instantiates a new ForumItem view holder.
         *
         * @param itemView the item view
         */
        public ForumItemViewHolder(View itemView) {
            super(itemView);

            container = (RelativeLayout) itemView.findViewById(R.id.container_relative_layout);
            titleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
            lastMessageTextView = (TextView) itemView.findViewById(R.id.last_message_text_view);
            totalMessagesTextView = (TextView) itemView.findViewById(R.id.total_messages_text_view);
        }
    }

    /**
     * The interface On item click listener.
     */
    public interface OnItemClickListener {
        /**
         * On forum item click.
         *
         * @param forum the forum
         */
        void onForumItemClick(Forum forum);
    }
}
