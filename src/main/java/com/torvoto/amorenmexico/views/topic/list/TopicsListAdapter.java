/*
 * Turns topic list items into RecyclerView rows, built on a base adapter that handles native ads
 * and supplies the item list, the lazy loader and the update, add and remove operations. Each
 * TopicsListItem maps to a view-type number, which selects a layout and view holder. Binding then
 * dispatches on the item type to helper binders, or to inline setup for the rate-us card. The type
 * field chooses compact rows when it is SIMPLE; the constructors without a Type leave it null,
 * which gives the normal layouts. Clicks are reported back through the two listener interfaces.
 */
package com.torvoto.amorenmexico.views.topic.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.base.ads.nativead.NativeAd;
import com.torvoto.amorenmexico.libs.Image;
import com.torvoto.amorenmexico.libs.Logger;
import com.torvoto.amorenmexico.libs.ads.recylerview.NativeAdLinearRecyclerViewAdapter;
import com.torvoto.amorenmexico.models.Topic;
import com.torvoto.amorenmexico.views.topic.list.bind.TopicsListBindTopicItem;
import com.torvoto.amorenmexico.views.topic.list.bind.TopicsListBindTopicItemSimple;
import com.torvoto.amorenmexico.views.topic.list.bind.TopicsListBindTopicTitle;
import com.torvoto.amorenmexico.views.topic.list.viewholder.TopicsListTopicRateUsViewHolder;
import com.torvoto.amorenmexico.views.topic.list.viewholder.TopicsListTopicSimpleViewHolder;
import com.torvoto.amorenmexico.views.topic.list.viewholder.TopicsListTopicTitleViewHolder;
import com.torvoto.amorenmexico.views.topic.list.viewholder.TopicsListTopicViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TopicsListAdapter extends NativeAdLinearRecyclerViewAdapter {

    private OnItemClickListener itemClickListener;
    private OnRateUsClickListener rateUsClickListener;
    private Type type;

    /**
     * Uses SIZE_132 for native ads when the caller gives no size.
     */
    public TopicsListAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView, NativeAd.Size.SIZE_132);
    }

    public TopicsListAdapter(BaseActivity activity, RecyclerView recyclerView, NativeAd.Size nativeAdSize) {
        super(activity, recyclerView, nativeAdSize);
    }

    /**
     * The only constructor that sets type. With SIMPLE, every non-title row uses the simple topic
     * layout.
     */
    public TopicsListAdapter(BaseActivity activity, RecyclerView recyclerView, Type type, NativeAd.Size nativeAdSize) {
        super(activity, recyclerView, nativeAdSize);
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnRateUsClickListener(OnRateUsClickListener listener) {
        rateUsClickListener = listener;
    }

    /**
     * Wraps each topic in a Topic-type item, in the same order; an empty list gives an empty list.
     */
    public ArrayList<TopicsListItem> getTopicsListItems(List<Topic> topics) {
        ArrayList<TopicsListItem> items = new ArrayList<TopicsListItem>();
        for (Topic topic : topics) {
            items.add(new TopicsListItem(topic));
        }
        return items;
    }

    /**
     * Returns true only when newItems is non-empty and either the current list has no topic row or
     * the first topic ids differ. For example, a current first topic "a" and a new first topic "b"
     * give true; the same id, an empty newItems, or a new list with no topic rows give false.
     */
    public boolean itemsChanged(List<TopicsListItem> newItems) {
        if (newItems.size() > 0) {
            Topic topic = findFirstTopic(getItems());
            Topic newTopic = findFirstTopic(newItems);
            if (topic != null && newTopic != null && !topic.getObjectId().equals(newTopic.getObjectId())) {
                return true;
            } else if (topic == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Skips entries that are not TopicsListItem, such as other row kinds the base list may hold,
     * and also skips Title and RateUs items. Returns null when no topic is found.
     */
    private Topic findFirstTopic(List<?> items) {
        for (Object object : items) {
            if (object instanceof TopicsListItem && ((TopicsListItem)object).getType() == TopicsListItem.Type.Topic) {
                return ((TopicsListItem)object).getTopic();
            }
        }
        return null;
    }

    @Override
    public int getChildItemViewType(int position) {
        TopicsListItem item = (TopicsListItem)getItems().get(position);
        if (item.getType() == TopicsListItem.Type.Title) {
            return 4002;
        }
        if (type == Type.SIMPLE) {
            return 4001;
        }
        if (item.getType() == TopicsListItem.Type.RateUs) {
            return 4003;
        }
        return 4000;
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int playoutId) {
        View view = null;

        // The checks run in the same order as in getChildItemViewType, so each number gets the
        // layout it was assigned there.
        if (playoutId == 4002) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_topics_list_item_title, parent, false);
            return new TopicsListTopicTitleViewHolder(view);
        }

        if (type == Type.SIMPLE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_topics_list_item_topic_simple, parent, false);
            return new TopicsListTopicSimpleViewHolder(view);
        }

        if (playoutId == 4003) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_topics_list_item_rate_us, parent, false);
            return new TopicsListTopicRateUsViewHolder(view);
        }

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_topics_list_item_topic, parent, false);
        return new TopicsListTopicViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Any exception while binding is logged and swallowed rather than rethrown, so one bad row
        // leaves its holder unbound and the list keeps working.
        try {
            final TopicsListItem item = (TopicsListItem)getItems().get(position);
            if (item.getType() == TopicsListItem.Type.Topic) {
                // A Topic item can land in either of two holder classes, depending on the adapter
                // type, so the binder is chosen by the holder's class.
                if (holder instanceof TopicsListTopicViewHolder) {
                    TopicsListBindTopicItem.onBind(getActivity(), (TopicsListTopicViewHolder)holder, item.getTopic(), position, getRecyclerView(), itemClickListener);
                } else if (holder instanceof TopicsListTopicSimpleViewHolder) {
                    TopicsListBindTopicItemSimple.onBind(getActivity(), (TopicsListTopicSimpleViewHolder)holder, item.getTopic(), position, itemClickListener);
                }
            } else if (item.getType() == TopicsListItem.Type.Title) {
                TopicsListBindTopicTitle.onBind(getActivity(), (TopicsListTopicTitleViewHolder)holder, item.getTitle());
            } else if (item.getType() == TopicsListItem.Type.RateUs) {
                TopicsListTopicRateUsViewHolder rateUsHolder = (TopicsListTopicRateUsViewHolder)holder;
                Image.load(getActivity(), R.drawable.image_rate_us, rateUsHolder.getPreviewImageView());
                String message = getActivity().getString(R.string.if_you_like_app_give_us_a_moment_and_give_us_five_stars_on_google_play);
                // Puts the app's name in place of the {app_name} placeholder in the localized
                // message.
                message = message.replace("{app_name}", getActivity().getString(R.string.app_name));
                rateUsHolder.getBodyTextView().setText(message);

                // One listener serves both buttons. It reports true for rate and false for
                // no-rate, and reports nothing if no listener is set.
                View.OnClickListener onButtonClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.rateButtonRelativeLayout) {
                            if (rateUsClickListener != null) {
                                rateUsClickListener.onRateClicked(true);
                            }
                        } else if (view.getId() == R.id.noRateButtonRelativeLayout) {
                            if (rateUsClickListener != null) {
                                rateUsClickListener.onRateClicked(false);
                            }
                        }
                        // Whichever button was pressed, the card is then removed, using the
                        // position captured when this row was bound.
                        removeItemAt(holder, position);
                    }
                };
                rateUsHolder.getRateButton().setOnClickListener(onButtonClickListener);
                rateUsHolder.getNoRateButton().setOnClickListener(onButtonClickListener);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    //-----------------
    //  Interface
    //-----------------

    public interface OnItemClickListener {
        void onTopicItemClick(Topic topic);
    }

    public interface OnRateUsClickListener {
        void onRateClicked(boolean rate);
    }

    public enum Type {
        SIMPLE,
        NORMAL
    }

}
