/*
 * Feeds the topic screen's list: each TopicItem row becomes either a topic header view or a reply
 * view. It builds on a base adapter that mixes in native ads and hands out the child positions.
 * Binding is delegated to TopicBindTopic and TopicBindReply, which receive the activity and, for
 * the header, this adapter and the listener. The ad getters create each ad and start loading it on
 * first request, then return the same instance afterwards.
 */
package com.torvoto.amorenmexico.views.topic.topic;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.base.ads.InterstitialAd;
import com.torvoto.amorenmexico.base.ads.nativead.NativeAd;
import com.torvoto.amorenmexico.libs.Logger;
import com.torvoto.amorenmexico.libs.ads.recylerview.NativeAdLinearRecyclerViewAdapter;
import com.torvoto.amorenmexico.models.Portal;
import com.torvoto.amorenmexico.models.Reply;
import com.torvoto.amorenmexico.views.topic.topic.bind.TopicBindReply;
import com.torvoto.amorenmexico.views.topic.topic.bind.TopicBindTopic;
import com.torvoto.amorenmexico.views.topic.topic.viewholder.TopicReplyViewHolder;
import com.torvoto.amorenmexico.views.topic.topic.viewholder.TopicTopicViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends NativeAdLinearRecyclerViewAdapter {

    /**
     * Lets the header binding report a favorite change back to the activity.
     */
    public interface OnTopicListener {
        void onFavoriteStatusChanged();
    }

    private OnTopicListener onTopicListener;

    private boolean topNativeAdLoaded = false;

    private NativeAd topNativeAd;
    private NativeAd bottomNativeAd;
    private InterstitialAd replyInterstitial;

    private Portal portal;

    public TopicAdapter(BaseActivity activity, RecyclerView recyclerView, Portal portal) {
        super(activity, recyclerView);
        this.portal = portal;
    }

    public Portal getPortal() {
        return portal;
    }

    public void setOnTopicListener(OnTopicListener onTopicListener) {
        this.onTopicListener = onTopicListener;
    }

    /**
     * Wraps each reply as a REPLY item, keeping the order; an empty list gives an empty result.
     */
    public ArrayList<TopicItem> getTopicItems(List<Reply> repies) {
        ArrayList<TopicItem> items = new ArrayList<>();
        for (Reply reply : repies) {
            items.add(new TopicItem(reply));
        }
        return items;
    }

    public void setTopNativeAdLoaded(boolean topNativeAdLoaded) {
        this.topNativeAdLoaded = topNativeAdLoaded;
    }

    public boolean getTopNativeAdLoaded () {
        return this.topNativeAdLoaded;
    }

    @Override
    public int getChildItemViewType(int position) {
        return ((TopicItem) this.getItems().get(position)).getType() == TopicItem.Type.TOPIC ? 4000 : 4001;
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 4000) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_topic_item_topic, parent, false);
            return new TopicTopicViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_topic_item_reply, parent, false);
        return new TopicReplyViewHolder(v);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder rw, int position) {
        TopicItem item = (TopicItem) this.getItems().get(position);
        try {
            if (item.getType() == TopicItem.Type.TOPIC) {
                TopicBindTopic.onBind(getActivity(), this, ((TopicTopicViewHolder) rw), item.getTopic(), position, this.onTopicListener);
            } else if (item.getType() == TopicItem.Type.REPLY) {
                TopicBindReply.onBind(getActivity(), ((TopicReplyViewHolder) rw), item.getReply(), position);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * Created on first request and reused for the adapter's lifetime.
     */
    public InterstitialAd getReplyInterstitial() {
        if (this.replyInterstitial == null) {
            this.replyInterstitial = new InterstitialAd(getActivity());
        }
        return this.replyInterstitial;
    }

    /**
     * Size is picked in order: tablet, then small screen, then the portal's configured size, which
     * needs a non-null portal. load is started once, when the ad is created.
     */
    public NativeAd getTopNativeAd() {
        if (this.topNativeAd == null) {

            if (getActivity().isTablet()) {
                topNativeAd = new NativeAd(getActivity(), NativeAd.Size.SIZE_400);
            } else if (getActivity().isSmallScreen()) {
                topNativeAd = new NativeAd(getActivity(), NativeAd.Size.SIZE_132);
            } else {
                topNativeAd = new NativeAd(getActivity(), getPortal().getAndroidAds().getTopicTopicTopNativeAdSize());
            }

            topNativeAd.load(null);
        }
        return this.topNativeAd;
    }

    /**
     * Same selection as the top ad, but uses the portal's bottom-ad size; the size is chosen first
     * so construction and loading happen in one place.
     */
    public NativeAd getBottomNativeAd() {
        if (this.bottomNativeAd == null) {

            NativeAd.Size size;
            if (getActivity().isTablet()) {
                size = NativeAd.Size.SIZE_400;
            } else if (getActivity().isSmallScreen()) {
                size = NativeAd.Size.SIZE_132;
            } else {
                size = getPortal().getAndroidAds().getTopicTopicBottomNativeAdSizeNew();
            }

            bottomNativeAd = new NativeAd(getActivity(), size);
            bottomNativeAd.load(null);
        }
        return this.bottomNativeAd;
    }

}
